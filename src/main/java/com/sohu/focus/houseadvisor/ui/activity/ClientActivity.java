/*
 * Shows the stored customers in a list and can copy them into the phone's address book. Each
 * onResume starts GetCustomerList, which reads every customer from DBManager off the main thread
 * and refills mArrayList and the list view. The title's right button opens a popup: its first
 * entry opens the add-customer screen, and its second starts LoadContactsTask. That task fills the
 * app-wide contact list and then calls syncCustomer, which marks customers already present in the
 * contacts and hands the rest to saveContacts. A sync works on whatever customers the last list
 * load produced.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Contact;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.adapter.CustomerListAdapter;
import com.sohu.focus.houseadvisor.ui.adapter.CustomerSearchViewAdapter;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.widget.CustomerSearchView;
import com.sohu.focus.houseadvisor.widget.CustomersPop;
import com.sohu.focus.houseadvisor.widget.FocusAlertDialog;
import com.sohu.focus.houseadvisor.widget.listView.CustomerListViewSwitcher;
import com.sohu.focus.library.refreshlistview.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户Activity
 */
public class ClientActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the customers from the latest GetCustomerList that returned a non-null list; it stays
     * null until then, and syncCustomer treats null like empty.
     */
    private ArrayList<Customer> mArrayList;
    private CustomerListViewSwitcher mCustomerListViewSwitcher;
    private MyListView mListView;
    private CustomerSearchView mCustomerSearchView;
    private LinearLayout mSearchLayout;
    private View mainLayout;
    private View mainSearchView;
    private View nodataView;
    private CustomerListAdapter mCustomerListAdapter;
    private View addBtn;
    private CustomersPop mPop;

    /**
     * Shown by LoadContactsTask before reading contacts; each outcome of syncCustomer dismisses
     * it: no customers, a finished export, or a failed one.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client);
        initView();
        initData();
        initSetLinsenter();
    }

    private void initData() {
        mListView.hideHeaderView();
        mListView.hideFooderView();
    }

    private void initSetLinsenter() {
        mListView.setOnItemClickListener(this);
        mainSearchView.setOnClickListener(this);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCustomerForResult();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the add, preview or
        // search screens, alongside the reloads in onActivityResult.
        new GetCustomerList().execute();
    }

    private void initView() {
        initTitle();
        mCustomerListViewSwitcher = (CustomerListViewSwitcher) findViewById(R.id.costomer_list);
        mListView = mCustomerListViewSwitcher.getSuccessView();
        mainSearchView = findViewById(R.id.view_search_rel);
        mainLayout = findViewById(R.id.ll_main);
        mSearchLayout = (LinearLayout) findViewById(R.id.search);
        nodataView = findViewById(R.id.no_message_page);
        addBtn = findViewById(R.id.tv_add);
        // One dialog is built here and reused by every sync; LoadContactsTask.onPreExecute shows
        // it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Callbacks for the inline CustomerSearchView made in initAutoCompleteView: search text is
     * matched against customer names through DBManager, and results are wrapped in a
     * CustomerSearchViewAdapter. Cancelling returns to the main layout, and picking an item only
     * logs the customer's name.
     */
    private CustomerSearchView.OnOperationSearchListener mOnChannlListener = new CustomerSearchView.OnOperationSearchListener() {

        @Override
        public void touchCannelBtn() {
            switchPage(false);
        }

        @SuppressWarnings("unchecked")
        @Override
        public ArrayList<?> setData(String searchContent) {
            ArrayList<Customer> datas = (ArrayList<Customer>) DBManager.getInstance(
                    ClientActivity.this).getAllCustomersFromName(searchContent);
            return datas;

        }

        @Override
        public BaseAdapter setAdapter(List<?> mlist) {
            ArrayList<Customer> mClist = (ArrayList<Customer>) mlist;
            return new CustomerSearchViewAdapter(mClist, ClientActivity.this);
        }

        @Override
        public void getItemObject(AdapterView<?> arg0, int posistion) {
            LogUtils.i("jomes",
                    ((Customer) arg0.getAdapter().getItem(posistion)).getName());
        }
    };

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftVisable(View.GONE);
        mTitleHelper.setRightText("新增");
        mTitleHelper.setCenterText("客户");
        // Registering this activity routes the right title button to onClick, where
        // title_right_new opens the popup.
        mTitleHelper.setRightByImageClickLisenter(this);
    }

    private void showPop() {
        // The popup and its listener are built once on first use and reused afterwards.
        if (mPop == null) {

            mPop = new CustomersPop(this);
            mPop.setListener(new CustomersPop.OnPopClickListener() {

                @Override
                public void onclick(int postion) {
                    // Position 0 opens the add-customer screen and position 1 reads phone contacts
                    // and then syncs; the popup is dismissed after any choice.
                    if (postion == 0) {
                        addCustomerForResult();
                    } else if (postion == 1) {
                        new LoadContactsTask().execute();
                    }
                    mPop.dismissPopupWindow();
                }
            });
        }
        mPop.showPopupWindow(mTitleHelper.getRightView());
    }

    /**
     * A customer counts as present only when both its name and phone equal those of some contact
     * in the app-wide list. Present customers get local sync status 1 in the database, and the
     * rest go to saveContacts. Example: customers A/111 and B/222 with one contact A/111 give
     * updateList [A] and exportList [B]. It runs on the main thread because it can show dialogs.
     */
    protected void syncCustomer() {

        if (mArrayList != null && !mArrayList.isEmpty()) {


            // With no contacts loaded there is nothing to compare against, so every customer is
            // exported.
            if (!AppApplication.getInstance().getContactList().isEmpty()) {
                final ArrayList<Customer> updateList = new ArrayList<Customer>();
                final ArrayList<Customer> exportList = new ArrayList<Customer>();

                for (Customer cus : mArrayList) {
                    boolean contain = false;
                    for (Contact contact : AppApplication.getInstance().getContactList()) {
                        if (cus.getName().equals(contact.getName()) && cus.getPhone().equals(contact.getPhone())) {
                            updateList.add(cus);
                            contain = true;
                        }
                    }
                    if (!contain) {

                        exportList.add(cus);
                    }
                }

                for (Customer cus : updateList) {
                    cus.setLocalSyncStatus(1);
                    DBManager.getInstance(ClientActivity.this).updateCustomer(cus);
                }

                saveContacts(exportList);
            } else {
                saveContacts(mArrayList);
            }
        } else {
            // With no customers there is nothing to export, so the progress dialog opened by
            // LoadContactsTask is closed here.
            new FocusAlertDialog.Builder(this).setMessage("您还没有客户，无需同步")
                    .setPositiveButton(R.string.confirm, null).setCancelable(true)
                    .create().show();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns true only when the customer's name and phone both match one contact in the app-wide
     * list; an empty list gives false.
     */
    public boolean isContainer(Customer cus) {
        boolean contaiser = false;
        for (Contact contact : AppApplication.getInstance().getContactList()) {
            if (cus.getName().equals(contact.getName()) && cus.getPhone().equals(contact.getPhone())) {
                contaiser = true;
                break;
            }
        }
        return contaiser;
    }

    /**
     * Inserts each customer as a new device contact with one applyBatch per customer. After each
     * successful batch it sets that customer's local sync status to 1 in the database. An
     * exception stops the loop: customers already written stay written and marked, the rest are
     * not, and a failure dialog is shown. An empty list skips the loop and still reports success.
     */
    public void saveContacts(final ArrayList<Customer> exportList) {
        Log.i("size", "exportList: " + exportList.size() + " size");

        try {
            for (Customer cus : exportList) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // ops is new for each customer, so this index is always 0: the raw-contact insert
                // that the two data rows refer back to.
                int rawContactInsertIndex = ops.size();

                // Null account type and name create the raw contact without any account.
                ops.add(ContentProviderOperation
                        .newInsert(RawContacts.CONTENT_URI).withValue(
                                RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).build());

                // The back reference fills the data row's raw-contact id column with the id
                // produced by operation 0 of this same batch; the name row and the phone row both
                // use it.
                ops.add(ContentProviderOperation
                        .newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, cus.getName()).build());

                ops.add(ContentProviderOperation
                        .newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, cus.getPhone())
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

                // Each customer's batch is applied separately, so a failure for one customer does
                // not undo the inserts of earlier customers.
                ClientActivity.this.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, ops);

                cus.setLocalSyncStatus(1);

                DBManager.getInstance(this).updateCustomer(cus);

            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Notifies observers of the raw contacts URI once, after all inserts.
            getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
            // Confirming the success dialog reloads the customer list from the database.
            new FocusAlertDialog.Builder(ClientActivity.this)
                    .setMessage("您的电话本已同步成功")
                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new GetCustomerList().execute();
                        }
                    }).setCancelable(false).create().show();

        } catch (Exception e) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            e.printStackTrace();
            new FocusAlertDialog.Builder(ClientActivity.this)
                    .setMessage("您的电话本同步失败，请检查通讯录的写入权限")
                    .setPositiveButton(R.string.confirm, null).setCancelable(false)
                    .create().show();
        }

    }

    @Override
    public void onClick(View v) {
        // The search area opens CustomerSearchActivity with request code 2. After showPop, the
        // right title button falls through to default, which only breaks.
        switch (v.getId()) {
            case R.id.view_search_rel:
                goToOthersForResult(CustomerSearchActivity.class, null, 2);
                addParentTransition();
                break;
            case R.id.title_right_new:
                showPop();
            default:
                break;
        }
    }

    /**
     * Creates the inline search view at most once and adds it to mSearchLayout with
     * mOnChannlListener attached.
     */
    private void initAutoCompleteView() {
        if (mCustomerSearchView == null) {
            mCustomerSearchView = new CustomerSearchView(this);
            mCustomerSearchView.setOnChannlListener(mOnChannlListener);
            mSearchLayout.addView(mCustomerSearchView.getView());
        }
    }

    /**
     * Exactly one of the main layout and the search layout is visible after the call.
     */
    private void switchPage(boolean isSearchMode) {
        if (isSearchMode) {
            mainLayout.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens CustomerAddUpdateDeleteActivity in mode 1 with request code 1, passing this class's
     * name under "className".
     */
    private void addCustomerForResult() {
        Intent mIntent = new Intent(ClientActivity.this, CustomerAddUpdateDeleteActivity.class);
        mIntent.putExtra("className", getClass().getName().toString());
        mIntent.putExtra("mode", 1);
        startActivityForResult(mIntent, 1);
        addParentTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode: result 1 or 2 with non-null data reloads the
        // list, and other results do nothing here.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    new GetCustomerList().execute();
                }
                break;
            case 2:
                if (data != null) {
                    new GetCustomerList().execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Passes the tapped customer and, under "save", whether it matches a loaded contact, then
        // opens the preview screen with request code 2.
        Customer mCustomer = (Customer) parent.getAdapter().getItem(position);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("customer", mCustomer);
        mBundle.putBoolean("save", isContainer(mCustomer));
        goToOthersForResult(CustomerPreViewActivity.class, mBundle, 2);
        addParentTransition();
    }

    /**
     * Loads all customers from the database off the main thread and rebinds the list on
     * completion.
     */
    private class GetCustomerList extends AsyncTask<Void, Void, List<Customer>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCustomerListViewSwitcher.showOnLoddingView();
        }

        @Override
        protected List<Customer> doInBackground(Void... params) {
            List<Customer> allCustomers = DBManager.getInstance(ClientActivity.this)
                    .getAllCustomers(false);
            return allCustomers;
        }

        @Override
        protected void onPostExecute(List<Customer> result) {
            super.onPostExecute(result);
            // A null result leaves mArrayList and the views untouched, so the loading view shown
            // in onPreExecute stays.
            if (result != null) {
                if (mArrayList == null) {
                    mArrayList = new ArrayList<Customer>();
                }
                mArrayList.clear();
                mArrayList.addAll(result);

                // Visibility is reset first, then switched to the empty page only when no
                // customers remain.
                nodataView.setVisibility(View.GONE);
                mCustomerListViewSwitcher.setVisibility(View.VISIBLE);
                if (mArrayList.size() == 0) {
                    nodataView.setVisibility(View.VISIBLE);
                    mCustomerListViewSwitcher.setVisibility(View.GONE);
                } else {
                    // The adapter is built from mArrayList only on the first non-empty load; later
                    // loads refill mArrayList in place and rely on notifyDataSetChanged.
                    if (mCustomerListAdapter == null) {
                        mCustomerListAdapter = new CustomerListAdapter(ClientActivity.this,
                                mArrayList);
                        mListView.setAdapter(mCustomerListAdapter);
                    }
                    mCustomerListAdapter.notifyDataSetChanged();
                    mCustomerListViewSwitcher.showOnSuccessView();
                }
            }
        }
    }

    /**
     * Reads the phone's contacts in the background, replaces the app-wide contact list with them
     * and then runs syncCustomer, which also closes the progress dialog shown here.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            ArrayList<Contact> list = null;
            // Any exception while reading is swallowed and yields null; onPostExecute treats that
            // as no contacts, so every customer is then exported.
            try {
                list = CommonUtils.readContactsFromPhone(ClientActivity.this);
            } catch (Exception e) {
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> mListDataDB) {
            super.onPostExecute(mListDataDB);
            // Clearing first means contacts from an earlier sync do not linger when the new read
            // returns nothing.
            AppApplication.getInstance().getContactList().clear();
            // reading the contacts may have failed and left the list null
            if (mListDataDB != null && !mListDataDB.isEmpty()) {
                Log.i("size", "Contact: " + mListDataDB.size() + " size");
                AppApplication.getInstance().getContactList().addAll(mListDataDB);
            }
            syncCustomer();
        }
    }

}
