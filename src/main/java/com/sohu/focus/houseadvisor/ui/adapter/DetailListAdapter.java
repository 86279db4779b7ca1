/*
 * Lists point-detail records as rows from integral_detail_item, each showing a task name, a score
 * and a creation time. setData swaps in a new list reference, while addData appends to the list
 * already held. Neither method refreshes the view, so callers must call notifyDataSetChanged
 * afterwards for the list to redraw.
 */
package com.sohu.focus.houseadvisor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.IntegralDetailItem;

import java.util.ArrayList;

public class DetailListAdapter extends BaseAdapter {
	
	private ArrayList<IntegralDetailItem> mArrayList;
	private Context mContext;
	private static final class ViewHold{
		TextView tv_title;
		TextView tv_score;
		TextView time;
	}
	public DetailListAdapter(Context context,ArrayList<IntegralDetailItem> mArrayList) {
		this.mArrayList=mArrayList;
		mContext=context;
	}

	@Override
	public int getCount() {
		// The row count comes straight from whichever list was set last.
		return this.mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralDetailItem mIntegralDetailItem=mArrayList.get(position);
		ViewHold mViewHolder=null;
		if(convertView==null){
			mViewHolder=new ViewHold();
			convertView=View.inflate(mContext, R.layout.integral_detail_item, null);
			mViewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			mViewHolder.tv_score=(TextView)convertView.findViewById(R.id.tv_score);
			mViewHolder.time=(TextView)convertView.findViewById(R.id.time);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHold)convertView.getTag();
		}
		mViewHolder.tv_title.setText(mIntegralDetailItem.getTaskName());
		// String.valueOf turns the score into text. A numeric score passed straight to
		// setText(int) would be taken as a string resource id.
		mViewHolder.tv_score.setText(String.valueOf(mIntegralDetailItem.getScore()));
		mViewHolder.time.setText(mIntegralDetailItem.getCreated());
		return convertView;
	}
	public void setData(ArrayList<IntegralDetailItem> mArrayList){
		this.mArrayList=mArrayList;
	}
	public void addData(ArrayList<IntegralDetailItem> mArrayList){
		// addAll changes the list currently held, which is the same object the caller passed to
		// the constructor or to setData.
		this.mArrayList.addAll(mArrayList);
	}

}
