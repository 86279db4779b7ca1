/*
 * Runs the push-notification setting screen: a switch shows the stored "user_snotify" flag, which
 * defaults to true when none has been saved. Each toggle saves that flag again and writes an
 * integer "push_notify_off_on", 0 when switched on and 1 when off. Each toggle also rewrites a tip
 * text. All view lookups and listener setup happen inside initTitleView, and they search the host
 * activity's views rather than only this fragment's view.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.widget.SwitchButton;

public class SNotifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Mirrors the switch. It is loaded from preferences and then flipped on every change.
     */
    private boolean isPush = true;
    private SwitchButton mSwitchButton;
    private TextView mPushTip;


    public static SNotifyFragment newInstanse() {
        SNotifyFragment instance = new SNotifyFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s_notify, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        initTitle();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftOnClickLisenter(this);
        mTitleHelper.setRightVisibility(View.GONE);
        mTitleHelper.setCenterText("消息通知");
        // getActivity().findViewById searches the whole activity hierarchy. That hierarchy
        // includes this fragment's view, which is already attached by onActivityCreated.
        mSwitchButton = (SwitchButton) getActivity().findViewById(R.id.setting_toggle_btn);
        isPush = PreferenceManager.getInstance(getActivity()).getUserBoolData("user_snotify", true);
        // The initial state is set before the listener is attached, so it triggers no save and the
        // tip keeps its text from the layout until the first toggle.
        mSwitchButton.setChecked(isPush);
        mPushTip = (TextView) getActivity().findViewById(R.id.push_tip);

        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setPushTip(isChecked);
                // Toggled rather than assigned from isChecked. It stays equal to the switch only
                // while every change passes through this listener.
                isPush = !isPush;

            }
        });

    }

    /**
     * Example: switching on saves push_notify_off_on = 0, user_snotify = true and the "turning
     * off" tip. Switching off saves 1, false and the "turning on" tip.
     */
    private void setPushTip(boolean isChecked) {
        if (isChecked) {
            PreferenceManager.getInstance(getActivity()).saveUserData("push_notify_off_on", 0);
            // Reads back the value just written and logs it under the "dev_tag" tag.
            LogUtils.i("dev_tag", "jpushcode:o" + PreferenceManager.getInstance(getActivity()).getUserIntData("push_notify_off_on", 0));
            mPushTip.setText("关闭后，将不能收到来自购房者的提问提醒");
        } else {
            PreferenceManager.getInstance(getActivity()).saveUserData("push_notify_off_on", 1);
            LogUtils.i("dev_tag", "jpushcode:o" + PreferenceManager.getInstance(getActivity()).getUserIntData("push_notify_off_on", 0));
            mPushTip.setText("开启后，将随时收到来自购房者的提问提醒");
        }
        // Saves the same key that initTitleView reads, so the switch reopens in its last state.
        PreferenceManager.getInstance(getActivity()).saveUserData("user_snotify", isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;


        }
    }


}
