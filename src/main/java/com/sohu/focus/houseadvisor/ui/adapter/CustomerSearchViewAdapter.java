/*
 * Shows customers as single-line text rows containing only their names, using the platform
 * simple_list_item_1 layout. A holder cached in each row's tag lets recycled rows skip the view
 * lookup.
 */
package com.sohu.focus.houseadvisor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.model.Customer;

import java.util.List;

public class CustomerSearchViewAdapter extends BaseAdapter{
	private List<Customer> mArraylist;
	private Context mContext;
	public CustomerSearchViewAdapter(List<Customer> mArraylist, Context mContext) {
		this.mArraylist = mArraylist;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return (mArraylist!=null)?mArraylist.size():0;
	}

	@Override
	public Object getItem(int positon) {
		return (mArraylist!=null)?mArraylist.get(positon):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		// The customer is read before the recycle check, so position must be a valid index into
		// the list.
		Customer mCustomer=mArraylist.get(positon);
		ViewHolder mViewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
			mViewHolder=new ViewHolder();
			mViewHolder.mValue=(TextView)convertView.findViewById(android.R.id.text1);
			// TextView.setTextSize(float) takes scaled pixels, so this is 16sp.
			mViewHolder.mValue.setTextSize(16);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		mViewHolder.mValue.setText(mCustomer.getName());
		return convertView;
	}
	/**
	 * Holds the single text1 view of a row.
	 */
	public class ViewHolder{
		private  TextView mValue;
	}

}
