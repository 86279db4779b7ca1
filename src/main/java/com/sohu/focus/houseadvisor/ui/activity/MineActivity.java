/*
 * Shows the signed-in consultant's profile screen, and while no access token is stored it overlays
 * a LoginFragment instead. Each onResume picks one of these two layouts from AccountManger's
 * token. With a token, it requests the consultant record by uid, and loadFinish fills the views
 * through setDataView. loadFinish also keeps the record in mConsultant and its authentication code
 * in authenticateCode for later clicks. onClick opens detail screens and passes data from
 * mConsultant as extras. When the login fragment reports a user through finishBack(Object), its
 * back stack entry is popped, the login flags are saved, the chat service starts and showPage
 * chooses the next screen.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.Consultant;
import com.sohu.focus.houseadvisor.model.ConsultantResponse;
import com.sohu.focus.houseadvisor.model.LoginBean;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.fragment.LoginFragment;
import com.sohu.focus.houseadvisor.ui.interf.CallBack;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

/**
 * Registered as the click listener for every profile row, for the avatar and for the title's right
 * button.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener,
        CallBack {

    private ViewContent mViewContent;
    /**
     * Last consultant record loaded. It is null until the first successful loadFinish, and it is
     * kept across resumes until a newer load replaces it.
     */
    private Consultant mConsultant;
    /**
     * Holds the transaction from the latest showLogin call that added a fragment.
     */
    FragmentTransaction ftRegister;
    /**
     * Set lazily in showLogin and used again in finishBack(Object), so that method relies on
     * showLogin having run earlier in this activity.
     */
    private FragmentManager mFragmentManager;
    private LoginBean.UserInfo mUserInfo;
    /**
     * Authentication status from the latest loaded record. It stays 0 until a load succeeds.
     */
    private int authenticateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_new);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        // Looks up every view once. onResume, onClick and setDataView all work through these
        // references, so initView must run before any of them.
        mViewContent = new ViewContent();
        mViewContent.rel_user = findViewById(R.id.ll_head);
        mViewContent.rel_jf = findViewById(R.id.rel_jf);
        mViewContent.rel_pm = findViewById(R.id.rel_pm);
        mViewContent.rel_pm = findViewById(R.id.rel_pm);
        mViewContent.rel_phone = findViewById(R.id.rel_phone);
        mViewContent.rel_fore_hone = findViewById(R.id.rel_fore_hone);
        mViewContent.rel_setting = findViewById(R.id.rel_setting);
        mViewContent.circle_iv = (ImageView) findViewById(R.id.circle_image);

        mViewContent.text_name = (TextView) findViewById(R.id.name_text);
        mViewContent.text_id = (TextView) findViewById(R.id.id_text);
        mViewContent.text_rz = (TextView) findViewById(R.id.rz_status_text);
        mViewContent.text_jf = (TextView) findViewById(R.id.jf_text);
        mViewContent.text_pm = (TextView) findViewById(R.id.pm_text);
        mViewContent.text_house = (TextView) findViewById(R.id.house_text);
        mViewContent.text_phone = (TextView) findViewById(R.id.phone_text);
        mViewContent.text_four_phone = (TextView) findViewById(R.id.fore_phone_text);

        mViewContent.mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_login);
        mViewContent.rl_mine_parent = (RelativeLayout) findViewById(R.id.rl_mine_parent);

        mViewContent.rel_user.setOnClickListener(this);
        mViewContent.rel_jf.setOnClickListener(this);
        mViewContent.rel_pm.setOnClickListener(this);
        mViewContent.rel_phone.setOnClickListener(this);
        mViewContent.rel_fore_hone.setOnClickListener(this);
        mViewContent.rel_setting.setOnClickListener(this);
        mViewContent.circle_iv.setOnClickListener(this);
    }

    /**
     * A LoginFragment is added only while none is shown, so later resumes without a token do not
     * stack more of them, and one popped by a login comes back after a logout. The back stack
     * entry added here is the one finishBack pops.
     */
    private void showLogin() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        if (mFragmentManager.findFragmentById(R.id.rl_login) == null) {
            ftRegister = mFragmentManager.beginTransaction();
            ftRegister.replace(R.id.rl_login,
                    LoginFragment.getInstance(true));
            ftRegister.addToBackStack(null);
            ftRegister.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null token shows the login container and hides the profile. Header clicks are turned
        // off while the profile is hidden.
        if (AccountManger.getInstance().getAccessToken() == null) {
            mViewContent.mRelativeLayout.setVisibility(View.VISIBLE);
            mViewContent.rel_user.setClickable(false);
            showLogin();
            mViewContent.rl_mine_parent.setVisibility(View.GONE);
        } else {
            mViewContent.rel_user.setClickable(true);
            mViewContent.rl_mine_parent.setVisibility(View.VISIBLE);
            mViewContent.mRelativeLayout.setVisibility(View.GONE);

            // The profile is reloaded on every resume, so edits made in screens opened from here
            // show up on return. An empty uid skips the request. A non-numeric uid makes
            // Integer.valueOf throw NumberFormatException.
            String uid = AccountManger.getInstance().getUid();
            if (CommonUtils.notEmpty(uid)) {
                loadData(Integer.valueOf(uid));
            }
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftVisable(View.GONE);
        mTitleHelper.setRightText("退出");
        mTitleHelper.setCenterText("我的");
        // The right title button reaches onClick under R.id.title_right.
        mTitleHelper.setRightOnClickLisenter(this);
    }

    @Override
    public void finishBack() {

    }

    @Override
    public void login() {

    }

    @Override
    public void register() {

    }

    @Override
    public void showCustomers() {

    }

    @Override
    public void serachPass() {

    }

    /**
     * Holds the references found in initView. Being static, it keeps no hidden reference to the
     * activity.
     */
    private static class ViewContent {
        ImageView circle_iv;
        TextView text_name;
        TextView text_id;
        TextView text_rz;
        TextView text_jf;
        TextView text_pm;
        TextView text_house;
        TextView text_phone;
        TextView text_four_phone;
        View rel_user;
        RelativeLayout mRelativeLayout;
        View rel_jf;
        View rel_pm;
        View rel_phone;
        View rel_fore_hone;
        View rel_setting;
        RelativeLayout rl_mine_parent;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The avatar and the header open the same user info screen. mConsultant may still be
            // null if no load has finished. notify=1 and authenticateCode are added only when the
            // record has a picture URL; for example, a consultant with a picture and status 2
            // sends notify=1 and authenticateCode=2.
            case R.id.circle_image:
            case R.id.ll_head: {
                Intent mInetent = new Intent(this, MUserInforActivity.class);
                mInetent.putExtra("mConsultant", mConsultant);
                if (mConsultant != null && !TextUtils.isEmpty(mConsultant.getPicUrl())) {
                    mInetent.putExtra("notify", 1);
                    mInetent.putExtra("authenticateCode", authenticateCode);
                }
                startActivity(mInetent);
                addParentTransition();

            }
            break;

            case R.id.rel_jf:
                toMIntegralActivity();
                break;

            case R.id.rel_pm:
                // The ranking screen always gets a houseName extra, which is the empty string when
                // no record has loaded yet.
                Intent intent = new Intent(this, MRankingActivity.class);
                if (mConsultant != null) {
                    intent.putExtra("houseName", mConsultant.getBuildName());
                } else {
                    intent.putExtra("houseName", "");
                }
                startActivity(intent);
                addParentTransition();
                break;

            case R.id.rel_phone:
                MPhoneActivity.start(this);
                addParentTransition();
                break;

            case R.id.rel_setting:
                SettingActivity.start(this);
                addParentTransition();
                break;
            // The title's right button only shows a long toast.
            case R.id.title_right:

                Toast.makeText(this, "退出登录", Toast.LENGTH_LONG).show();
                break;
        }

    }

    private void toMIntegralActivity() {
        Intent mIntent = new Intent(this, MIntegralActivity.class);
        startActivity(mIntent);
        addParentTransition();
    }

    private void setDataView(Consultant mConsultant) {
        if (mConsultant != null) {
            String headurl = mConsultant.getPicUrl();
            if (!TextUtils.isEmpty(headurl)) {
                // With no picture URL the image call is skipped, and the avatar keeps whatever it
                // showed before. tab_me_pressed is passed as both drawable arguments.
                RequestLoader.getInstance(MineActivity.this).displayImage(headurl, mViewContent.circle_iv,
                        ImageView.ScaleType.FIT_XY, R.drawable.tab_me_pressed, R.drawable.tab_me_pressed, "reciverImg", null);
            }
            // Appending "" turns the score into text, because setText with a bare int would look
            // it up as a string resource id.
            mViewContent.text_jf.setText(mConsultant.getTotalScore() + "");
            // A rank of 0 is shown as "no ranking yet". Any other value, for example 12, is shown
            // as the number itself.
            if (mConsultant.getRank() == 0) {
                mViewContent.text_pm.setText("暂无排名");
            } else {
                mViewContent.text_pm.setText(mConsultant.getRank() + "");
            }
            mViewContent.text_name.setText(mConsultant.getName());
            mViewContent.text_house.setText(mConsultant.getBuildName());
            mViewContent.text_phone.setText(mConsultant.getPhone());
            // A null or empty 400 number shows a prompt saying the number is free after
            // authentication.
            if (TextUtils.isEmpty(mConsultant.getPhone400())) {
                mViewContent.text_four_phone.setText("认证后免费使用");
            } else {
                mViewContent.text_four_phone.setText(mConsultant.getPhone400());
            }
            int groupId = mConsultant.getGroupId();
            // The group id is stored as a string under user_groupid. SplashActivity reads this key
            // when it records the login score.
            PreferenceManager.getInstance(MineActivity.this).saveUserData("user_groupid", String.valueOf(groupId));
            switch (mConsultant.getIsAuthenticated()) {
                case 0:// 等待认证
                    mViewContent.text_rz.setText("等待认证");
                    mViewContent.text_rz.setBackgroundResource(R.drawable.rz_wait);
                    break;
                case 1:// 通过认证
                    mViewContent.text_rz.setText("认证通过");
                    mViewContent.text_rz.setBackgroundResource(R.drawable.rz_success);

                    break;
                case 2:// 认证不通过
                    mViewContent.text_rz.setText("认证不通过");
                    mViewContent.text_rz.setBackgroundResource(R.drawable.rz_fail);
                    break;
                default:
                    mViewContent.text_rz.setText("未认证");
                    break;
            }
            mViewContent.text_id.setText("账号：" + mConsultant.getUid());
        }
    }

    private void loadData(int uid) {
        String consultantInfoUrl = UrlUtils.getConsultantInfoUrl(String.valueOf(uid));
        LogUtils.i("devtag", "consultantInfoUrl " + consultantInfoUrl);
        // The URL is built twice from the same uid, once for the log line and once for the
        // request. cache(false) keeps each resume from being served stored data.
        new Request<ConsultantResponse>(this)
                .url(UrlUtils.getConsultantInfoUrl(String.valueOf(uid)))
                .cache(false)
                .clazz(ConsultantResponse.class)
                .listener(new ResponseListener<ConsultantResponse>() {
                    @Override
                    public void loadFromCache(ConsultantResponse response, long dataTime) {

                    }

                    @Override
                    public void loadFinish(ConsultantResponse response, long dataTime) {
                        // Only errorCode 0 updates the fields and views. Any other code leaves the
                        // previous record and views as they were, with no message.
                        if (response.getErrorCode() == 0) {
                            mConsultant = response.getData();
                            setDataView(mConsultant);
                            authenticateCode = mConsultant.getIsAuthenticated();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        // Load failures are passed to CommonUtils.netErrorTost with their error
                        // code.
                        CommonUtils.netErrorTost(errorCode);
                    }
                }).exec();
    }

    @Override
    public void finishBack(Object obj) {
        // A null object is ignored. Any other object is cast to LoginBean.UserInfo, so callers
        // must pass that type.
        if (obj != null) {
            mUserInfo = (LoginBean.UserInfo) obj;
            // Removes the login fragment. mFragmentManager is set only in showLogin, so a login
            // must have been shown in this activity first.
            mFragmentManager.popBackStack();
            PreferenceManager.getInstance(MineActivity.this)
                    .saveUserData("user_login_isnewregister",
                            mUserInfo.isNewRegister());
            // 保存认证状态
            AccountManger.getInstance().setUserAuthenticated(
                    mUserInfo.isAuthenticated());
            // The chat service starts only after the login flags are stored. showPage then picks
            // the next screen from the new-register flag.
            AppApplication.getInstance().startChatService();
            showPage(mUserInfo.isNewRegister());
        }
    }

    /**
     * New registrations go to MUserInforActivity with isFromLogin, and so do old users who are
     * unauthenticated and whose user_post_info is false. Every other old user goes to MainActivity
     * with code 3. For example, an old unauthenticated user with user_post_info true lands on
     * MainActivity. isAuthenticated reads back the flag that finishBack(Object) has just saved.
     */
    private void showPage(boolean isNewRegister) {
        // 判断是否新注册的
        boolean isAuthenticated = AccountManger.getInstance().isUserAuthenticated();
        boolean ispostData = PreferenceManager.getInstance().getUserBoolData(
                "user_post_info", false);
        Intent intentMine;
        if (isNewRegister) {// 新注册
            intentMine = new Intent(this, MUserInforActivity.class);
            intentMine.putExtra("isFromLogin", true);
        } else {// 老用戶
            if (isAuthenticated) {// 已认证
                intentMine = new Intent(this, MainActivity.class);
                intentMine.putExtra("code", 3);
            } else {
                if (!isAuthenticated && !ispostData) {// 没有认证
                    intentMine = new Intent(this, MUserInforActivity.class);
                    intentMine.putExtra("isFromLogin", true);
                } else {// 已发送认证，跳转
                    intentMine = new Intent(this, MainActivity.class);
                    intentMine.putExtra("code", 3);
                }
            }
        }
        startActivity(intentMine);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.wave_scale_out);
    }
}
