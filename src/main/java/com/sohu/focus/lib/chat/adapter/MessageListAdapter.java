/*
 * Binds each chat session to one list row, using the session's last message for the avatar, the
 * title, the preview text and the time, and the session's unread count for a badge. The hosting
 * Context must be a BaseMessageListActivity, because rows that are not announcements ask it for
 * the peer's nickname.
 */
package com.sohu.focus.lib.chat.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.lib.chat.BaseMessageListActivity;
import com.sohu.focus.lib.chat.R;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表：头像、名字（公告或列表界面的 getNickname）、最后一条消息、时间、未读数
 */
public class MessageListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * setData only swaps this reference, so the ListView shows the new list only after
	 * BaseAdapter's notifyDataSetChanged is called.
	 */
	private ArrayList<SessionList.Session> mList;

	public MessageListAdapter(Context context, ArrayList<SessionList.Session> list) {
		mContext = context;
		mList = list;
	}

	public void setData(ArrayList<SessionList.Session> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SessionList.Session getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call and a reused row never keeps
		// an older session's values.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.message_list_item, null);
		}
		SessionList.Session session = getItem(position);
		// Precondition: each session holds at least one message, because an empty messages list
		// makes get(-1) throw IndexOutOfBoundsException.
		ChatMessage msg = session.getMessages().get(session.getMessages().size() - 1);
		// A sender uid of -1 marks a system announcement, which gets the announcement icon and a
		// fixed title instead of a nickname lookup.
		boolean announcement = msg.getFrom() == -1;
		((ImageView) convertView.findViewById(R.id.help_view_chat)).setImageResource(announcement ? R.drawable.gonggaoicon
				: R.drawable.head_default);
		((TextView) convertView.findViewById(R.id.tv_user_name_chat)).setText(announcement ? "公告"
				: ((BaseMessageListActivity) mContext).getNickname(msg.getPeer()));
		((TextView) convertView.findViewById(R.id.tv_user_message_chat))
				.setText(msg.getMsgType() == ChatMessage.TYPE_PICTURE ? "[图片]" : msg.getContent());
		((TextView) convertView.findViewById(R.id.tv_time_chat)).setText(formatTime(msg.getTime()));
		TextView dot = (TextView) convertView.findViewById(R.id.tv_dot);
		dot.setVisibility(session.getCount() > 0 ? View.VISIBLE : View.GONE);
		// The badge caps at three characters: a count of 150 shows "99+", 5 shows "5", and a count
		// of 0 hides the badge.
		dot.setText(session.getCount() > 99 ? "99+" : String.valueOf(session.getCount()));
		return convertView;
	}

	/** 今天的显示时分，更早的显示月日 */
	public static String formatTime(long time) {
		// A time from today formats as hour and minute (e.g. "14:05"), and any earlier time
		// formats as month and day in MM-dd form.
		String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
