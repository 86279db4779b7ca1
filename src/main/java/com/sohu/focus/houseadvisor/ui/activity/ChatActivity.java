/*
 * Fills in the chat screen's hooks from the local customer store. Saving a chat partner opens the
 * customer editor with a prefilled Customer, while display names and phone-book checks come from
 * customers stored with state 0.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.lib.chat.MessageChatActivity;

/**
 * 聊天界面
 */
public class ChatActivity extends MessageChatActivity {


    /**
     * Reused across save calls, so a phone number set by saveCustomByPhone stays on it when
     * saveCustomByNick later fills in only the uid and name.
     */
    private Customer mCustomer;


    @Override
    protected void initTitleView() {
        super.initTitleView();
    }

    @Override
    public void saveCustomByPhone(long uuid, String phone, String name) {
        if (mCustomer == null) {
            mCustomer = new Customer();
        }
        // The cast keeps only the low 32 bits of the long uuid.
        mCustomer.setUid((int) uuid);
        mCustomer.setPhone(phone);
        mCustomer.setName(name);

        // The editor gets this class name, mode 1 and the customer inside one "intentData" bundle,
        // and is started with request code 1.
        Intent mIntent = new Intent(this, CustomerAddUpdateDeleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("className", getClass().getName().toString());
        bundle.putInt("mode", 1);
        bundle.putSerializable("customer", mCustomer);
        mIntent.putExtra("intentData", bundle);
        startActivityForResult(mIntent, 1);
        addParentTransition();
    }

    @Override
    public void saveCustomByNick(long uuid, String nick) {
        if (mCustomer == null) {
            mCustomer = new Customer();
        }
        mCustomer.setUid((int) uuid);
        mCustomer.setName(nick);

        Intent mIntent = new Intent(this, CustomerAddUpdateDeleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("className", getClass().getName().toString());
        bundle.putInt("mode", 1);
        bundle.putSerializable("customer", mCustomer);
        mIntent.putExtra("intentData", bundle);
        startActivityForResult(mIntent, 1);
        addParentTransition();
    }

    /**
     * 通过modify名字显示
     */
    @Override
    public String getNickname(long uuid) {

        Customer c = DBManager.getInstance(this).getCustomerByUidAndState(uuid + "", 0);

        String defaultName = "搜狐网友";
        String s;
        // Uuids of at most four digits always show the default prefix plus the full number, even
        // when a customer is stored. Longer ones show the stored name, or the prefix plus the last
        // four digits; for example, 123456789 with no stored customer gives the prefix plus 6789.
        if ((uuid + "").length() <= 4) {
            s = defaultName + uuid;
        } else {
            String uu = (uuid + "").substring((uuid + "").length() - 4, (uuid + "").length());
            s = c == null ? defaultName + uu : c.getName();
        }


        return s;
    }

    @Override
    public boolean hasInPhoneBook(long uid) {
        return DBManager.getInstance(this).getCustomerByUidAndState(uid + "", 0) != null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
