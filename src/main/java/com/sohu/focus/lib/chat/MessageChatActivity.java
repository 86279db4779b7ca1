/*
 * Runs one conversation with peer uid mTo. initIntentData reads the extras. onCreate loads the
 * newest page of up to 20 messages from MessageManager and marks the peer read. A local receiver
 * appends incoming messages for this peer and swaps in updated copies of sent ones by msgId.
 * Sending text or a picture goes through ChatAgent, and the returned message is appended at once.
 * ChatAdapter chooses among four row layouts by message type and direction. The public stub
 * methods are hooks for subclasses.
 */
package com.sohu.focus.lib.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.houseadvisor.ui.wrapperclasses.TakePhoto;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.library.refreshlistview.view.ChatListView;
import com.sohu.focus.library.refreshlistview.view.OnRefresh;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与一位客户的聊天。启动参数：to（客户 uid）、nick，可选 groupId、clientType（from 为自己的 uid，发送时聊天库自己取）。
 * 历史从 MessageManager 分页读取（最新的在最后，列表顶部下拉加载更早的），新消息和发送结果由聊天服务广播。
 * 客户还不在客户本里时，标题右侧“存为客户”调用 saveCustomByNick，客户消息里的手机号可用 saveCustomByPhone 保存。
 */
public class MessageChatActivity extends BaseActivity implements OnRefresh {

	private static final int PAGE_SIZE = 20;
	/**
	 * Five minutes in milliseconds. A message sent more than this after the one above it shows its
	 * own timestamp.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000;
	/**
	 * Matches 1, then a digit from 3 to 9, then nine more digits, 11 in all. find() locates it
	 * anywhere in the text, for example inside "call 13800000000".
	 */
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

	private long mTo;
	private String mNick;
	private String mGroupId;
	private int mClientType;
	private boolean mInPhoneBook;

	private ChatListView mListView;
	private EditText mEditText;
	private final ArrayList<ChatMessage> mMessages = new ArrayList<ChatMessage>();
	private ChatAdapter mAdapter;
	private TakePhoto mTakePhoto;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatMessage msg = (ChatMessage) intent.getSerializableExtra(ChatAgent.EXTRA_MESSAGE);
			// Broadcasts without a message, or for other peers, are dropped.
			if (msg == null || msg.getPeer() != mTo) {
				return;
			}
			if (ChatAgent.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				// Marked read at once because the message is now on screen.
				MessageManager.getInstance(MessageChatActivity.this).markRead(mTo);
				addMessage(msg);
			} else {
				// A status broadcast carries a copy of a sent message. Replacing it by msgId
				// updates that row's spinner or failure icon. If nothing matches, the list stays
				// as it is.
				for (int i = 0; i < mMessages.size(); i++) {
					if (mMessages.get(i).getMsgId().equals(msg.getMsgId())) {
						mMessages.set(i, msg);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void initIntentData(Bundle bundle) {
		mTo = bundle.getLong("to");
		mNick = bundle.getString("nick");
		mGroupId = bundle.getString("groupId");
		mClientType = bundle.getInt("clientType");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_chat);
		// nick is optional. Without it, the title falls back to getNickname, which shows the uid
		// by default.
		if (mNick == null) {
			mNick = getNickname(mTo);
		}
		mListView = (ChatListView) findViewById(R.id.listview);
		mEditText = (EditText) findViewById(R.id.et_id);
		findViewById(R.id.tv_send_msg).setOnClickListener(this);
		findViewById(R.id.iv_takephoto).setOnClickListener(this);
		mAdapter = new ChatAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mTakePhoto = new TakePhoto(this);
		mTakePhoto.setStartForResultListener(new TakePhoto.SendPicListener() {
			@Override
			public void sendPic(String path) {
				addMessage(ChatAgent.sendPicture(mTo, path, mGroupId, mClientType));
			}
		});
		MessageManager manager = MessageManager.getInstance(this);
		// Offset 0 is the newest page, already reversed to oldest-first by getMessages.
		mMessages.addAll(manager.getMessages(mTo, 0, PAGE_SIZE));
		manager.markRead(mTo);
		mListView.setModeOkTranscript();
		IntentFilter filter = new IntentFilter(ChatAgent.ACTION_MESSAGE_RECEIVED);
		filter.addAction(ChatAgent.ACTION_MESSAGE_STATUS);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	@Override
	protected void initTitleView() {
		mTitleHelper.setLeftOnClickLisenter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishCurrent();
			}
		});
		mTitleHelper.setCenterText(mNick);
		mTitleHelper.setRightText("存为客户");
		mTitleHelper.setRightOnClickLisenter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCustomByNick(mTo, mNick);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从客户编辑页回来后客户可能已保存
		mInPhoneBook = hasInPhoneBook(mTo);
		// The save action shows only while the peer is not yet a customer. The redraw below
		// updates the save-phone buttons to match.
		mTitleHelper.setRightVisibility(mInPhoneBook ? View.GONE : View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_send_msg) {
			String text = mEditText.getText().toString().trim();
			if (text.length() > 0) {
				mEditText.setText("");
				addMessage(ChatAgent.sendText(mTo, text, mGroupId, mClientType));
			}
		} else if (v.getId() == R.id.iv_takephoto) {
			mTakePhoto.showTakePhotoView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TakePhoto.REQUEST_CODE_CAMERA) {
			File file = mTakePhoto.getCameraFile();
			if (file != null && file.exists()) {
				addMessage(ChatAgent.sendPicture(mTo, file.getAbsolutePath(), mGroupId, mClientType));
			}
		} else if (requestCode == TakePhoto.REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
			mTakePhoto.sendPicByUri(data.getData());
		}
	}

	private void addMessage(ChatMessage msg) {
		mMessages.add(msg);
		// refreshTop switches to setModeNoTranscript, so each append switches back to the mode set
		// in onCreate.
		mListView.setModeOkTranscript();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshTop() {
		// The offset is the number of messages already shown, so each pull reads the next older
		// 20. For example, with 40 loaded it reads the 41st to the 60th counted from the newest.
		ArrayList<ChatMessage> older = MessageManager.getInstance(this).getMessages(mTo, mMessages.size(), PAGE_SIZE);
		// When there are no older rows, the header shows its no-data text and the list is left
		// unchanged.
		if (older.isEmpty()) {
			mListView.setShowNotDataText();
			return;
		}
		mListView.setModeNoTranscript();
		mMessages.addAll(0, older);
		mAdapter.notifyDataSetChanged();
		mListView.hideHeaderView();
		// Selecting index older.size() keeps the row that was on top before the insert in view.
		// After prepending 20 rows, that row sits at index 20.
		mListView.setSelection(older.size());
	}

	@Override
	public void refreshBottom() {
	}

	@Override
	public void refreshClick() {
	}

	public void saveCustomByPhone(long uuid, String phone, String name) {
	}

	public void saveCustomByNick(long uuid, String nick) {
	}

	public String getNickname(long uuid) {
		return String.valueOf(uuid);
	}

	public boolean hasInPhoneBook(long uid) {
		return false;
	}

	private class ChatAdapter extends BaseAdapter {
		/**
		 * The order must match getItemViewType: 0 sent text, 1 received text, 2 sent picture, 3
		 * received picture.
		 */
		private final int[] mLayouts = { R.layout.row_sent_message, R.layout.row_received_message, R.layout.row_sent_picture,
				R.layout.row_received_picture };

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public ChatMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return mLayouts.length;
		}

		@Override
		public int getItemViewType(int position) {
			ChatMessage msg = getItem(position);
			// For example, a picture from the peer gives 2 + 1 = 3. Any type other than
			// TYPE_PICTURE counts as text.
			return (msg.getMsgType() == ChatMessage.TYPE_PICTURE ? 2 : 0) + (msg.getSendor() == ChatMessage.SENDOR_ME ? 0 : 1);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final ChatMessage msg = getItem(position);
			int type = getItemViewType(position);
			if (view == null) {
				view = View.inflate(MessageChatActivity.this, mLayouts[type], null);
			}
			TextView time = (TextView) view.findViewById(R.id.timestamp);
			// Each message is compared with the one above it, so the first row always shows a
			// time. A gap of 6 minutes exceeds the 5-minute limit and shows it.
			boolean showTime = position == 0 || msg.getTime() - getItem(position - 1).getTime() > TIME_GAP;
			time.setVisibility(showTime ? View.VISIBLE : View.GONE);
			time.setText(formatTime(msg.getTime()));
			if (type < 2) {
				((TextView) view.findViewById(R.id.tv_chatcontent)).setText(msg.getContent());
			} else {
				showPicture((ImageView) view.findViewById(R.id.iv_sendPicture), msg.getContent());
			}
			// Even types are the user's own messages. The spinner shows while sending and the
			// failure icon while failed. Tapping the icon resends the same object, and resend
			// marks it sending and saves it under the same msgId.
			if (type % 2 == 0) {
				view.findViewById(R.id.pb_sending).setVisibility(msg.getStatus() == ChatMessage.STATUS_SENDING ? View.VISIBLE : View.GONE);
				View failed = view.findViewById(R.id.msg_status);
				failed.setVisibility(msg.getStatus() == ChatMessage.STATUS_FAILED ? View.VISIBLE : View.GONE);
				// Listeners are set on every bind because a recycled view still holds the previous
				// message's listener.
				failed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatAgent.resend(msg);
						notifyDataSetChanged();
					}
				});
			} else if (type == 1) {
				// Only received text rows look for a phone number. The button is hidden once the
				// peer is a customer, and it saves the first match found.
				final Matcher phone = PHONE.matcher(msg.getContent());
				View save = view.findViewById(R.id.savePhone);
				save.setVisibility(!mInPhoneBook && phone.find() ? View.VISIBLE : View.GONE);
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveCustomByPhone(mTo, phone.group(), mNick);
					}
				});
			}
			return view;
		}
	}

	private void showPicture(ImageView view, String content) {
		// Content starting with http is loaded through RequestLoader. Anything else is read as a
		// local file path, which is what sendPicture stores for a picture just sent.
		if (content.startsWith("http")) {
			RequestLoader.getInstance(this).displayImage(content, view, ImageView.ScaleType.CENTER_CROP, R.drawable.head_default,
					R.drawable.msg_state_fail_resend, "chat", null);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, a sixteenth of the pixels, to limit memory use.
			options.inSampleSize = 4;
			view.setImageBitmap(BitmapFactory.decodeFile(content, options));
		}
	}

	private static String formatTime(long time) {
		// Today's messages show only the time. Older ones also show month and day.
		String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
