/*
 * Fills the message tab with the list of chat sessions and a header that reports chat connection
 * problems, and opens a chat or announcement screen when a row is tapped. The base class's
 * onMessageListChanged and onConnectStatusChanged callbacks feed the list and header, and
 * loadListData or loadSnapShot is chosen from the stored chat token and the auth flag. A
 * hasHeaderView flag tracks whether the header row is attached, which also corrects the row index
 * used when deleting a session from the context menu. Tab badge calls and the score button are
 * forwarded to the parent, which must be MainActivity.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.lib.chat.AnnouncementActivity;
import com.sohu.focus.lib.chat.BaseMessageListActivity;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.lib.chat.adapter.MessageListAdapter;
import com.sohu.focus.lib.chat.model.ChatMessage;
import com.sohu.focus.lib.chat.model.SessionList;
import com.sohu.focus.lib.chat.widget.ListMessageSwitcher;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageListActivity extends BaseMessageListActivity {

	private ListMessageSwitcher mViewSwitcher;
	private ListView mListView;
	/**
	 * The same list object is handed to the adapter, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SessionList.Session> listData = new ArrayList<SessionList.Session>();
	private MessageListAdapter listAdapter;
	private long sessionIdChating;
	private View headerView;
	private TextView statusTv;
	/**
	 * Read once when the activity is constructed and never refreshed here.
	 */
	private boolean auth = ChatAgent.getAuthStatus();
	private boolean hasHeaderView = false;

	private int count = 0;

	@Override
	public void onConnectStatusChanged(String status) {
		// The header is shown only for a disconnected or failed status while auth is set.
		// hasHeaderView keeps add and remove paired, so the header is never added twice. status
		// must not be null.
		if (auth && (status.equals(ChatUtils.STATUS_FAILED) || status.equals(ChatUtils.STATUS_DISCONNECTED))) {
			if (!hasHeaderView) {
				mListView.addHeaderView(headerView, null, false);
				hasHeaderView = true;
			}
			statusTv.setText(ChatUtils.getStatusOfString(status));
		} else {
			if (hasHeaderView) {
				mListView.removeHeaderView(headerView);
				hasHeaderView = false;
			}
		}
	}

	@Override
	public void onMessageListChanged(ArrayList<SessionList.Session> listDataChanged) {
		// Copies the incoming sessions into the adapter's list and then empties the caller's list.
		listData.clear();
		listData.addAll(listDataChanged);
		listDataChanged.clear();
		if (!listData.isEmpty()) {
			mViewSwitcher.showOnSuccessView();
			listAdapter.setData(listData);
		} else {
			// An empty list shows the no-data view and hides the message tab badge; the adapter is
			// notified in both cases.
			mViewSwitcher.showOnNoDataView();
			hideMessageTabFlags();
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basemessagelist);
		initView();
		// The list loads at creation only when a chat token is stored and auth is set; otherwise
		// it waits for onResume.
		if (ChatUtils.notEmpty(ChatUtils.getData("focus_chat_token", ""))) {
			if (auth)
				loadListData();
		}
	}

	private void initView() {
		initTitle();
		mViewSwitcher = (ListMessageSwitcher) findViewById(R.id.listStatePackage);
		mViewSwitcher.setmListener(new ListMessageSwitcher.OnGetScoreClickListener() {
			@Override
			public void onclick() {
				onGetScoreClickListener();
			}
		});

		mListView = mViewSwitcher.getSuccessView();
		headerView = View.inflate(this, R.layout.connection, null);
		statusTv = (TextView) headerView.findViewById(R.id.statusTV);
		listAdapter = new MessageListAdapter(this, listData);
		// The header is attached before setAdapter, which older ListView versions require; check()
		// removes it two seconds later if the connection is up.
		mListView.addHeaderView(headerView, null, false);
		hasHeaderView = true;
		mListView.setAdapter(listAdapter);
		// The loading view stays until onMessageListChanged or onResume switches it.
		mViewSwitcher.showOnLoddingView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read through the parent's adapter, which accounts for the header row, so
				// position needs no adjustment here.
				SessionList.Session s = (SessionList.Session) parent.getAdapter().getItem(position);
				int size = s.getMessages().size();
				// The last message of the session is taken as the newest; a session with no
				// messages would throw here.
				ChatMessage msg = s.getMessages().get(size - 1);
				sessionIdChating = msg.getSessionId();
				Intent intent = new Intent();
				Iterator<SessionList.Session> ml = listData.iterator();
				while (ml.hasNext()) {
					SessionList.Session ss = ml.next();
					// Sessions are matched on their first message's session id and their unread
					// count is reset to zero.
					if (ss.getMessages().get(0).getSessionId() == sessionIdChating) {
						ss.setCount(0);
					}
				}
				// A sender of -1 marks an announcement, which opens without any chat extras.
				if (msg.getFrom() == -1) { // 公告
					intent.setClass(MessageListActivity.this, AnnouncementActivity.class);
				} else {
					// When sendor is 2 the ids are swapped. For example, a message from 100 to 200
					// gives from 200, to 100, and the nickname of 100, so the other party is
					// always the nickname.
					if (msg.getSendor() == 2) {
						intent.putExtra("from", msg.getTo());
						intent.putExtra("to", msg.getFrom());
						intent.putExtra("nick", getNickname(msg.getFrom()));
					} else {
						intent.putExtra("from", msg.getFrom());
						intent.putExtra("to", msg.getTo());
						intent.putExtra("nick", getNickname(msg.getTo()));
					}
					intent.putExtra("groupId", msg.getGroupId());
					intent.putExtra("sessionId", msg.getSessionId());
					intent.putExtra("clientType", msg.getClientType());
					setIntent(intent);
				}
				startActivity(intent);
			}
		});
		registerForContextMenu(mListView);

		// Re-checks the stored connection status after 2000 ms, once initial loading has had time
		// to run.
		statusTv.postDelayed(new Runnable() {

			@Override
			public void run() {
				check();

			}
		}, 2000);
	}

	private void check() {
		String status = ChatUtils.getData("connection_status", "");
		// The header is shown for any stored status other than connected, including an empty one.
		if (auth && !status.equals(ChatUtils.STATUS_CONNECTED)) {
			if (!hasHeaderView) {
				mListView.addHeaderView(headerView, null, false);
				hasHeaderView = true;
			}
			statusTv.setText(ChatUtils.getStatusOfString(status));
		} else {
			if (hasHeaderView) {
				mListView.removeHeaderView(headerView);
				hasHeaderView = false;
			}
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_chat, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_contact) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int position = menuInfo.position;
			// The context menu position counts the header row, but the adapter is indexed
			// directly. For example, with the header shown, the second session is at position 2
			// and adapter index 1.
			if (hasHeaderView) {
				position = position - 1;
			} else {
				position = position + 0;
			}
			try {
				SessionList.Session ss = listAdapter.getItem(position);
				MessageManager.getInstance(this).deleteSession(ss.getMessages().get(0).getSessionId());
				loadSnapShot();
			} catch (Exception e) {
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		mTitleHelper.setLeftVisable(View.GONE);
		mTitleHelper.setCenterText("消息");
		mTitleHelper.setRightVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No session is marked as being chatted while the list is in front.
		sessionIdChating = 0;
		check();
		// With no chat token the no-data view shows; with a token, loadListData runs when auth is
		// unset and loadSnapShot runs when it is set.
		if (ChatUtils.isEmpty(ChatUtils.getData("focus_chat_token", ""))) {
			mViewSwitcher.showOnNoDataView();
			hideMessageTabFlags();
		} else if (!auth && ChatUtils.notEmpty(ChatUtils.getData("focus_chat_token", ""))) {
			loadListData();
		} else if (auth && ChatUtils.notEmpty(ChatUtils.getData("focus_chat_token", ""))) {
			loadSnapShot();
		}

	}

	/**
	 * Casts the parent, so this works only while the activity is hosted inside MainActivity's
	 * tabs.
	 */
	public void onGetScoreClickListener() {
		((MainActivity) getParent()).selectPage(5);
	}

	@Override
	public String getNickname(long uuid) {
		Customer c = DBManager.getInstance(this).getCustomerByUidAndState(uuid + "", 0);
		String nickName = "";
		final String defaultName = "搜狐网友";
		if ((uuid + "").length() <= 4) {
			nickName = defaultName + uuid;
		} else {
			String uu = (uuid + "").substring((uuid + "").length() - 4, (uuid + "").length());
			if (c == null) {
				nickName = defaultName + uu;
			} else {
				nickName = c.getName();
			}
		}
		return nickName;
	}

	/**
	 * Does not call the superclass; it only points the intent at ChatActivity and keeps the extras
	 * already set.
	 */
	@Override
	public void setIntent(Intent intent) {
		// 跳转聊天主页面
		intent.setClass(this, ChatActivity.class);

	}

	@Override
	public void showMessageTabFlags() {
		((MainActivity) getParent()).showMessageTabFlags();
	}

	@Override
	public void hideMessageTabFlags() {
		((MainActivity) getParent()).hideMessageTabFlags();
	}

	/**
	 * The chat service starts only when the stored flag is "0" and isAuthenticated is true. The
	 * flag then becomes "1", so a second true call does not restart it, and a false call stores
	 * "0".
	 */
	@Override
	public void startChatService(boolean isAuthenticated) {
		if (ChatUtils.getData("authenticated", "0").equals("0")
				&& isAuthenticated) {
			AccountManger.getInstance().setUserAuthenticated(true);
			AppApplication.getInstance().startChatService();
		}
		ChatUtils.saveData("authenticated", isAuthenticated ? "1" : "0");
	}

	/**
	 * Stops the chat agent when the message tab is destroyed, ignoring any exception it throws.
	 */
	@Override
	protected void onDestroy() {
		LogUtils.d("onDestroy  ---- MessageListActivity ");
		super.onDestroy();
		try {
			ChatAgent.stopAdvisior(getApplicationContext());
		} catch (Exception e) {

		}
	}
}
