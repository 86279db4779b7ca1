/*
 * Hosts the login, registration and password-recovery fragments in the R.id.rel container and
 * serves as their CallBack, so fragments move between screens by calling login, register,
 * serachPass, showCustomers or finishBack. A successful login arrives through finishBack(Object)
 * with a LoginBean.UserInfo. The activity then pops the back stack, stores the new-register and
 * real-name flags, starts the chat service, reports the login to IntegralManage and lets showPage
 * choose the next activity. mFragmentManager is set in initView and shared by every navigation
 * method; register, serachPass and both finishBack overloads rely on it already being set.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.LoginBean;
import com.sohu.focus.houseadvisor.model.ScoreMode;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.fragment.LoginFragment;
import com.sohu.focus.houseadvisor.ui.fragment.LoginRegisterFragment;
import com.sohu.focus.houseadvisor.ui.fragment.PassSearchFragment;
import com.sohu.focus.houseadvisor.ui.fragment.RegisterFragment;
import com.sohu.focus.houseadvisor.ui.interf.CallBack;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.IntegralManage;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.widget.CustomToast;

 public   class LoginRegisterActivity extends BaseActivity implements CallBack   {
	/**
	 * Shared by all fragment transactions; only login fetches it again when it is still null.
	 */
	private FragmentManager mFragmentManager;
    /**
     * Set from the object passed to finishBack(Object) and read only during that call.
     */
    private LoginBean.UserInfo mUserInfo;
    /**
     * Read from the intent in initView and false when the extra is absent; login also uses it to
     * decide on the back stack.
     */
    private boolean isfromMine; //为true表示是我的界面过来的
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lr_main);
		initView();
	 }
	 
	 /**
	  * When the "isfromMine" extra is true the landing fragment is skipped and login opens
	  * directly. Otherwise LoginRegisterFragment is added, not replaced, as the first content of
	  * R.id.rel. A recreated activity keeps the fragments restored into R.id.rel.
	  */
	 private void initView(){
		isfromMine = getIntent().getBooleanExtra("isfromMine",false);
		mFragmentManager = getSupportFragmentManager();
		if(mFragmentManager.findFragmentById(R.id.rel) != null){
			return;
		}
		if(isfromMine){
			login();//为true表示是从我的界面过来的,直接跳转到登录界面
		}else{
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.rel, LoginRegisterFragment.getInstance());
			ft.commit();
		}
	 }

	/**
	 * Only a view with id R.id.client has an effect, which is to show the R.string.client toast;
	 * any other id falls through the switch and does nothing.
	 */
	public void myClient(View v) {
		switch (v.getId()) {
			case R.id.client:
				Toast.makeText(this, R.string.client, Toast.LENGTH_SHORT).show();
				break;
		}
	}


	@Override
	public void login() {
		// initView sets the manager before the isfromMine path calls this; it is fetched here
		// if it is still unset.
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction ftRegister = mFragmentManager.beginTransaction();
		// The first two animations play when this transaction commits; the last two play when the
		// back stack pops it.
		ftRegister.setCustomAnimations(R.anim.slide_in_right, R.anim.wave_scale_out, R.anim.wave_scale_in, R.anim.slide_out_right);
		ftRegister.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// replace removes whatever fragment currently sits in R.id.rel, including the landing
		// LoginRegisterFragment.
		ftRegister.replace(R.id.rel, LoginFragment.getInstance(false));
		// Kept on the back stack so Back returns to the previous fragment, and so finishBack has
		// an entry to pop. Opened from Mine there is no previous fragment, so Back closes.
		if (!isfromMine) {
			ftRegister.addToBackStack(null);
		}
		ftRegister.commit();
	}


	@Override
	public void register() {
		FragmentTransaction ftRegister = mFragmentManager.beginTransaction();
		ftRegister.setCustomAnimations(R.anim.slide_in_right, R.anim.wave_scale_out, R.anim.wave_scale_in, R.anim.slide_out_right);
		ftRegister.replace(R.id.rel, RegisterFragment.getInstance());
		ftRegister.addToBackStack(null);
		ftRegister.commit();
		Toast.makeText(this, R.string.register, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showCustomers() {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("code", 1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
	}


	@Override
	public void serachPass() {
		FragmentTransaction ftRegister = mFragmentManager.beginTransaction();
		ftRegister.setCustomAnimations(R.anim.slide_in_right, R.anim.wave_scale_out, R.anim.wave_scale_in, R.anim.slide_out_right);
		ftRegister.replace(R.id.rel, PassSearchFragment.getInstance());
		ftRegister.addToBackStack(null);
		ftRegister.commit();
		Toast.makeText(this, "找回密码", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finishBack() {
		mFragmentManager.popBackStack();
        AppApplication.getInstance().startChatService();
		overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
	}

	@Override
	public void finishBack(Object obj) {
		if(obj!=null){
            mUserInfo=(LoginBean.UserInfo)obj;
            mFragmentManager.popBackStack();
            PreferenceManager.getInstance(this).saveUserData("user_login_isnewregister", mUserInfo.isNewRegister());
			// Stored before showPage runs, because showPage reads the flag back through
			// isUserAuthenticated.
			AccountManger.getInstance().setUserAuthenticated(mUserInfo.isAuthenticated());//是否实名认证
            AppApplication.getInstance().startChatService();
            // The uid is sent as a string; the long group id is converted to a string inside
            // updateIntegra.
            updateIntegra(String.valueOf(mUserInfo.getUid()),mUserInfo.getGroupId());
			// showPage finishes this activity, so this must stay the last step of the login flow.
			showPage(mUserInfo.isNewRegister());
		}
	}

	private void test3(){
		boolean isNewRegister=true;
        boolean isAuthenticated = AccountManger.getInstance().isUserAuthenticated();
        boolean ispostData = PreferenceManager.getInstance().getUserBoolData("user_post_info", false);
		Intent intentMine = null;
		if(isNewRegister){
			intentMine = new Intent(this, MUserInforActivity.class);
			intentMine.putExtra("isFromLogin",true);
		}else{
			if(isAuthenticated){
				intentMine = new Intent(this, MainActivity.class);
				intentMine.putExtra("code", 3);
			}else{
				if(!isAuthenticated&&!ispostData){
					intentMine = new Intent(this, MUserInforActivity.class);
					intentMine.putExtra("isFromLogin",true);
				}else{
					intentMine = new Intent(this, MainActivity.class);
					intentMine.putExtra("code", 3);
				}
			}
		}
		overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
        finish();
		startActivity(intentMine);
	}

    /**
     * Reports the login to IntegralManage with the group id and uid as strings. On success it
     * saves the returned group id under user_groupid, which both points screens read later, and it
     * toasts the count-day value when that value is non-zero. A failure is only logged.
     */
    private void updateIntegra(String uid,long groupId) {
        IntegralManage integralManage=new IntegralManage(this);
        integralManage.updateIntegralLogin(String.valueOf(groupId),uid,"1",new IntegralManage.OnIntegralResultListener() {
            @Override
            public void updateResultSuccess(Object obj) {
                    ScoreMode mScoreMode=(ScoreMode)obj;
                    // A null result skips both the save and the toast.
                    if(mScoreMode!=null){
                        PreferenceManager.getInstance(LoginRegisterActivity.this).saveUserData("user_groupid", String.valueOf(mScoreMode.getGroupId()));
                        if(mScoreMode.getCountDay()!=0){
                            CustomToast.showToast(LoginRegisterActivity.this, mScoreMode.getCountDay() + "");
                        }
                    }
            }

			@Override
			public void updateReusltFailure(int code) {
				LogUtils.i("jomes", "更新登陆积分失败");
			}
		});
    }

    private void loginRecord(String uid,String groupid) {

        String token = AccountManger.getInstance().getAccessToken();
        if(TextUtils.isEmpty(token)) {
            return;
        }
        IntegralManage integralManage=new IntegralManage(this);
        integralManage.updateIntegralLogin(groupid,uid,"1", new IntegralManage.OnIntegralResultListener() {
            @Override
            public void updateResultSuccess(Object obj) {
                ScoreMode mScoreMode=(ScoreMode)obj;
                if(mScoreMode!=null){
                    LogUtils.i("jomes", mScoreMode.getCountDay() + "getCountDay");
                    if(mScoreMode.getCountDay()!=0){
                        CustomToast.showToast(LoginRegisterActivity.this, mScoreMode.getCountDay() + "");
                    }
                }
            }

			@Override
			public void updateReusltFailure(int code) {
				LogUtils.i("jomes", "更新登陆积分失败");
			}
		});
    }

    /**
     * Picks the screen after login. A new registration goes to MUserInforActivity with
     * isFromLogin. An existing user who is authenticated goes to MainActivity with code 3. An
     * existing user who is unauthenticated with user_post_info false goes to MUserInforActivity.
     * Example: isNewRegister=false, authenticated=false and posted=true go to MainActivity with
     * code 3.
     */
    private void showPage(boolean isNewRegister){
        boolean isAuthenticated = AccountManger.getInstance().isUserAuthenticated();
        boolean ispostData = PreferenceManager.getInstance().getUserBoolData("user_post_info", false);
        Intent intentMine = null;
        if(isNewRegister){
            intentMine = new Intent(this, MUserInforActivity.class);
            intentMine.putExtra("isFromLogin",true);
        }else{
            if(isAuthenticated){
                intentMine = new Intent(this, MainActivity.class);
                intentMine.putExtra("code", 3);
            }else{
                if(!isAuthenticated&&!ispostData){
                    intentMine = new Intent(this, MUserInforActivity.class);
                    intentMine.putExtra("isFromLogin",true);
                }else{
                    intentMine = new Intent(this, MainActivity.class);
                    intentMine.putExtra("code", 3);
                }
            }
        }
        // This activity finishes before the next one starts, so Back from the target screen does
        // not return to login.
        finish();
        startActivity(intentMine);
        overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
    }
}
