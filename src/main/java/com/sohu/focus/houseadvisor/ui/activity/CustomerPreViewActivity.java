/*
 * Shows one customer read-only and offers calling, texting, chat, contact export and editing.
 * initIntentData supplies the customer and a save flag, initView and initListener enable actions
 * based on the customer's sync status and uid, and initData puts the fragment in display mode 3.
 * Editing launches CustomerAddUpdateDeleteActivity in mode 2, and onActivityResult passes its
 * result on to this screen's caller. A localSyncStatus of 1 marks a customer already exported to
 * the phone book, and saveContacts sets it.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.fragment.CustomerCommonFragment;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.widget.FocusAlertDialog;

import java.util.ArrayList;

/**
 * 客户预览
 */
public class CustomerPreViewActivity extends BaseActivity implements View.OnClickListener {

    private CustomerCommonFragment mCommonFragment;

    private Customer mCustomer;

    // 呼出电话
    private View callPhone;

    private View semdMessage;

    private View chat;

    // uid为0时，不能聊天
    private ImageView chatImg;

    /**
     * When true, saveContacts skips writing to the phone book but still marks the customer as
     * exported.
     */
    private boolean save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        super.initIntentData(bundle);
        if (bundle != null) {
            mCustomer = (Customer) bundle.getSerializable("customer");
            save = bundle.getBoolean("save");
        }
    }

    private void initListener() {
        // The export row responds only while the customer is not yet exported (status 0); once
        // saveContacts sets it to 1, later visits leave it inert.
        if (mCustomer.getLocalSyncStatus() == 0) {
            findViewById(R.id.ll_export).setOnClickListener(this);
        }
        callPhone.setOnClickListener(this);
        semdMessage.setOnClickListener(this);
        // Chat is enabled only for a customer with a non-zero uid; otherwise the row gets a
        // disabled-looking image and no listener.
        if (mCustomer.getUid() != 0) {
            chat.setOnClickListener(this);
            chatImg.setImageResource(R.drawable.bg_customer_talk_selector);
        } else {
            chatImg.setImageResource(R.drawable.customer_char_unclick);
        }
    }

    private void initData() {
        mCommonFragment = new CustomerCommonFragment(this, mCustomer, 3);
        replaceFragment(R.id.customer_commcon, mCommonFragment, false);
    }

    private void initView() {
        super.initTitle();
        mTitleHelper.setTitleBg();
        mTitleHelper.setCenterText("客户");
        mTitleHelper.setRightText("修改");
        mTitleHelper.setLeftOnClickLisenter(this);
        mTitleHelper.setRightOnClickLisenter(this);
        callPhone = findViewById(R.id.ll_call_phone);
        semdMessage = findViewById(R.id.ll_sendmessage);
        chat = findViewById(R.id.ll_chat);
        chatImg = (ImageView) findViewById(R.id.iv_chat);
        // Shows the exported icon straight away for customers already saved to the phone book.
        if (mCustomer.getLocalSyncStatus() == 1) {
            ((ImageView) findViewById(R.id.iv_export)).setImageResource(R.drawable.customers_alreadyexport);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_call_phone:
            makePhone();
            break;
        case R.id.ll_sendmessage:
            sendMessage();
            break;
        case R.id.ll_chat:
            chatOther();
            break;
        case R.id.ll_export:// 保存到通讯录
            saveContacts();
            break;
        case R.id.title_left:
            finishCurrent();
            break;
        // Sends the fragment's current customer to the edit screen in mode 2, with this class's
        // name so the edit screen knows where to return.
        case R.id.title_right: {
            Customer customerMode = mCommonFragment.getCustomerMode();
            Bundle mBundle = new Bundle();
            mBundle.putInt("mode", 2);
            mBundle.putString("className", getClass().getName().toString());
            mBundle.putSerializable("customer", customerMode);
            goToOthersForResult(CustomerAddUpdateDeleteActivity.class, mBundle, 1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
        }
            break;
        }
    }

    /**
     * 保存通讯录
     */
    public void saveContacts() {
        try {
            // Name and phone are written only when save is false; the status update below runs in
            // both cases.
            if (!save) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // The raw contact is the first operation (index 0), and the name and phone rows
                // refer back to that index, so applyBatch attaches them to the raw contact that
                // this same batch creates.
                int rawContactInsertIndex = ops.size();
                ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).build());
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, mCustomer.getName()).build());
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, mCustomer.getPhone())
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

                getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            }
            // The status is saved to the database and the icon updated only after the batch
            // succeeds, because an exception jumps straight to the catch block.
            mCustomer.setLocalSyncStatus(1);
            DBManager.getInstance(this).updateCustomer(mCustomer);
            ((ImageView) findViewById(R.id.iv_export)).setImageResource(R.drawable.customers_alreadyexport);
            new FocusAlertDialog.Builder(this).setMessage("您的电话本已同步成功")
                    .setPositiveButton(R.string.confirm, null).setCancelable(false).create().show();
        } catch (Exception e) {
            e.printStackTrace();
            new FocusAlertDialog.Builder(this).setMessage("您的电话本同步失败，请检查通讯录的写入权限")
                    .setPositiveButton(R.string.confirm, null).setCancelable(false).create().show();
        }
    }

    // 打电话
    private void makePhone() {
        // ACTION_CALL places the call directly instead of opening the dialer.
        Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCustomer.getPhone()));
        startActivity(mIntent);
    }

    // 发短信
    private void sendMessage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SENDTO");
        // Opens an SMS composer addressed to the customer's phone.
        intent.setData(Uri.parse("smsto:" + mCustomer.getPhone()));
        startActivity(intent);
    }

    // 聊天
    private void chatOther() {
        Intent intent = new Intent();
        String uid = AccountManger.getInstance().getUid();
        // Chat starts only when the logged-in uid is non-empty; it passes both ids as longs and
        // the customer's name as the nickname, and then closes this screen.
        if (!TextUtils.isEmpty(uid)) {
            long uids = Long.valueOf(uid);
            intent.putExtra("from", uids);
            intent.putExtra("to",(long) mCustomer.getUid());
            intent.putExtra("nick", mCustomer.getName());
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
            finishCurrent();
        }
    }

    /* 接受返回的resultCode 和 data 区分是修改还是删除 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes back from the edit screen after a save or delete; the data is passed
        // on with result code 2 and this screen closes, so the list screen can refresh.
        switch (resultCode) {
        case 1:
            if (data != null) {
                setResult(2, data);
                finishCurrent();
            }
            break;
        }
    }

}
