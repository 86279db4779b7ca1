/*
 * Shows the user's point total, plus the reward and completion mark for three task types. onCreate
 * binds the views, and initData reads the group id and uid from preferences. When the network is
 * up, loadData requests the score URL with caching off while a progress dialog is shown, and
 * addDataToListView fills the views from the response. Two buttons open the rule screen and the
 * detail screen.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.IntegralListItem;
import com.sohu.focus.houseadvisor.model.IntegralListResponse;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.utils.ConnUtil;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

import java.util.ArrayList;

/**
 * 积分
 */
public class MIntegralActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTotalScoreTv;
    private ImageView mDayImage;
    private ImageView mUserImage;
    private ImageView mScoreImage;
    private TextView mDayAdd;
    private TextView mUserAdd;
    private TextView mScoreAdd;
    /**
     * Rebuilt from uid and mHouseId on each loadData call.
     */
    private String mUrl;// 发到服务器的接口url
    private String mHouseId;
    private String uid;
    /**
     * A new dialog is created on each loadData call, and every listener callback dismisses it.
     */
    private ProgressDialog mProgressDialog;

	/**
	 * activity入口
	 * 
	 * @param activity
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MIntegralActivity.class);
		activity.startActivity(intent);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_new);
		initView();
		initData();
	
	}
	private void initData() {
		// user_groupid is written by LoginRegisterActivity after a successful login points update.
		// Both values default to "0" when never stored.
		mHouseId = PreferenceManager.getInstance(this).getUserStringData("user_groupid", "0");
		uid = PreferenceManager.getInstance(this).getUserStringData("focus_uid", "0");

		// When offline, only a toast is shown and no request is sent, so the views keep their
		// layout defaults.
		if (ConnUtil.isNetworkAvailable(this)) {
			loadData();
		} else {
			showToast("暂时无法连接网络");
		}
	}

	private void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		mTotalScoreTv=(TextView)findViewById(R.id.tv_all_score);
		mDayAdd=(TextView)findViewById(R.id.tv_day_add);
		mUserAdd=(TextView)findViewById(R.id.tv_user_add);
		mScoreAdd=(TextView)findViewById(R.id.tv_scored_add);
		mDayImage=(ImageView)findViewById(R.id.iv_sorce_day);
		mUserImage=(ImageView)findViewById(R.id.iv_sorce_adduser);
		mScoreImage=(ImageView)findViewById(R.id.iv_sorce_gt);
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
     * Opens the points rule screen, then calls addTransition from BaseActivity; btn_jf_detail
     * follows the same pattern for the detail screen.
     */
    public void btn_jf_rule(View view){
// 积分说明
		MIntegralRuleActivity.start(this);
		addTransition();
	}
	
	public void btn_jf_detail(View view){
// 积分明细
		MIntegralDetailActivity.start(this);
		addTransition();
	}

	/**
     * 异步加载数据
     */
    private void loadData() {
    	mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
        mUrl = UrlUtils.getScoreMEUrl(uid, mHouseId);
		Request<IntegralListResponse> req = new Request<>(this);
        req.url(mUrl).cache(false).clazz(IntegralListResponse.class).listener(new ResponseListener<IntegralListResponse>() {

            @Override
            public void loadFromCache(IntegralListResponse response, long dataTime) {
				// This callback only dismisses the dialog; the views are filled from loadFinish
				// alone.
				mProgressDialog.dismiss();
            }

            @Override
            public void loadFinish(IntegralListResponse response, long dataTime) {
            	mProgressDialog.dismiss();
                addDataToListView(response);
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
            	mProgressDialog.dismiss();
				showToast("网络无信号，请稍后再试");

            }
        }).exec();
    }

    private void addDataToListView(IntegralListResponse response) {
        // Error code 0 means success. Any other code shows the same toast used for network errors.
        if (response.getErrorCode() == 0) {
        	mTotalScoreTv.setText(Integer.toString(response.getData().getScoreTotal()));

				// Items map to rows by task type: 1 is the daily row, 3 is the user row and 4 is
				// the per-item score row. Other types are ignored, and if a type repeats, the
				// later item wins. Example: taskType 3, score 5, isFinish 1 sets "+5分" and shows
				// mUserImage.
				ArrayList<IntegralListItem> arrayList = response.getData().getData();
				for (int i = 0; i < arrayList.size(); i++) {
					
					switch (arrayList.get(i).getTaskType()) {
					case 1:
						mDayAdd.setText("+" + arrayList.get(i).getScore() + "分");
						// Only isFinish == 1 shows the mark. Any other value uses INVISIBLE, which
						// keeps the layout space.
						if (arrayList.get(i).getIsFinish() == 1) {
							mDayImage.setVisibility(View.VISIBLE);
						}  else {
							mDayImage.setVisibility(View.INVISIBLE);
						}
						break;
					case 3:
						mUserAdd.setText("+" + arrayList.get(i).getScore() + "分");
						if (arrayList.get(i).getIsFinish() == 1) {
							mUserImage.setVisibility(View.VISIBLE);
						}  else {
							mUserImage.setVisibility(View.INVISIBLE);
						}
						break;
					case 4:
						mScoreAdd.setText("+" + arrayList.get(i).getScore() + "分/个");
						if (arrayList.get(i).getIsFinish() == 1) {
							mScoreImage.setVisibility(View.VISIBLE);
						}   else {
							mScoreImage.setVisibility(View.INVISIBLE);
						}
						break;
					default:
						break;
					}

				}

        } else {
			showToast("网络无信号，请稍后再试");
		}
    }
}
