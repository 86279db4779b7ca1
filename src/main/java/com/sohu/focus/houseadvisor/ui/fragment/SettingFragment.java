/*
 * Runs the settings menu inside SettingActivity; every row and the title's left button go through
 * one onClick switch. Some rows open a sub-screen in the R.id.content_set container and push it
 * onto the back stack, so Back returns to this menu. Some rows only show a toast. One row checks
 * for a newer version and may open an UpgradeDialog. The exit row asks for confirmation, then
 * posts a logout request. On success, logout clears local and chat state, opens the login screen
 * and finishes both this activity and MainActivity.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.LoaderInterface;
import com.sohu.focus.framework.upgrade.UpgradeDialog;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.CheckModeResponse;
import com.sohu.focus.houseadvisor.ui.activity.LoginRegisterActivity;
import com.sohu.focus.houseadvisor.ui.activity.MainActivity;
import com.sohu.focus.houseadvisor.ui.activity.SettingActivity;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.model.BaseResponse;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the row views bound in initView.
     */
    private ViewContent mViewContent;
    /**
     * Typed host reference, used by the title's back button.
     */
    private SettingActivity mActivity;
    private String mUrl;
    /**
     * Created anew for each logout. Both the success and the error callback dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than SettingActivity.
        mActivity = (SettingActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the root's layout parameters resolve
        // against it. The fragment manager still does the attaching.
        return inflater.inflate(R.layout.settingfragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null by this callback, so the rows can be looked up here.
        initView(getView());
    }

    /**
     * Every row registers this fragment as its listener, so each id below must match a case in
     * onClick or the tap does nothing.
     */
    private void initView(View v) {
        initTitle();
        mViewContent = new ViewContent();
        mViewContent.rel_gfzs = v.findViewById(R.id.rel_gfzs);
        mViewContent.rel_pg = v.findViewById(R.id.rel_pg);
        mViewContent.view_notify = v.findViewById(R.id.view_notify);
        mViewContent.view_alter_pass = v.findViewById(R.id.view_alter_pass);
        mViewContent.view_about = v.findViewById(R.id.view_about);
        mViewContent.view_helper = v.findViewById(R.id.view_help);
        mViewContent.view_fk = v.findViewById(R.id.view_fk);
        mViewContent.view_update = v.findViewById(R.id.view_update);
        mViewContent.rel_exit = v.findViewById(R.id.rel_exit);

        mViewContent.rel_gfzs.setOnClickListener(this);
        mViewContent.rel_pg.setOnClickListener(this);
        mViewContent.view_notify.setOnClickListener(this);
        mViewContent.view_alter_pass.setOnClickListener(this);
        mViewContent.view_about.setOnClickListener(this);
        mViewContent.view_helper.setOnClickListener(this);
        mViewContent.view_fk.setOnClickListener(this);
        mViewContent.view_update.setOnClickListener(this);
        mViewContent.rel_exit.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setRightVisibility(View.GONE);
        mTitleHelper.setCenterText("设置");
        mTitleHelper.setLeftOnClickLisenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Back finishes the whole host activity instead of popping a back-stack entry.
                mActivity.finish();
                break;
            case R.id.rel_gfzs:

                showToast("购房助手推荐");
                break;
            case R.id.rel_pg:

                Toast.makeText(getActivity(), "品格推荐", Toast.LENGTH_LONG).show();
                break;
            case R.id.view_notify:
                // Built by hand to set custom animations, given in the order enter, exit,
                // popEnter, popExit. addToBackStack(null) lets Back return to this menu.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.wave_scale_out, R.anim.wave_scale_in, R.anim.slide_out_right);
                ft.replace(R.id.content_set, SNotifyFragment.newInstanse());
                ft.commit();
                break;
            case R.id.view_alter_pass:
                // The other sub-screens use BaseFragment's replaceFragment helper with the same
                // container.
                replaceFragment(R.id.content_set, SAlterPassFragment.getInstance(), true);
                break;
            case R.id.view_about:
                replaceFragment(R.id.content_set, SAboutFragment.getInstance(), true);
                break;
            case R.id.view_help:
                replaceFragment(R.id.content_set, SHelpFragment.getInstance(), true);
                break;
            case R.id.view_fk:
                // The toast is shown first, and then the feedback screen replaces this one.
                Toast.makeText(getActivity(), "用户反馈", Toast.LENGTH_LONG).show();
                replaceFragment(R.id.content_set, new SFKFragment(), true);
                break;
            case R.id.view_update:

                // The version check runs each time the row is tapped, with no guard against
                // overlapping requests.
                loadData();

                break;
            case R.id.rel_exit:
                // The logout request is sent only after the user confirms in this dialog.
                showDailogDelete("是否退出登录");
                break;

        }
    }


    private void showDailogDelete(String str) {
        // A null negative listener still closes the dialog, so "否" simply cancels it.
        new AlertDialog.Builder(getActivity()).setMessage(str)
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                //退出
                                logout();
                            }

                        })
                .setNegativeButton("否", null).show();
    }

    private void logout() {
        // Shown for the whole round trip and dismissed in both loadFinish and loadError.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.show();
        Request<BaseResponse> req = new Request<BaseResponse>(getActivity());
        req.url(UrlUtils.getUrlLoginOut())
                .cache(false)
                .clazz(BaseResponse.class)
                .method(LoaderInterface.RequestMethod.POST)
                .postContent("uid=" + AccountManger.getInstance().getUid())
                .listener(new ResponseListener<BaseResponse>() {

                    @Override
                    public void loadFromCache(BaseResponse response,
                                              long dataTime) {
                    }

                    @Override
                    public void loadFinish(BaseResponse response, long dataTime) {
                        mProgressDialog.dismiss();
                        // Only errorCode 0 counts as success. Any other code shows the failure
                        // toast and leaves the session as it is.
                        if (response.getErrorCode() == 0) {
                            // Local cleanup all uses getActivity(), so it runs before the activity
                            // is finished.
                            ChatUtils.clear();
                            AppApplication.getInstance().clearLocalData(getActivity());
                            AppApplication.getInstance().setJpushAlias();
                            ChatAgent.stopAdvisior(getActivity());
                            Intent mIntent = new Intent(getActivity(), LoginRegisterActivity.class);
                            startActivity(mIntent);
                            getActivity().finish();
                            // overridePendingTransition must follow startActivity or finish
                            // directly for the transition to apply.
                            getActivity().overridePendingTransition(R.anim.wave_scale_in, R.anim.slide_out_right);
                            // MainActivity may not be running, in which case its static instance
                            // is null and nothing is finished.
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().finish();
                            }
                        } else {
                            showToast("退出不成功");
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        mProgressDialog.dismiss();
                        showToast("退出不成功");
                    }
                }).exec();
    }

    private void loadData() {
        mUrl = UrlUtils.getVersionCheckUrl();
        Request<CheckModeResponse> req = new Request<CheckModeResponse>(getActivity());
        req.url(mUrl)
                .cache(false)
                .clazz(CheckModeResponse.class)
                .listener(new ResponseListener<CheckModeResponse>() {

                    @Override
                    public void loadFromCache(CheckModeResponse response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(CheckModeResponse response, long dataTime) {
                        // Cases: a nonzero code shows "更新失败". A new version with a non-empty url
                        // opens the dialog. A new version with an empty url shows nothing. No new
                        // version shows "版本是最新的".
                        if (response.getErrorCode() == 0) {
                            if (response.getData().isNewVersion()) {
                                if (!TextUtils.isEmpty(response.getData().getUrl())) {
                                    // Passes the release description, the strict flag, the
                                    // download url and the app icon to the dialog.
                                    new UpgradeDialog(getActivity(), response.getData().getDescription(), response.getData().isStrict(), response.getData().getUrl(), R.drawable.ic_launcher).show();
                                }
                            } else {
                                showToast("版本是最新的");
                            }
                        } else {
                            showToast("更新失败");
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // A network error shows the same toast as a nonzero error code.
                        showToast("更新失败");
                    }
                }).exec();
    }

    /**
     * Static, so it holds no reference back to the fragment. Its fields stay null until initView
     * fills them.
     */
    private static class ViewContent {
        View rel_gfzs;
        View rel_pg;
        View view_notify;
        View view_alter_pass;
        View view_about;
        View view_helper;
        View view_fk;
        View view_update;
        View rel_exit;
    }
}
