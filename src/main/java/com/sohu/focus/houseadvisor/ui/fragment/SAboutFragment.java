/*
 * Shows an About Us screen whose contact view dials a phone number fetched for the user's city.
 * initData reads the city id stored under user_cityid and calls loadData only if one exists. The
 * click listener is attached only when the first returned entry has a non-empty phone. Without a
 * city id, on a server error, or on an empty list, this class gives the contact view no listener.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.http.Request;
import com.sohu.focus.houseadvisor.http.ResponseListener;
import com.sohu.focus.houseadvisor.model.AboutUsPhoneResponse;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;

import java.util.ArrayList;

public class SAboutFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Contact view, looked up in initView and given a click listener only after a usable phone
     * number arrives.
     */
    private View btnP;
    /**
     * Phone from the first response entry. The click listener reads this field at tap time.
     */
    private String phones;
    public static SAboutFragment getInstance() {
        SAboutFragment sAboutFragment = new SAboutFragment();
        return sAboutFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes from the XML
        // are not applied.
        return inflater.inflate(R.layout.s_about, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // LoginFragment writes this key after a successful login. Before any login the null
        // default skips the request entirely.
        String city = PreferenceManager.getInstance(getActivity()).getUserStringData("user_cityid", null);
        if (city!=null) {
            loadData(city);
        }
    }

    private void initView() {
        initTitle();
        // Looked up in the activity's view hierarchy rather than getView(), so it depends on the
        // fragment's view already being attached when onActivityCreated runs.
        btnP = getActivity().findViewById(R.id.tv_contact);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleHelper.setLeftOnClickLisenter(this);
        mTitleHelper.setCenterText("关于我们");
        mTitleHelper.setRightVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }
    private void loadData(String cityid) {
                String consultantInfoUrl =UrlUtils.getAbutPhone(cityid);
                LogUtils.i("tracer", "consultantInfoUrl " + consultantInfoUrl);
                new Request<AboutUsPhoneResponse>(getActivity()).url(consultantInfoUrl).cache(false)
                        .clazz(AboutUsPhoneResponse.class).listener(new ResponseListener<AboutUsPhoneResponse>() {
                    @Override
                    public void loadFromCache(AboutUsPhoneResponse response, long dateTaken) {
                    }
                    @Override
                    public void loadFinish(AboutUsPhoneResponse response, long dateTaken) {
                        if (response.getErrorCode() == 0) {
                            ArrayList<AboutUsPhoneResponse.Phone> data = response.getData();
                             // Only the first entry's phone is used; an empty list gives none.
                             phones = data.isEmpty() ? null : data.get(0).getPhone();
                                // With a null or empty phone no listener is set, so taps on the
                                // contact view do nothing.
                                if(!TextUtils.isEmpty(phones)){
                                    btnP.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View arg0) {
                                            // ACTION_CALL starts the call directly instead of
                                            // opening the dialer with the number filled in.
                                            Intent mIntent= new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phones) );           
                                            startActivity(mIntent); 
                                        }
                                    }); 
                                }
        
                        }
        
                    }
        
                    @Override
                    public void loadError(FocusResponseError.CODE errorCode)
                    {
                        // Network failures only show a toast, and the contact view stays without a
                        // listener.
                        CommonUtils.netErrorTost(errorCode);
                    }
        
                }).exec();
        }
}
