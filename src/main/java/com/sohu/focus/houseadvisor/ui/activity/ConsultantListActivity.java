/*
 * Lets the user pick a building from a server list for one city and returns it to the caller.
 * initIntentData stores the caller's class name, city id and flags, and initData resolves that
 * class and, when a city id is present, requests the list. dealList normalizes each item's sort
 * key, sorts with PinyinComparator, binds a SortAdapter and gives the side bar its index labels.
 * The side bar jumps to a label's first row, the edit box filters the loaded list, and a tap sends
 * the item back with result code 1.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.BuildMode;
import com.sohu.focus.houseadvisor.model.BuildModeResponse;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.contactslist.ClearEditText;
import com.sohu.focus.houseadvisor.widget.contactslist.PinyinComparator;
import com.sohu.focus.houseadvisor.widget.contactslist.SideBar;
import com.sohu.focus.houseadvisor.widget.contactslist.SortAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 顾问楼盘列表
 */
public class ConsultantListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PinyinComparator pinyinComparator;

    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    /**
     * 源数据列表
     */
    private List<BuildMode> sourceDateList;

    private ProgressDialog mProgressDialog;
    private ListView sortListView;
    private String className;
    private String cityID;
    private String key;
    private boolean extra;

    /**
     * Resolved from className in initData; null when no name was passed or the class cannot be
     * loaded.
     */
    private Class<?> clazz;

    private View mParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant_list);
        initView();
        initData();
        setOnlistener();
    }

    /**
     * initData reads className, cityID, key and extra, so these must be set before it runs.
     */
    protected void initIntentData(Bundle bundle) {
        super.initIntentData(bundle);
        if (bundle != null) {
            className = bundle.getString("className");
            cityID = bundle.getString("cityID");
            key = bundle.getString("key");
            extra = bundle.getBoolean("ispostkey");
        }
    }

    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setRightVisibility(View.INVISIBLE);
        mTitleHelper.setCenterText("绑定楼盘");
        mTitleHelper.setLeftOnClickLisenter(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishCurrent();
            }
        });
    }

    private void setOnlistener() {

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // adapter exists only after the list has loaded, so touches before that are
                // ignored. Only the first character of the label is used, and -1 (label absent)
                // leaves the position unchanged.
                if (adapter != null) {
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        sortListView.setOnItemClickListener(this);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empty text shows the whole source list; otherwise an item is kept when its name contains the
     * text or its normalized sort key starts with it. Example: typing "B" keeps items with key "B"
     * or "BJ" and any whose name contains "B".
     */
    private void filterData(String filterStr) {
        List<BuildMode> filterDateList = new ArrayList<BuildMode>();

        if (TextUtils.isEmpty(filterStr)) {
            // This reuses sourceDateList itself, so the sort below reorders the source list, which
            // is already in comparator order.
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            if (sourceDateList != null) {
                for (BuildMode sortModel : sourceDateList) {
                    String name = sortModel.getBuildName();
                    String sort = sortModel.getSort();
                    if (name.indexOf(filterStr.toString()) != -1
                            || sort.startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }

        // Text typed before the list has loaded has nothing to filter.
        if (adapter != null) {
            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // dealList sets sourceDateList and adapter together, so when adapter exists
            // filterDateList is non-null here, even for empty text.
            adapter.updateListView(filterDateList);
        }
    }

    private void initData() {
        try {
            // The class named by the caller becomes the target of the result intent in
            // onItemClick. If the name is missing or cannot be resolved, clazz stays null.
            clazz = className != null ? Class.forName(className) : null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Created before the request starts because dealList sorts with it.
        pinyinComparator = new PinyinComparator();
        // Without a city id no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(cityID)) {
            getGroupList(key, cityID, extra);
        }
    }

    private void initView() {
        initTitle();
        sortListView = (ListView) findViewById(R.id.lv_temp);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // sortListView is assigned twice; this country_lvcountry lookup is the one all later code
        // uses.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mParent = findViewById(R.id.fl_parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        BuildMode mBuildMode = (BuildMode) parent.getAdapter().getItem(position);
        // The result intent targets the caller's class when it resolved and otherwise has no
        // component; either way the chosen item goes back under "mBuildMode" with result code 1.
        Intent _intent = clazz != null ? new Intent(ConsultantListActivity.this, clazz) : new Intent();
        _intent.putExtra("mBuildMode", mBuildMode);
        setResult(1, _intent);
        finishCurrent();
    }

    /**
     * Creates and shows a new progress dialog, hides the list and filter box, then requests the
     * city's building list without caching; the second URL argument is fixed at "0". Error code 0
     * shows the content and passes the items to dealList. Any other code, a cache hit or a network
     * error closes the dialog and leaves the content hidden, and a network error also shows a
     * toast.
     */
    private void getGroupList(String key, String cityid, boolean ispostKey) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        displayLoadingView(false);
        String consultantInfoUrl = UrlUtils.getConsultantBuildUrl(cityid, "0", ispostKey);
        LogUtils.i("jomes", consultantInfoUrl);
        LogUtils.i("jomes", "consultantInfoUrl " + consultantInfoUrl);
        new Request<BuildModeResponse>(this).url(consultantInfoUrl).cache(false)
                .clazz(BuildModeResponse.class)
                .listener(new ResponseListener<BuildModeResponse>() {

                    @Override
                    public void loadFromCache(BuildModeResponse response, long dataTime) {
                        displayLoadingView(false);
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void loadFinish(BuildModeResponse response, long dataTime) {
                        mProgressDialog.dismiss();
                        if (response.getErrorCode() == 0) {
                            displayLoadingView(true);
                            ArrayList<BuildMode> mBuildModeList = response.getData().getData();
                            dealList(mBuildModeList);
                        } else {
                            mProgressDialog.dismiss();
                            displayLoadingView(false);
                        }

                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        displayLoadingView(false);
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    /**
     * INVISIBLE rather than GONE, so the list area and edit box keep their layout space while
     * hidden.
     */
    private void displayLoadingView(boolean isDisplay) {
        if (isDisplay) {
            mParent.setVisibility(View.VISIBLE);
            mClearEditText.setVisibility(View.VISIBLE);
        } else {
            mParent.setVisibility(View.INVISIBLE);
            mClearEditText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * filledData mutates the same BuildMode objects, so getIndexArr below sees normalized keys,
     * and a new adapter replaces any earlier one. Labels are sorted case-insensitively, which puts
     * "#" ahead of letters. Example: keys "b", "Zh", "3c", "a" become "B", "ZH", "#", "A", giving
     * side-bar labels #, A, B, ZH.
     */
    protected void dealList(List<BuildMode> mBuildModeList) {
        if (mBuildModeList != null) {

            sourceDateList = filledData(mBuildModeList);

            // 根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, sourceDateList);
            sortListView.setAdapter(adapter);
            List<String> indexArr = getIndexArr(mBuildModeList);
            String[] s = new String[indexArr.size()];
            String[] s1 = indexArr.toArray(s);
            Arrays.sort(s1, String.CASE_INSENSITIVE_ORDER); //Collections.sort亦可
            sideBar.setLetterString(s1);
        }
    }

    /**
     * 为ListView填充数据
     * @param loadDate
     */
    private List<BuildMode> filledData(List<BuildMode> loadDate) {

        List<BuildMode> mSortList = new ArrayList<BuildMode>();
        if (loadDate != null) {
            for (int i = 0; i < loadDate.size(); i++) {
                BuildMode sortModel = loadDate.get(i);
                String sortString = loadDate.get(i).getSort();
                // A key made only of ASCII letters is upper-cased and kept whole; anything else,
                // including an empty key, becomes "#".
                if (sortString.matches("^[A-Za-z]+$")) {
                    sortModel.setSort(sortString.toUpperCase());
                } else {
                    sortModel.setSort("#");
                }
                mSortList.add(sortModel);
            }
            return mSortList;
        } else {
            return mSortList;
        }
    }

    private List<String> getIndexArr(List<BuildMode> loadDate) {

        // The set only records which labels were already added, so each distinct normalized key
        // appears once in marrList, in first-seen order.
        Set<String> set = new HashSet<String>();
        ArrayList<String> marrList = new ArrayList<String>();
        if (loadDate != null) {
            for (int i = 0; i < loadDate.size(); i++) {
                String sortString = loadDate.get(i).getSort();

                if (sortString.matches("^[A-Za-z]+$")) {
                    if (set.add(sortString.toUpperCase())) {
                        marrList.add(sortString.toUpperCase());
                    }
                } else {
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
