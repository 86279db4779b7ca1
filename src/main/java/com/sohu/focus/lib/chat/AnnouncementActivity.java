/*
 * Shows announcements in a ListView backed by mList. onCreate marks session -1 read in
 * MessageManager, then fetches the list through ChatAgent. The callback appends the result and
 * redraws, or shows a toast when the result is null. The adapter picks one of two row layouts
 * depending on whether an item has a picture URL.
 */
package com.sohu.focus.lib.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.lib.chat.model.Announcement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 公告列表（最新的在前），有图的公告显示图片
 */
public class AnnouncementActivity extends BaseActivity {

	private final ArrayList<Announcement> mList = new ArrayList<Announcement>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_main);
		mAdapter = new AnnouncementAdapter();
		((ListView) findViewById(R.id.lv_id)).setAdapter(mAdapter);
		MessageManager.getInstance(this).markRead(-1);
		ChatAgent.getAnnouncements(this, new ChatAgent.ResultListener<ArrayList<Announcement>>() {
			@Override
			public void onResult(ArrayList<Announcement> result) {
				// ChatAgent passes null for network errors and for replies whose errorCode is not
				// 0 or that fail to parse, so this one toast covers every failure.
				if (result == null) {
					showToast("加载失败，请重试");
					return;
				}
				// addAll appends to what is already in mList rather than replacing it.
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftOnClickLisenter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishCurrent();
			}
		});
		mTitleHelper.setCenterText("公告");
		mTitleHelper.setRightVisibility(View.GONE);
	}

	private class AnnouncementAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Announcement getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView recycle picture rows only into picture rows, so getView
			// can reuse a recycled view without checking its layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 means the picUrl is null or empty, and type 1 means the item has a picture.
			// The value must stay within 0 to getViewTypeCount() - 1.
			return TextUtils.isEmpty(getItem(position).getPicUrl()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Announcement a = getItem(position);
			boolean pic = getItemViewType(position) == 1;
			if (view == null) {
				// Inflated only when no recycled view is passed in. A recycled view already has
				// the right layout because ListView matches it by getItemViewType.
				view = View.inflate(AnnouncementActivity.this, pic ? R.layout.announcement_have_pic : R.layout.announcement_no_pic, null);
			}
			((TextView) view.findViewById(R.id.timestamp)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(a
					.getTime())));
			((TextView) view.findViewById(R.id.tv_title)).setText(a.getTitle());
			// Picture rows put the text in tv_detail and load the image with gonggaoicon as both
			// placeholder and error image. Text rows use tv_content.
			if (pic) {
				RequestLoader.getInstance(AnnouncementActivity.this).displayImage(a.getPicUrl(), (ImageView) view.findViewById(R.id.iv_content),
						ImageView.ScaleType.CENTER_CROP, R.drawable.gonggaoicon, R.drawable.gonggaoicon, "announcement", null);
				((TextView) view.findViewById(R.id.tv_detail)).setText(a.getContent());
			} else {
				((TextView) view.findViewById(R.id.tv_content)).setText(a.getContent());
			}
			return view;
		}
	}
}
