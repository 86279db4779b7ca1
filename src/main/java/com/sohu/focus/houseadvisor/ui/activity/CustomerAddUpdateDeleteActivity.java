/*
 * Adds a new customer (mode 1) or edits or soft-deletes an existing one (any other mode) in the
 * local database only, through DBManager. The bundle read in initIntentData supplies the customer,
 * the mode and the caller's class name, and initData uses them to build the CustomerCommonFragment
 * that holds the form. The title's right button validates the form and passes it to saveToLocal,
 * and the fragment's delete callback leads to delCus after a confirmation dialog. Both paths end
 * in backToCustomerList, which hands the customer back to the caller's class and closes this
 * screen.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.fragment.CustomerCommonFragment;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.IntegralManage;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;

/**
 * 客户的
 * 添加 和修改、删除
 */
public class CustomerAddUpdateDeleteActivity extends BaseActivity implements
        View.OnClickListener {

    // 为添加相关，只保存到本地数据库
    private CustomerCommonFragment mCommonFragment;

    /**
     * Customer taken from the launching bundle and given to the fragment as its starting data.
     */
    private Customer mCUstomer;

    /**
     * Name of the activity to return to; initData resolves it with Class.forName into clazz, which
     * backToCustomerList uses as the target, and clazz stays null if the lookup fails.
     */
    private String className;

    private Class<?> clazz;

    private ProgressDialog mProgressDialog;

    /**
     * 1 means add and every other value means edit; CustomerPreViewActivity launches this screen
     * with 2, and the fragment gets 1 or 2 to match.
     */
    private int mode;

    /**
     * Not reassigned in this class, so the caller always receives true under "isVisiteNet".
     */
    private boolean isvisitorNet = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_detail);
        initView();
        initData();
        if (mode == 1) {
            mTitleHelper.setCenterText("添加客户");
        } else {
            mTitleHelper.setCenterText("客户");
        }
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        super.initIntentData(bundle);
        if (bundle != null) {
            mCUstomer = (Customer) bundle.getSerializable("customer");
            className = bundle.getString("className");
            mode = bundle.getInt("mode");
        }

    }


    /*
    初始化data
     */
    private void initData() {
        if (mode == 1) {
            mCommonFragment = new CustomerCommonFragment(this, mCUstomer, 1);
            replaceFragment(R.id.customer_commcon, mCommonFragment, false);
        } else {
            // Only edit mode passes the delete listener to the fragment, so deletion is offered
            // only for an existing customer.
            mCommonFragment = new CustomerCommonFragment(this, mCUstomer, 2, mDeleteCustomerListener);
            replaceFragment(R.id.customer_commcon, mCommonFragment, false);
        }
        // A bad or missing class name is only printed here, which leaves clazz null.
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.uploading));
    }

    /*
    初始化vIEW
     */
    private void initView() {
        super.initTitle();
        mTitleHelper.setRightText("保存");
        mTitleHelper.setLeftOnClickLisenter(this);
        mTitleHelper.setRightOnClickLisenter(this);

    }

    //自定义的avtivity的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finishCurrent();
                break;
            case R.id.title_left:
                finishCurrent();
                break;
            case R.id.title_right:

                // The form is read before it is checked, but it is saved only when valiData
                // returns true; otherwise the tap does nothing more.
                Customer customerMode = mCommonFragment.getCustomerMode();
                if (mCommonFragment.valiData()) {
                    saveToLocal(customerMode);
                }

                break;

            default:
                break;
        }
    }

    /**
     * The fragment calls this when the user asks to delete; a confirmation dialog comes first, and
     * only its positive button leads to delCus.
     */
    private CustomerCommonFragment.OnDeleteCustomerListener mDeleteCustomerListener = new CustomerCommonFragment.OnDeleteCustomerListener() {

        @Override
        public void deleteCustomer() {
            showDailogDelete("是否删除该客户");

        }
    };


    /*
    保存客户到本地，添加和修改是不同的
     */
    private void saveToLocal(Customer customerMode) {
        // Adding and editing check for duplicate phone numbers differently; both reset
        // localSyncStatus to 0 so the preview screen offers contact export again, and a rejected
        // duplicate returns early so the screen stays open.
        switch (mode) {
            case 1:
                customerMode.setLocalSyncStatus(0);
                // A result of 1 means the phone number already exists, as the toast states; for
                // example, adding a second customer with an existing number returns 1 and skips
                // both the points award and the navigation back.
                int saveCustomerTate = DBManager.getInstance(this).saveCustomer(customerMode);
                if (saveCustomerTate == 1) {
                    showToast("不能添加相同的手机号码");
                    return;
                }
                // Points are requested only for newly added customers, never for edits.
                addCoustmerIntegraL();//添加客户积分,
                break;
            case 2:
                // 判断客户电话是否更新,如果更新 就要判断手机号码是不是重复了
                //更新
                if (mCommonFragment.updataPhone()) {
                    // 获取电话
                    String currentPhone = mCommonFragment.getCurrentPhone();
                    Customer cusbyPhone = DBManager.getInstance(this).getByPhone(currentPhone);
                    // 如果电话存在
                    if (cusbyPhone != null) {
                        // 判断电话是不是删除了，如果是删除了，如果没有删除就不能在创建
                        if (cusbyPhone.getIsDeleted() == 1) {
                            customerMode.setIsDeleted(0);//删除状态设置为没删除状态
                            customerMode.setLocalSyncStatus(0);
                            DBManager.getInstance(this).updateCustomerByCusID(customerMode);
                        } else {
                            showToast("已经存在该号码了");
                            return;
                        }
                    } else {
                        //电话不存在,就需要同步了
                        customerMode.setLocalSyncStatus(0);
                        DBManager.getInstance(this).updateCustomerByCusID(customerMode);
                    }
                } else {
                    // When the phone is unchanged, the sync status is reset only if the name from
                    // getCustomerMode differs from getCurrentCustomerName, so unchanged contact
                    // data keeps its exported state.
                    if (!customerMode.getName().equals(mCommonFragment.getCurrentCustomerName())) {
                        customerMode.setLocalSyncStatus(0);
                    }
                    DBManager.getInstance(this).updateCustomerByCusID(customerMode);
                }
                break;
        }
        // Reached only when no duplicate check returned early.
        backToCustomerList(customerMode);
    }


    /*
    //添加客户积分
     */
    private void addCoustmerIntegraL() {
        // Points are requested only when there is an access token, a stored "user_groupid" other
        // than its default "0", and a non-empty uid.
        if (!TextUtils.isEmpty(AccountManger.getInstance().getAccessToken())) {
            String groupid = PreferenceManager.getInstance(this).getUserStringData(
                    "user_groupid", "0");
            if (!"0".equals(groupid)) {
                String uid = AccountManger.getInstance().getUid();
                if (!TextUtils.isEmpty(uid)) {
                    IntegralManage integralManage = new IntegralManage(this);
                    // The failure callback is empty, so the local save and navigation never depend
                    // on the points request.
                    integralManage.updateIntegral(groupid, uid, "3", new IntegralManage.OnIntegralResultListener() {

                        @Override
                        public void updateResultSuccess(Object result) {
                            LogUtils.i("jomes", "添加客户积分成功");
                        }

                        @Override
                        public void updateReusltFailure(int code) {
                        }
                    });
                }
            }
        }
    }


    /**
     * 返回列表，删除修改添加客户，都需要返回列表，并带回客户信息
     */
    private void backToCustomerList(Customer customer) {
        // The caller receives the saved or deleted customer under "customer", and 1 goes to
        // backForResult as its code argument, the result code that
        // CustomerPreViewActivity.onActivityResult handles.
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putBoolean("isVisiteNet", isvisitorNet);
        backForResult(clazz, bundle, 1);
        finishCurrent();
    }
	

    /**
     * 删除客户
     */
    private void delCus() {
        Customer customerMode = mCommonFragment.getCustomerMode();
        // Deletion is a soft delete that sets isDeleted to 1; if the phone is not in the database
        // only a warning is logged, but the screen still returns to the list.
        if (DBManager.getInstance(this).isExistPhone(customerMode.getPhone())) {
            customerMode.setIsDeleted(1);
            DBManager.getInstance(this).updateCustomerByCusID(customerMode);
        } else {
            LogUtils.w("电话号码不存在，不能更新");
        }
        backToCustomerList(customerMode);
    }



    private void showDailogDelete(String message) {
        // The "否" button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delCus();
                    }
                }).setNegativeButton("否", null).show();
    }


}
