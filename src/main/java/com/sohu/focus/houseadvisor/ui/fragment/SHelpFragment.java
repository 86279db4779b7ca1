/*
 * Fetches a help list over the network and shows it in a grouped list whose section headers
 * respond to taps. Three views share one area: the list, a loading view and a failure view.
 * successView, lodingView and failedView each make exactly one of the three visible. After the
 * views are bound, the loading view is shown and the request is posted to run 400 ms later. A
 * cached or a fresh response replaces mMessage and rebuilds the adapter. An error switches to the
 * failure view.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.HelpListItem;
import com.sohu.focus.houseadvisor.model.HelpListResponse;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.houseadvisor.widget.MailListView;
import com.sohu.focus.houseadvisor.widget.listViewGroup.ItemClickedListener;
import com.sohu.focus.houseadvisor.widget.listViewGroup.ItemHeaderClickedListener;
import com.sohu.focus.houseadvisor.widget.listViewGroup.MailAdapter;

import java.util.ArrayList;
import java.util.List;

public class SHelpFragment extends BaseFragment implements View.OnClickListener {

    private String mUrl;
    private MailListView mListView;
    private MailAdapter mAdapter;
    /**
     * Holds the items of the most recent response. Each callback replaces the whole list rather
     * than appending to it.
     */
    private List<HelpListItem> mMessage;
    private View mLodingView;
    private View mFailView;


    public static SHelpFragment getInstance() {
        SHelpFragment instance = new SHelpFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s_help, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }


    private void initView() {
        initTitle();
        // Starts as an empty list, so the field is non-null before any response arrives.
        mMessage = new ArrayList<HelpListItem>();
        initCurrent();
    }

    private void initCurrent() {
        mListView = (MailListView) getView().findViewById(R.id.listview_main);
        mLodingView = getView().findViewById(R.id.rel_loding_view);
        mFailView = getView().findViewById(R.id.rel_fail_view);
        // The loading state has to be shown before the request is scheduled, so the user never
        // sees an empty list while waiting.
        lodingView();
        // Posting through a view runs loadData on the main thread roughly 400 ms later. The delay
        // is the only gap between showing the loading view and starting the request.
        mFailView.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }, 400);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftOnClickLisenter(this);
        mTitleHelper.setCenterText("使用帮助");
        mTitleHelper.setRightVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;

        }
    }

    private void successView() {
        mListView.setVisibility(View.VISIBLE);
        mLodingView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);
    }

    private void lodingView() {
        mListView.setVisibility(View.GONE);
        mLodingView.setVisibility(View.VISIBLE);
        mFailView.setVisibility(View.GONE);
    }

    private void failedView() {
        mListView.setVisibility(View.GONE);
        mLodingView.setVisibility(View.GONE);
        mFailView.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // The two numeric arguments are passed through unchanged to UrlUtils, which builds the
        // request address.
        mUrl = UrlUtils.getHelpContentUrl(1, 100);
        Request<HelpListResponse> req = new Request<HelpListResponse>(getActivity());
        // loadFromCache and loadFinish handle data the same way. If both fire, the later one
        // rebuilds the adapter and its data is what the list shows.
        req.url(mUrl)
                .cache(false)
                .clazz(HelpListResponse.class)
                .expiredTime(UrlUtils.getExpiredTime_1Hour())
                .listener(new ResponseListener<HelpListResponse>() {

                    @Override
                    public void loadFromCache(HelpListResponse response, long dataTime) {
                        // The item list is nested two levels deep: the response's data object
                        // carries its own data list.
                        mMessage = response.getData().getData();
                        addListViewData();
                    }

                    @Override
                    public void loadFinish(HelpListResponse response, long dataTime) {
                        mMessage = response.getData().getData();
                        addListViewData();
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // On failure only the visibility changes. mMessage and any adapter already
                        // set stay as they were.
                        failedView();
                    }
                }).exec();
    }

    private void addListViewData() {
        // A new adapter is built on every call, so the list always reflects the current mMessage.
        mAdapter = new MailAdapter(getActivity(), mMessage, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemHeaderClickedListener(new ItemHeaderClickedListener() {

            @Override
            public void onItemHeaderClick(View header, int itemPosition,
                                          long headerId) {
                // Header taps are handed to the adapter together with the tapped item's position.
                // The adapter decides what a header click does.
                if (mAdapter != null) {
                    mAdapter.onListHeaderClicked(itemPosition);
                }
            }

        });
        mListView.setOnItemClickedListener(new ItemClickedListener() {

            @Override
            public void onItemClick(View item, int itemPosition) {
            }
        });
        // The list becomes visible only after its adapter and listeners are in place.
        successView();
    }
}
