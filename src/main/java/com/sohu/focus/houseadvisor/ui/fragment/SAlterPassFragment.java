/*
 * Runs a change-password screen with two password input layouts, one for the old password and one
 * for the new. Its title bar has a left button and a right button, both routed to this fragment's
 * onClick. The left button closes the screen. The right button shows a toast built from the two
 * entered texts. The input views are bound in onActivityCreated, once the inflated layout is
 * available through getView().
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.widget.LoginEditLayout;

public class SAlterPassFragment extends BaseFragment implements View.OnClickListener {


    private LoginEditLayout mPassViewOld;


    private LoginEditLayout mPassViewNew;


    public static SAlterPassFragment getInstance() {
        SAlterPassFragment instance = new SAlterPassFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container here; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.s_alterpass, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView calls getView(), which returns null until onCreateView has returned, so binding
        // has to wait until this callback.
        initView();
    }

    private void initView() {
        initTitle();
        mPassViewOld = (LoginEditLayout) getView().findViewById(R.id.passViewOld);
        mPassViewNew = (LoginEditLayout) getView().findViewById(R.id.passViewNew);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftOnClickLisenter(this);
        mTitleHelper.setRightOnClickLisenter(this);
        mTitleHelper.setCenterText("修改密码");
        mTitleHelper.setRightText("完成");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Both title buttons move focus to the old-password layout before acting, ahead of
                // closing the screen or reading the texts.
                mPassViewOld.requestLayoutFocus();
                finish();
                break;
            case R.id.title_right:
                mPassViewOld.requestLayoutFocus();

                // The message puts the new-password text first, then the old one after a
                // "-----old:" marker.
                Toast.makeText(getActivity(), "完成"
                        + mPassViewNew.getText()
                        + "-----old:" + mPassViewOld.getText(), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
