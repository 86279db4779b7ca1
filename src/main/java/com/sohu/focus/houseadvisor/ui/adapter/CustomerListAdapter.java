/*
 * Supplies a list with one row per customer, showing the name, an optional remark, a sync-state
 * icon and a phone area that starts a call. Rows are recycled through a ViewHold stored in each
 * row's tag. The adapter keeps a reference to the caller's list rather than a copy. The context
 * must be a ClientActivity, because the constructor casts it.
 */
package com.sohu.focus.houseadvisor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.activity.ClientActivity;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter{
	private ArrayList<Customer> mArrayList;
	/**
	 * Set by casting the constructor's Context, so any other Context type throws
	 * ClassCastException right away.
	 */
	private ClientActivity mContext;
	/**
	 * Reassigned on every phone tap, so it only ever holds the most recent call intent.
	 */
	protected Intent mIntent;
	/**
	 * Caches the child views of one inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static final class ViewHold{
		TextView mName;
		TextView mInfo;
		ImageView micon;
		LinearLayout mPhone;
	}
	public CustomerListAdapter(Context context,ArrayList<Customer> mArrayList) {
		this.mArrayList=mArrayList;
		mContext=(ClientActivity) context;
	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of failing.
		return (mArrayList!=null)?mArrayList.size():0;
	}
	@Override
	public Object getItem(int position) {
		return (mArrayList!=null)?mArrayList.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold mViewHolder=null;		
		// A null convertView means a new row: inflate it and attach a fresh holder with setTag.
		// Otherwise the holder is taken back from the recycled row's tag.
		if(convertView==null){
			mViewHolder=new ViewHold();
			convertView=View.inflate(mContext, R.layout.customer_list_item, null);
			mViewHolder.mName=(TextView)convertView.findViewById(R.id.tv_name);
			mViewHolder.mInfo=(TextView)convertView.findViewById(R.id.tv_info);
			mViewHolder.micon=(ImageView)convertView.findViewById(R.id.icon);
			mViewHolder.mPhone=(LinearLayout)convertView.findViewById(R.id.ll_phone);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHold)convertView.getTag();
		}
		if(mArrayList!=null && mArrayList.size()!=0){	
			final Customer mCustomer=mArrayList.get(position);
			mViewHolder.mInfo.setText(mCustomer.getRemark());
			mViewHolder.mName.setText(mCustomer.getName());
			// TextUtils.isEmpty treats both null and "" as empty, and GONE removes the remark from
			// layout. The VISIBLE branch is needed because a recycled row may still be hidden from
			// an earlier customer.
			if(TextUtils.isEmpty(mCustomer.getRemark())){
				mViewHolder.mInfo.setVisibility(View.GONE);
			}else{
				mViewHolder.mInfo.setVisibility(View.VISIBLE);
			}
			// Only status 1 shows the saved icon; any other value shows the call icon.
			if(mCustomer.getLocalSyncStatus()==1){
				mViewHolder.micon.setImageResource(R.drawable.customers_saved);
			}else{
				mViewHolder.micon.setImageResource(R.drawable.customer_call_h);
			}
			
			// The listener is replaced on every bind, and it captures the final mCustomer, so a
			// recycled row always dials the customer bound to it now.
			mViewHolder.mPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// ACTION_CALL with a "tel:" URI places the call directly rather than opening
					// the dialer, which on Android requires the CALL_PHONE permission.
					mIntent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mCustomer.getPhone()));
					mContext.startActivity(mIntent);
				}
			});
		}
		
		return convertView;
	}

}
