/*
 * Searches customers in the local database by name as the user types and opens the preview for a
 * tapped result. A TextWatcher queries DBManager on each non-empty change and refills the single
 * list that backs the adapter. A result of code 2 from the preview closes the search and reports
 * back to the caller with the same code.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.adapter.CustomerSearchViewAdapter;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户查找界面
 */
public class CustomerSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Owned by this activity and shared with the adapter, so results are changed in place and then
     * notifyDataSetChanged is called, never by replacing the list.
     */
    private List<Customer> mCustomerList;

    private CustomerSearchViewAdapter mCustomerSearchViewAdapter;

    private EditText autoCompleteTextView;

    private ListView listView;

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_search);
        initView();
        initData();
        initSetLinsenter();
    }

    private void initSetLinsenter() {

    }

    private void initData() {
        mCustomerList = new ArrayList<Customer>();
        mCustomerSearchViewAdapter = new CustomerSearchViewAdapter(mCustomerList, this);
        listView.setAdapter(mCustomerSearchViewAdapter);
    }

    private void initView() {
        autoCompleteTextView = (EditText) findViewById(R.id.edt_test);
        listView = (ListView) findViewById(R.id.ll_list);
        autoCompleteTextView.addTextChangedListener(new MyWatcher());
        mTextView = (TextView) findViewById(R.id.no_data);
        Button channl = (Button) findViewById(R.id.btn_channl);
        channl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishCurrent();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Customer mCustomer = (Customer) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", mCustomer);

        // Request code 2 opens the preview; an edit or delete there comes back through
        // onActivityResult.
        goToOthersForResult(CustomerPreViewActivity.class, bundle, 2);
        overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 2, the code CustomerPreViewActivity passes to setResult when an
        // edit or delete comes back, and only when data is present.
        switch (resultCode) {
        case 2:
            if (data != null) {
                backForResult(null, null, 2);
                finishCurrent();
            }
            break;
        }
    }

    private class MyWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String customerName = s.toString().trim();
            // Empty or whitespace-only text does not trigger a query, so clearing the box leaves
            // the last results on screen.
            if (!TextUtils.isEmpty(customerName)) {
                List<Customer> nameList = DBManager.getInstance(CustomerSearchActivity.this).getAllCustomersFromName(
                        customerName);
                mCustomerList.clear();
                mCustomerList.addAll(nameList);
                // With no matches the "no data" text replaces the list; with at least one match
                // the list comes back.
                if (mCustomerList.size() == 0) {
                    mTextView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    mTextView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                mCustomerSearchViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }
}
