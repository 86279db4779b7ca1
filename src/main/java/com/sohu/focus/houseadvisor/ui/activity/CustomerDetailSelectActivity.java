/*
 * Shows a list of strings passed in by the caller and returns the one the user taps.
 * initIntentData reads the title, items and request code, initData binds them to a
 * CustomerDetailBaseListAdapter, and onItemClick sends the chosen text back and closes the screen.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.ui.adapter.CustomerDetailBaseListAdapter;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 所有修改客户基本信息中，ListView基本页面
 */
public class CustomerDetailSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String title;

    private String className;

    private ListView mListView;

    private CustomerDetailBaseListAdapter mAdapter;

    private ArrayList<String> mListData;

    private Class<?> clazz;

    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_basechoose_list);
        initView();
        initData();
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        super.initIntentData(bundle);
        if (bundle != null) {
            className = bundle.getString("className");
            title = bundle.getString("title");
            code = bundle.getInt("requestCode");
            // The items come from the "tempMap" string list, and "requestCode" is stored in code
            // so the reply can carry the same code.
            mListData = bundle.getStringArrayList("tempMap");
        }
    }

    private void initData() {
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        mAdapter = new CustomerDetailBaseListAdapter(mListData, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The title's right button is hidden because a single tap on an item completes the choice.
        mTitleHelper.setRightVisibility(View.INVISIBLE);
        mTitleHelper.setCenterText(title);
        mTitleHelper.setLeftOnClickLisenter(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishCurrent();
            }
        });

    }

    private void initView() {
        super.initTitle();
        mListView = (ListView) findViewById(R.id.lv_temp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String value = (String) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        // The tapped string goes back under "key" along with the code received from the caller, so
        // one screen can serve several fields.
        backForResult(CustomerDetailSelectActivity.class, bundle, code);
        finishCurrent();
    }

}
