/*
 * Shows the user's point history as a paged, pull-to-refresh list. onCreate reads the uid and
 * group id from preferences, sets the title, wires a DetailListAdapter into the
 * ListStateSwitcher's list, and schedules the first load. loadData requests page mPageNo at 20
 * items per page. addDataToListView replaces the adapter's data on page 1 and appends it on later
 * pages, and it advances mPageNo only when the server reports more. A top refresh resets to page
 * 1; a bottom refresh loads the current mPageNo.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.IntegralDetailItem;
import com.sohu.focus.houseadvisor.model.IntegralDetailResponse;
import com.sohu.focus.houseadvisor.ui.adapter.DetailListAdapter;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.ListStateSwitcher;
import com.sohu.focus.library.refreshlistview.view.MyListView;
import com.sohu.focus.library.refreshlistview.view.OnRefresh;

import java.util.ArrayList;

/**
 * 积分明细
 */
public class MIntegralDetailActivity extends BaseActivity implements View.OnClickListener,OnRefresh {
	
	private String mUrl;// 发到服务器的接口url
	private String mHouseId;
	private String uid;
	
	private ListStateSwitcher mViewSwitcher;
	private MyListView mListView;
	private DetailListAdapter adapter ;
	/**
	 * Starts as the empty list handed to the adapter, then is reassigned to each response page
	 * before being passed on through setData or addData.
	 */
	private ArrayList<IntegralDetailItem> mArrayList;
    /**
     * The 1-based page to request next. It is incremented only after a non-empty page whose
     * hasNext is true, and refreshTop resets it.
     */
    private int mPageNo = 1;
	
	/**
	 * activity入口
	 * 
	 * @param activity
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MIntegralDetailActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail);
		initView();
	}
	private void initView() {
		mHouseId = PreferenceManager.getInstance(this).getUserStringData("user_groupid", "0");
		uid = PreferenceManager.getInstance(this).getUserStringData("focus_uid", "0");
		initTitle();
		initCurrent();
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftOnClickLisenter(this);
		mTitleHelper.setCenterText("积分明细");
		mTitleHelper.setRightVisibility(View.GONE);
	}

	private void initCurrent() {
		mArrayList = new ArrayList<>();
		mViewSwitcher = (ListStateSwitcher) findViewById(R.id.listStatePackage);
		mListView = mViewSwitcher.getSuccessView();
		adapter = new DetailListAdapter(this,mArrayList);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);

		// The first request starts 400 ms later through the switcher's handler, not directly in
		// onCreate.
		mViewSwitcher.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 400);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishCurrent();
                break;
			default:
				break;
        }
    }
	
	/**
     * 异步加载数据
     */
    private void loadData() {
    	// Page size is fixed at 20, so page 3 covers items 41 to 60.
    	mUrl = UrlUtils.getScoreListUrl(uid, mHouseId, mPageNo, 20);

		Request<IntegralDetailResponse> req = new Request<>(this);
        req.url(mUrl).cache(false).clazz(IntegralDetailResponse.class).listener(new ResponseListener<IntegralDetailResponse>() {

            @Override
            public void loadFromCache(IntegralDetailResponse response, long dataTime) {
            }

            @Override
            public void loadFinish(IntegralDetailResponse response, long dataTime) {
                addDataToListView(response);
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // A request failure shows the failed view on any page and ends the pull indicator.
                mViewSwitcher.showOnFailedView("请求失败，请检查网络");
                mListView.onRefreshComplete();
            }
        }).exec();
    }

    private void addDataToListView(IntegralDetailResponse response) {

        if (response.getErrorCode() == 0) {
        	mArrayList = response.getData().getData();
			if (mArrayList == null || mArrayList.size() == 0) {
				// An empty first page switches to the failed view with a no-data message. An empty
				// later page shows a toast and hides the footer, leaving mPageNo unchanged.
				if (mPageNo == 1) {
					mViewSwitcher.showOnFailedView("暂无数据");
				} else {
					showToast(getResources().getString(R.string.request_no_data_txt));
					mListView.hideFooderView();
				}
			} else {

                if (mPageNo == 1) {
                    adapter.setData(mArrayList);
                } else {
                    adapter.addData(mArrayList);
                }
                adapter.notifyDataSetChanged();
                mViewSwitcher.showOnSuccessView();
                // Example: page 1 with hasNext true moves mPageNo to 2 and shows the footer, so
                // the next refreshBottom requests page 2.
                if (response.getData().isHasNext()) {
                    mPageNo++;
                    mListView.showFooderView();
                } else {
                    mListView.hideFooderView();
                }

			}
        } else {
        	// A server error replaces the whole view only on the first page; later pages keep the
        	// loaded items and show a toast.
        	if (mPageNo == 1) {
        		mViewSwitcher.showOnFailedView("请求失败，服务器错误");
    		} else {
				showToast("请求失败，服务器错误");
        	}
        }
        // Runs on every response path, so the refresh indicator always stops after a reply.
        mListView.onRefreshComplete();
    }

	@Override
	public void refreshTop() {
// 刷新顶部
		mPageNo = 1;
		loadData();
	}

	@Override
	public void refreshBottom() {
// 刷新底部
		loadData();
	}

	@Override
	public void refreshClick() {
// 点击刷新
		
	}
}
