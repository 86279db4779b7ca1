/*
 * Shows the splash layout for two seconds, then picks the first screen from a stored flag and the
 * access token, and finishes itself. A background thread only does the waiting. The choice, the
 * next activity and the follow-up work all run on the UI thread in startOtherView. After
 * navigating, it records the login score when a token exists, starts the chat service and syncs
 * local data.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.ScoreMode;
import com.sohu.focus.houseadvisor.service.TokenRequestService;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.IntegralManage;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.widget.CustomToast;
import com.sohu.focus.houseadvisor.widget.SynchronousData;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // 友盟分析,更新在线参数
        MobclickAgent.updateOnlineConfig(this);
        delayStart();
    }

    private void delayStart() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The 2000 ms wait runs off the UI thread so the splash stays drawn. If the
                    // sleep is interrupted, navigation simply happens early.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // startOtherView starts activities and reads preferences, so it is posted back to
                // the UI thread.
                SplashActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        startOtherView();
                    }
                });

            }
        }).start();

    }

    /**
     * The score update needs a non-empty token, while the chat service is started in every case,
     * logged in or not.
     */
    private void loginRecord() {
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
            // 记录登陆积分
            String groupid = PreferenceManager.getInstance(this).getUserStringData("user_groupid", "0");
            String uid = AccountManger.getInstance().getUid();
            // groupid falls back to "0" when nothing was saved yet, for example before
            // MineActivity ever loaded a profile.
            LogUtils.i("devtag", "groupid --" + groupid);
            IntegralManage integralManage = new IntegralManage(this);
            integralManage.updateIntegralLogin(groupid, uid, "1",
                    new IntegralManage.OnIntegralResultListener() {

                        @Override
                        public void updateResultSuccess(Object obj) {

                            // On success the stored authenticated flag and group id are
                            // overwritten with the server's values. An isAuthenticated of 1 maps
                            // to true, and any other value maps to false.
                            ScoreMode mScoreMode = (ScoreMode) obj;
                            if (mScoreMode != null) {
                                // 保存认证状态
                                AccountManger.getInstance().setUserAuthenticated(
                                        mScoreMode.getIsAuthenticated() == 1);
                                PreferenceManager.getInstance(SplashActivity.this)
                                        .saveUserData("user_groupid",
                                                String.valueOf(mScoreMode.getGroupId()));
                                // 用户认证通过了
                                if (mScoreMode.getIsAuthenticated() == 1) {
                                    LogUtils.i("devtag", mScoreMode.getCountDay()
                                            + "getCountDay");
                                    // For an authenticated user, a nonzero countDay is shown as a
                                    // toast of just that number, for example "3". A value of 0
                                    // shows nothing.
                                    if (mScoreMode.getCountDay() != 0) {
                                        CustomToast.showToast(SplashActivity.this,
                                                mScoreMode.getCountDay() + "");
                                    }

                                }

                            }
                        }

                        @Override
                        public void updateReusltFailure(int code) {
                            // A failure only logs, so the stored flags keep their previous values.
                            LogUtils.i("devtag", "更新登陆积分失败");
                        }
                    });
        }
        // 启动消息监听
        AppApplication.getInstance().startChatService();
    }

    // 启动其他界面
    private void startOtherView() {
        Intent intent = null;
        // When the splash preference is false, which is its default, the user goes to
        // HelpActivity. Once it is true, a null or empty token leads to LoginRegisterActivity;
        // otherwise the user goes to MainActivity with code 3.
        if (PreferenceManager.getInstance(this).getDefaultBoolData(
                "splash", false)) {
            if (TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
                intent = new Intent(this, LoginRegisterActivity.class);
            } else {
                // A token close to expiry starts the refresh service before the main screen opens.
                if (AccountManger.getInstance().isTokenWillExpire()) {
                    LogUtils.i("AccessToken will be expired in 5 days,refresh AccessToken....");
                    // The service is found by an action string resource and told to refresh.
                    // MainActivity opens without waiting for the refresh to finish.
                    Intent getTokenIntent = new Intent(getString(R.string.action_token_service));
                    getTokenIntent.putExtra("token_request_type", TokenRequestService.TOKEN_REQUEST_REFRESH_TOKEN);
                    startService(getTokenIntent);
                }
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("code", 3);
            }
        } else {
            intent = new Intent(this, HelpActivity.class);
        }
        startActivity(intent);
        // The splash finishes right after the next screen starts. loginRecord and SynchronousData
        // still run afterwards with this activity as their context.
        SplashActivity.this.finish();
        loginRecord();
        SynchronousData();
    }

    private void SynchronousData() {
        SynchronousData sData = new SynchronousData(this);
        sData.synchrodata(new SynchronousData.PostDataState() {

            @Override
            public boolean getPostSate(boolean state) {
                if (state) {
                    LogUtils.i("devtag", "更新回调成功");
                    // Only a successful sync marks local records through reMarkIsSync.
                    DBManager.getInstance(SplashActivity.this).reMarkIsSync();
                } else {
                    LogUtils.i("devtag", "更新回调失败");
                }
                // Returns false on both branches.
                return false;
            }
        });

    }

    private void test() {
        new Intent(this, MineActivity.class);
        Intent intentMine = new Intent(this, MUserInforActivity.class);
        intentMine.putExtra("isFromLogin", true);
        startActivity(intentMine);
    }
}
