/*
 * Shows the cities loaded from the server as a list sorted by initial and hands the tapped city
 * back to the caller. onCreate runs initView, then initData, which resolves the caller class,
 * builds the comparator and starts loadData, and then wires the listeners. The response flows
 * through dealList: filledData normalises each initial to an upper-case letter string or "#", the
 * list is sorted and bound to a CitySortAdapter, and getIndexArr builds the side-bar letters.
 * initView hides the search box and the side bar, so the list is reached only by scrolling.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.CityUser;
import com.sohu.focus.houseadvisor.model.CityUserResponse;
import com.sohu.focus.houseadvisor.ui.adapter.CitySortAdapter;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.CityComparator;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.contactslist.ClearEditText;
import com.sohu.focus.houseadvisor.widget.contactslist.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CityListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private CitySortAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Orders cities by their normalised initial; it is used for both the full list and any
     * filtered list.
     */
    private CityComparator pinyinComparator;
    /**
     * Set only once a response with data arrives; filterData reads it, so filterData must not run
     * before then.
     */
    private List<CityUser> sourceDateList;
    private Class<?> clazz;
    private ProgressDialog mProgressDialog;
    private View mParent;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant_list);
        initView();
        initData();
        setOnlistener();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setRightVisibility(View.INVISIBLE);
        mTitleHelper.setCenterText("城市");
        mTitleHelper.setLeftOnClickLisenter(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishCurrent();
            }
        });
    }

    private void setOnlistener() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            // Relies on adapter, which stays null until dealList has bound data.
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 comes back when no city starts with this letter, and the list then stays
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(this);

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 过滤文本
     */
    private void filterData(String filterStr) {
        List<CityUser> filterDateList = new ArrayList<CityUser>();

        // An empty filter shows the source list itself, so the sort below reorders sourceDateList
        // in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (CityUser sortModel : sourceDateList) {
                String name = sortModel.getCityName();
                String sort = sortModel.getInitial();
                // Keeps a city whose name contains the text anywhere or whose normalised initial
                // starts with it; for example, "B" keeps every city filed under B.
                if (name.indexOf(filterStr.toString()) != -1
                        || sort.startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    private void initData() {
        String className = getIntent().getStringExtra("className");
        try {
            // Names the activity the result Intent is addressed to; if the name is missing or the
            // class is not found, clazz stays null.
            clazz = className != null ? Class.forName(className) : null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        pinyinComparator = new CityComparator();

        // Started last so the comparator exists before any response is sorted.
        loadData();

    }

    private void initView() {

        initTitle();
        sortListView = (ListView) findViewById(R.id.lv_temp);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // This later lookup replaces the first sortListView, so the list with id country_lvcountry
        // is the one that gets the adapter and the click listener.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mParent = findViewById(R.id.fl_parent);

        mClearEditText.setVisibility(View.GONE);//取消搜索框
        sideBar.setVisibility(View.INVISIBLE);//取消右边导航栏
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long arg3) {
        CityUser mCityUser = (CityUser) parent.getAdapter().getItem(position);
        // The result intent targets the caller class when it resolved; otherwise a plain Intent
        // carries the city.
        Intent _intent = clazz != null ? new Intent(this, clazz) : new Intent();
        _intent.putExtra("mCityMode", mCityUser);
        // The caller receives result code 2 with the chosen CityUser under "mCityMode".
        setResult(2, _intent);

        finishCurrent();


    }

    private void loadData() {
        mProgressDialog = new ProgressDialog(this);
        // Shown until the response or an error arrives; each listener path that handles them
        // dismisses it.
        mProgressDialog.show();

        mUrl = UrlUtils.getConsultantCityUrl();
        Request<CityUserResponse> req = new Request<CityUserResponse>(this);

        // Not cached, so every opening of the screen asks the server again.
        req.url(mUrl)
                .cache(false)
                .clazz(CityUserResponse.class)
                .listener(
                        new ResponseListener<CityUserResponse>() {

                            @Override
                            public void loadFromCache(
                                    CityUserResponse cacheResponse,
                                    long dataTime) {

                            }

                            @Override
                            public void loadFinish(CityUserResponse response,
                                                   long dataTime) {
                                mProgressDialog.dismiss();
                                // A response without data dismisses the dialog and hides the list
                                // area instead of building the list.
                                if (response.getData() != null) {
                                    displayLoadingView(true);
                                    ArrayList<CityUser> cityList = response.getData();
                                    dealList(cityList);
                                } else {
                                    mProgressDialog.dismiss();
                                    displayLoadingView(false);
                                }
                            }

                            @Override
                            public void loadError(
                                    FocusResponseError.CODE errorCode) {
                                // On error only the dialog is closed; the list area keeps its
                                // current visibility and there is no retry.
                                mProgressDialog.dismiss();
                            }

                        })
                .exec();
    }

    /**
     * 显示或隐藏列表区域
     */
    private void displayLoadingView(boolean isDisplay) {
        if (isDisplay) {
            mParent.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the area's layout space while hiding it.
            mParent.setVisibility(View.INVISIBLE);
        }
    }


    protected void dealList(List<CityUser> cityList) {

        if (cityList != null) {
            // filledData changes the initials on the same CityUser objects, so getIndexArr below
            // sees the normalised values.
            sourceDateList = filledData(cityList);

            // 根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new CitySortAdapter(CityListActivity.this, sourceDateList);
            sortListView.setAdapter(adapter);

            // 获得右边字母数组
            List<String> indexArr = getIndexArr(cityList);

            String[] s = new String[indexArr.size()];
            s = indexArr.toArray(s);
            // Case-insensitive order puts "#" before the letters: initials b, A and 3 become B, A
            // and #, and the bar reads #, A, B.
            Arrays.sort(s, String.CASE_INSENSITIVE_ORDER);
            sideBar.setLetterString(s);

        }
    }

    /**
     * 为ListView填充数据
     */
    private List<CityUser> filledData(List<CityUser> loadDate) {

        // Null input gives an empty list rather than null.
        List<CityUser> mSortList = new ArrayList<CityUser>();

        if (loadDate != null) {
            for (int i = 0; i < loadDate.size(); i++) {
                CityUser sortModel = loadDate.get(i);
                String sortString = loadDate.get(i).getInitial();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("^[A-Za-z]+$")) {
                    // Any all-letter initial is upper-cased, so "bj" becomes "BJ"; anything else,
                    // including an empty string or digits, is filed under "#".
                    sortModel.setInitial(sortString.toUpperCase());
                } else {
                    sortModel.setInitial("#");
                }
                mSortList.add(sortModel);
            }
            return mSortList;
        } else {
            return mSortList;
        }

    }

    /**
     * 获取右边字母数组
     */
    private List<String> getIndexArr(List<CityUser> loadDate) {
        // The set spots repeats while the list keeps the first-seen order; the caller sorts the
        // list afterwards.
        Set<String> set = new HashSet<String>();
        ArrayList<String> marrList = new ArrayList<String>();
        if (loadDate != null) {
            for (int i = 0; i < loadDate.size(); i++) {
                String sortString = loadDate.get(i).getInitial();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("^[A-Za-z]+$")) {
                    if (set.add(sortString.toUpperCase())) {
                        marrList.add(sortString.toUpperCase());
                    }// 利用其不会出现重复元素的特点，只保存第一次出现的元素（用于右侧字母表的输出）
                } else {
                    // All non-letter initials share a single "#" entry.
                    if (set.add("#")) {
                        marrList.add("#");
                    }
                }
            }
            return marrList;
        } else {
            return marrList;
        }
    }

}
