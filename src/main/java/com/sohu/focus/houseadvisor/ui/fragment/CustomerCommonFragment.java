/*
 * A form fragment for viewing, creating or editing one customer. It covers name, phone, price
 * range, remark and residence, plus three choice fields (preferred floor, sex, household
 * registration) picked in CustomerDetailSelectActivity. Setup runs in onActivityCreated: find the
 * views, attach listeners, then fill in defaults and the passed Customer. Mode 2 shows a delete
 * button wired to OnDeleteCustomerListener, and mode 3 makes the form read-only. getCustomerMode
 * copies the widgets into the Customer and valiData checks that copy, so hosts call
 * getCustomerMode first.
 */
package com.sohu.focus.houseadvisor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.activity.CustomerDetailSelectActivity;
import com.sohu.focus.houseadvisor.ui.base.BaseFragment;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.ValidDataEditNameWatcher;

import java.util.ArrayList;

/**
 * ValidFragment silences lint about the non-default constructors. Values passed through them are
 * not saved in arguments, so a fragment the system re-creates via the no-arg constructor has a
 * null customer and mode 0.
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class CustomerCommonFragment extends BaseFragment implements View.OnClickListener{
	// Only 2 (delete button shown) and 3 (read-only) change behaviour; every other value behaves
	// like the default 0.
	private int mode=0;
	private Context mContext;
	private Customer mCustomer;
	private View mView;
	private EditText mName,mcphone,mpriceL,mpriceR,mRemarket,mlive;
	private RelativeLayout mEnjoy,mSex,mhousehold;
	private TextView tvEnjoy,tvSet,tvhousehold;	
	private ArrayList<String> loveFloorArr;
	// loveFloor and householdRegistration are updated from selection results. setCustomerMode
	// reads the displayed labels instead, and recomputes sex from its label.
	private int loveFloor=0;
	private int sex=1;
	private ArrayList<String> sexArr;
	private String householdRegistration="本地";
	private ArrayList<String> housholdRegistrationArr;
	private View btnExit;
	private OnDeleteCustomerListener mDeleteCustomerListener;
	// Captured once in initData from the passed customer. They stay null when no customer was
	// given.
	private String currentPhone;
	private String name;
	
	public CustomerCommonFragment(){
		
	}
	
	public CustomerCommonFragment(Context mContext,Customer mCustomer) {
		this.mContext=mContext;
		this.mCustomer=mCustomer;
	}
	public CustomerCommonFragment(Context mContext,Customer mCustomer,int mode) {
		this.mContext=mContext;
		this.mCustomer=mCustomer;
		this.mode=mode;
	}
	public CustomerCommonFragment(Context mContext,Customer mCustomer,int mode,OnDeleteCustomerListener mDeleteCustomerListener) {
		this.mContext=mContext;
		this.mCustomer=mCustomer;
		this.mode=mode;
		this.mDeleteCustomerListener=mDeleteCustomerListener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.customer_common, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mView=getView();
		// initView must run first because the listener and data steps use the views it finds.
		// initData comes after initSetLinstener because setOnClickListener makes a view clickable
		// again, which would undo the mode 3 lock if the order were swapped.
		initView();
		initSetLinstener();
		initData();
	}

	private void initData() {
		initDefault();
		// The option lists must be built before setInitView, because getLovefloorString indexes
		// into loveFloorArr.
		setLoveFloorMap();
		setSexMap();
		setHousholdRegistrationMap();
		setInitView(mCustomer);
		if(mCustomer!=null){
			currentPhone=mCustomer.getPhone();
			name=mCustomer.getName();
		}
	}

	private void initDefault() {
		// Defaults are written first, so a null customer or an empty household registration still
		// shows a label.
		tvhousehold.setText("本地");
		tvSet.setText("男");
		tvEnjoy.setText("不限");
		// In mode 3 the fields are disabled and the three rows made unclickable, and the three
		// icons are hidden.
		if(mode==3){
			setEditInvalid(false);
		}
		if(mode==3){
			mView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_icon2).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_icon3).setVisibility(View.GONE);
		}
	}

	private void setInitView(Customer mCustomer) {
		if(mCustomer!=null){
			mName.setText(mCustomer.getName());
			mcphone.setText(mCustomer.getPhone());
			mpriceL.setText(String.valueOf(mCustomer.getPriceMin()));
			mpriceR.setText(String.valueOf(mCustomer.getPriceMax()));
			mRemarket.setText(mCustomer.getRemark());
			mlive.setText(mCustomer.getResidence());
			// An empty registration keeps the "本地" default already shown.
			if(!TextUtils.isEmpty(mCustomer.getHouseholdRegistration())){
				tvhousehold.setText(mCustomer.getHouseholdRegistration());
			}
			tvSet.setText(getSexString(mCustomer.getSex()));
			tvEnjoy.setText(getLovefloorString(mCustomer.getLoveFloor()));
		}
	}

	private void initSetLinstener() {
		mEnjoy.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mhousehold.setOnClickListener(this);
		if(mode==2){
			btnExit.setVisibility(View.VISIBLE);
			btnExit.setOnClickListener(this);
		}
		ValidDataEditNameWatcher mValidDataEditNameWatcher=new ValidDataEditNameWatcher(mName);
		mName.addTextChangedListener(mValidDataEditNameWatcher);
		// Restricts the phone field to the digits 0-9 and reports a numeric input type to the
		// keyboard.
		mcphone.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = { '1', '2', '3', '4', '5', '6',
                        '7', '8', '9', '0' };
                return numberChars;
            }
        });
	}

	private void initView() {
		mName=(EditText)mView.findViewById(R.id.tv_name);
		mcphone=(EditText)mView.findViewById(R.id.et_cphone);
		mpriceL=(EditText)mView.findViewById(R.id.et_price_l);
		mpriceR=(EditText)mView.findViewById(R.id.et_price_r);
		mRemarket=(EditText)mView.findViewById(R.id.ed_remarket);
		
		mEnjoy=(RelativeLayout)mView.findViewById(R.id.rl_enjoy);
		mSex=(RelativeLayout)mView.findViewById(R.id.rl_sex);
		mhousehold=(RelativeLayout)mView.findViewById(R.id.rl_household);
		
		mlive=(EditText)mView.findViewById(R.id.et_live);
		
		tvhousehold=(TextView)mView.findViewById(R.id.tv_household_type);
		tvEnjoy=(TextView)mView.findViewById(R.id.tv_type);
		tvSet=(TextView)mView.findViewById(R.id.tv_sex_type);
		btnExit=mView.findViewById(R.id.btn_exit);
	}
	
	// Copies every widget into mCustomer, creating a Customer if none was passed. An empty price
	// field leaves the previous value unchanged. Text that Integer.valueOf rejects, such as "12a"
	// or a number beyond int range, stores 0 instead.
	private void setCustomerMode(){
		if(mCustomer==null){
			mCustomer=new Customer();
		}
		mCustomer.setName(mName.getText().toString().trim());
		mCustomer.setPhone(mcphone.getText().toString().trim());
		String priceMin=mpriceL.getText().toString().trim();
		if(!TextUtils.isEmpty(priceMin)){
			try {
				mCustomer.setPriceMin(Integer.valueOf(priceMin));
			} catch (Exception e) {
				mCustomer.setPriceMin(0);
			}
		}
		String priceMax=mpriceR.getText().toString().trim();
		if(!TextUtils.isEmpty(priceMax)){
			try {
				mCustomer.setPriceMax(Integer.valueOf(priceMax));
			} catch (Exception e) {
				mCustomer.setPriceMax(0);
			}
		}
		mCustomer.setRemark(mRemarket.getText().toString().trim());
		mCustomer.setResidence(mlive.getText().toString().trim());
		// The choice fields are stored as codes decoded from their displayed labels, so the labels
		// must match the option lists exactly.
		String loveF=tvEnjoy.getText().toString().trim();
		mCustomer.setLoveFloor(getLovefloorInt(loveF));
		sex=getSexInt(tvSet.getText().toString().trim());
		mCustomer.setSex(sex);
		mCustomer.setHouseholdRegistration(tvhousehold.getText().toString().trim());		
	}
	
	private void setLoveFloorMap(){
		if(loveFloorArr==null){
			loveFloorArr=new ArrayList<String>();
			loveFloorArr.add("不限");
			loveFloorArr.add("低楼层");
			loveFloorArr.add("中楼层");
			loveFloorArr.add("高楼层");
			loveFloorArr.add("中高层");
		}
	}
	
	private void setSexMap(){
		if(sexArr==null){
			sexArr=new ArrayList<String>();
			sexArr.add("男");
			sexArr.add("女");
		}
	}
	
	private void setHousholdRegistrationMap(){
		if(housholdRegistrationArr==null){
			housholdRegistrationArr=new ArrayList<String>();
			housholdRegistrationArr.add("本地");
			housholdRegistrationArr.add("外地");
		}
	}
	
	// Returns the label's index in loveFloorArr, for example "中楼层" gives 2. An unknown label gives
	// 0, the same code as "不限".
	private int getLovefloorInt(String key){
		for (int i = 0; i <loveFloorArr.size(); i++) {
			if(key.equals(loveFloorArr.get(i))){
				return i;
			}
		}
		return 0;
	}
	
	// The inverse of getLovefloorInt: a code within 0-4 returns that label, and anything else,
	// such as 7, returns "不限".
	private String getLovefloorString(int key){
		for (int i = 0; i <loveFloorArr.size(); i++) {
			if(key==i){
				return loveFloorArr.get(i);
			}
		}
		return "不限";
	}
	
	// "男" maps to 1 and "女" to 2; any other text falls back to 1.
	private int getSexInt(String key){
		if("男".equals(key)){
			return 1;
		}else if("女".equals(key)){
			return 2;
		}
		return 1;
	}
	
	// Codes other than 1 and 2 display as "男".
	private String getSexString(int key){
		if(key==1){
			return "男";
		}else if(key==2){
			return "女";
		}
		return "男";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			if(data!=null){
				String result=data.getString("key");
				loveFloor=getLovefloorInt(result);
				tvEnjoy.setText(result);
			}
			break;
		case 2:
			if(data!=null){
				String resultsex=data.getString("key");
				sex=getSexInt(resultsex);
				tvSet.setText(resultsex);
			}
			break;
		case 3:
			if(data!=null){
				householdRegistration=data.getString("key");
				tvhousehold.setText(householdRegistration);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_enjoy:
			intentToSelect(loveFloorArr, 1,"中意楼层");
			break;
		case R.id.rl_sex:
			intentToSelect(sexArr, 2,"性别");
			break;
		case R.id.rl_household:
			intentToSelect(housholdRegistrationArr, 3,"户籍地");
			break;
		case R.id.btn_exit:
			if(mDeleteCustomerListener!=null){
				mDeleteCustomerListener.deleteCustomer();
			}
			break;
		default:
			break;
		}
	}
	
	// The bundle carries this class name, the option list, the code (also used as the request
	// code) and a title for the selection screen. overridePendingTransition runs after the launch
	// so the new screen uses these animations.
	private void intentToSelect(ArrayList<String> loveFloorMap,int code,String title){
		Bundle mBundle=new Bundle();
		mBundle.putString("className",this.getClass().getName().toString());
		mBundle.putStringArrayList("tempMap", loveFloorMap);
		mBundle.putInt("requestCode", code);
		mBundle.putString("title",title);
		goToOthersForResult(CustomerDetailSelectActivity.class, mBundle, code);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.wave_scale_out);
	}
	
	// Each call overwrites mCustomer from the current widget contents before returning it.
	public Customer getCustomerMode(){
		setCustomerMode();
		return mCustomer;
	}

	// true enables every field and makes the choice rows clickable; false locks them all.
	private void setEditInvalid(boolean bollean){
		mName.setEnabled(bollean);
		mcphone.setEnabled(bollean);
		mpriceL.setEnabled(bollean);
		mpriceR.setEnabled(bollean);
		mRemarket.setEnabled(bollean);
		mlive.setEnabled(bollean);
		mEnjoy.setClickable(bollean);
		mSex.setClickable(bollean);
		mhousehold.setClickable(bollean);
	}

	public interface OnDeleteCustomerListener{
		void deleteCustomer();
	}
	/**
	 * 检查电话是否已修改，未修改则返回false
	 */
	public boolean updataPhone(){
		return !mCustomer.getPhone().equals(currentPhone);
	}
	/**
	 * 获取当前启用的客户姓名
	 */
	public String getCurrentCustomerName(){
		return name;
	}
	/**
	 * 获取当前启用的电话
	 */
	public String getCurrentPhone(){
		// Falls back to the phone captured at init when the views have not been found yet.
		return (mcphone !=null)?mcphone.getText().toString().trim():currentPhone;
	}
	
	/**
	 * 关闭掉电话的修改
	 */
	public void forbidNotifyPhone(){
		mcphone.setEnabled(false);
	}
	
	// Checks run in order, and only the first failure is shown as a toast. For example, min 300
	// with max 200 fails the price check, while equal prices pass.
	public boolean valiData(){
		boolean vali=false;
		if(TextUtils.isEmpty(mCustomer.getName())){
			showToast("姓名不能为空");
		}else if(TextUtils.isEmpty(mCustomer.getPhone())){
			showToast("电话不能为空");
		}else if(mCustomer.getPriceMin()>mCustomer.getPriceMax()){
			showToast("请您正确填写心理价位");
		}else{
			vali=true;
		}
		return vali;
	}
}
