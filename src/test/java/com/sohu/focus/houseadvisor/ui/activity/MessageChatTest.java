/*
 * Robolectric tests of the message tab and the chat screens, run as a logged-in consultant against
 * a stub chat server and a stub backend. Setup clears the DBManager singleton, starts the servers
 * and logs in. It marks the account authenticated and builds the chat service from the start
 * intent the app recorded. Once the service reports it is connected, setup builds MainActivity and
 * takes its "message" child activity. Each test pushes buyer messages or announcements into the
 * stub chat server and polls with await until the list shows them. It then drives clicks and
 * checks the started intents, dialogs, toasts, unread counts and the messages the server received.
 */
package com.sohu.focus.houseadvisor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.BackendLogin;
import com.sohu.focus.houseadvisor.Constants;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DBManager;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.lib.chat.AnnouncementActivity;
import com.sohu.focus.lib.chat.ChatUtils;
import com.sohu.focus.lib.chat.MessageManager;
import com.sohu.focus.lib.chat.service.ChatService;
import com.sohu.focus.lib.chat.widget.ListMessageSwitcher;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServers;
import stubs.chat.ChatServer;

/** The message tab and the chat against the chat server replacement, as a logged-in, authenticated consultant. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatTest {
	/**
	 * The expected nickname 搜狐网友5678 in the tests ends in BUYER's last four digits.
	 */
	private static final String PHONE = "13900000001";
	private static final long BUYER = 20125678;

	/**
	 * The consultant uid returned by the login, used as the sender and the receiver in the chat
	 * intents and messages.
	 */
	private long me;
	private StubServers servers;
	private ServiceController<ChatService> service;
	private ActivityController<MainActivity> main;
	private MessageListActivity messageTab;

	@Before
	public void logInAndOpenTheMessageTab() throws Exception {
		// Nulls the static dbManager field so database state held by an earlier test in the same
		// JVM is not reused.
		Field f = DBManager.class.getDeclaredField("dbManager");
		f.setAccessible(true);
		f.set(null, null);
		servers = StubServers.start(0);
		me = BackendLogin.logIn(servers, PHONE);
		AccountManger.getInstance().setUserAuthenticated(true);
		AppApplication.getInstance().startChatService();
		// Under Robolectric, startChatService only records the start intent, so the service is
		// built from that intent and given create plus one startCommand (flags 0, startId 1) by
		// hand.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service = Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1);
		// The activity is built only after the stored connection_status equals STATUS_CONNECTED,
		// so the message tab starts against a connected chat.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ChatUtils.STATUS_CONNECTED.equals(ChatUtils.getData("connection_status", ""));
			}
		});
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The message tab is a child activity held by MainActivity's LocalActivityManager under
		// the id "message".
		messageTab = (MessageListActivity) main.get().getLocalActivityManager().getActivity("message");
	}

	@After
	public void stop() {
		service.destroy();
		servers.stop();
	}

	@Test
	public void buyerMessageIsListedByNicknameOpensTheChatAndTheReplyReachesTheServer() throws Exception {
		// Buyer to consultant: BUYER sends to me, and the consultant should see one unread
		// session.
		servers.chat().buyerSend(BUYER, me, "7", "这个楼盘还有三居吗");
		final ListView list = sessionList();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sessions(list).getCount() == 1;
			}
		});
		// The row comes from the unwrapped session adapter. tv_dot shows the unread count of 1,
		// and the first tab's tabflag marks that unread mail is waiting.
		View row = sessions(list).getView(0, null, list);
		assertEquals("搜狐网友5678", text(row, R.id.tv_user_name_chat));
		assertEquals("这个楼盘还有三居吗", text(row, R.id.tv_user_message_chat));
		assertEquals("1", text(row, R.id.tv_dot));
		assertEquals(View.VISIBLE, tabHost().getTabWidget().getChildAt(0).findViewById(R.id.tabflag).getVisibility());

		// The clicked position adds the header count, because the ListView's own adapter puts its
		// header rows before the session rows.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(me, open.getLongExtra("from", 0));
		assertEquals(BUYER, open.getLongExtra("to", 0));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("搜狐网友5678", text(chat.getWindow().getDecorView(), R.id.title_center));
		ListView conversation = (ListView) chat.findViewById(R.id.listview);
		// The buyer's text is checked at conversation position 1, and opening the chat must reset
		// the manager's unread count to 0.
		assertEquals("这个楼盘还有三居吗", text(conversation.getAdapter().getView(1, null, conversation), R.id.tv_chatcontent));
		assertEquals(0, MessageManager.getInstance(chat).getUnreadCount());

		((EditText) chat.findViewById(R.id.et_id)).setText("有的，欢迎周末来看房");
		chat.findViewById(R.id.tv_send_msg).performClick();
		// Returning null for an empty list keeps await polling until the stub server has recorded
		// at least one message addressed to BUYER.
		List<ChatServer.Msg> toBuyer = await(new Callable<List<ChatServer.Msg>>() {
			public List<ChatServer.Msg> call() {
				List<ChatServer.Msg> l = servers.chat().messagesTo(BUYER);
				return l.isEmpty() ? null : l;
			}
		});
		assertEquals("有的，欢迎周末来看房", toBuyer.get(0).content);
		assertEquals(me, toBuyer.get(0).from);
	}

	@Test
	public void aPickedPictureTheGalleryHasNoFileForIsNotSent() throws Exception {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("from", me).putExtra("to", BUYER)).setup().get();
		chat.findViewById(R.id.iv_takephoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_native_photo).performClick();
		// Returns a content Uri with no file behind it as the gallery result; the activity answers
		// with the 找不到图片 toast instead of sending.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingASessionFromTheLongPressMenuRemovesIt() throws Exception {
		servers.chat().buyerSend(BUYER, me, "7", "你好");
		final ListView list = sessionList();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sessions(list).getCount() == 1;
			}
		});
		final int position = list.getHeaderViewsCount();
		// onContextItemSelected reads the row from the item's menu info, so the fake item supplies
		// an AdapterContextMenuInfo holding the header-adjusted position and no view.
		RoboMenuItem delete = new RoboMenuItem(R.id.delete_contact) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
		messageTab.onContextItemSelected(delete);
		assertEquals(0, sessions(list).getCount());
		assertTrue(MessageManager.getInstance(RuntimeEnvironment.getApplication()).getSessions().isEmpty());
		// Once the only session is gone, the empty state shows btn_get_score, and clicking it
		// switches the host to tab 2.
		View getScore = messageTab.findViewById(R.id.btn_get_score);
		assertEquals(View.VISIBLE, getScore.getVisibility());
		getScore.performClick();
		assertEquals(2, tabHost().getCurrentTab());
	}

	@Test
	public void aSecondLoginElsewhereBringsTheKickedOutDialog() throws Exception {
		// A second client connects to the chat WebSocket with the same uid and a token from a
		// fresh login. Its handlers are empty because only the connection matters. The running
		// service is then expected to start an activity whose conflict extra is
		// PUBLIC_KEY_TOKEN_KICKOUT.
		WebSocketClient other = new WebSocketClient(new URI("ws://127.0.0.1:" + wsPort() + "/?uid=" + me + "&token="
				+ BackendLogin.login(servers, PHONE).get("accessToken").asText() + "&userType=1")) {
			public void onOpen(ServerHandshake h) {
			}

			public void onMessage(String m) {
			}

			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
		assertTrue(other.connectBlocking());
		Intent conflict = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		});
		other.closeBlocking();
		assertEquals(Constants.PUBLIC_KEY_TOKEN_KICKOUT, conflict.getIntExtra("conflict", 0));
		// Hands the conflict intent to the already running MainActivity, which is expected to show
		// the connect_conflict alert.
		main.newIntent(conflict);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.get().getString(R.string.connect_conflict), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the positive button so the LoginRegisterActivity start is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void savingTheBuyerFromTheChatOpensTheEditorWithUidAndPhone() throws Exception {
		// The message text carries a phone number, and the test expects the editor's Customer to
		// receive exactly that number.
		servers.chat().buyerSend(BUYER, me, "7", "我的电话是13912345678，方便时联系");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the unread count of 1 means the message is stored before the chat
				// opens, so it sits at conversation position 1.
				return MessageManager.getInstance(RuntimeEnvironment.getApplication()).getUnreadCount() == 1;
			}
		});
		Intent open = new Intent().putExtra("from", me).putExtra("to", BUYER).putExtra("nick", "搜狐网友5678");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView conversation = (ListView) chat.findViewById(R.id.listview);
		View save = conversation.getAdapter().getView(1, null, conversation).findViewById(R.id.savePhone);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		IntentForResult editor = shadowOf(chat).getNextStartedActivityForResult();
		Bundle data = editor.intent.getBundleExtra("intentData");
		Customer customer = (Customer) data.getSerializable("customer");
		// Customer.getUid returns an int, so the long BUYER is narrowed for the comparison.
		assertEquals((int) BUYER, customer.getUid());
		assertEquals("13912345678", customer.getPhone());
		CustomerAddUpdateDeleteActivity form = Robolectric.buildActivity(CustomerAddUpdateDeleteActivity.class, editor.intent).setup().get();
		// Runs queued main-looper tasks so the form has filled et_cphone from the passed Customer
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13912345678", ((EditText) form.findViewById(R.id.et_cphone)).getText().toString());
	}

	@Test
	public void aConsultantNotYetPassedSeesServerSessionsAndTheChatStartsOncePassed() throws Exception {
		// Logs in a second consultant who is not yet authenticated. The service built in setup
		// stays running, and startChatService is called again for the new account.
		long uid = BackendLogin.logIn(servers, "13900000077");
		AccountManger.getInstance().setUserAuthenticated(false);
		AppApplication.getInstance().startChatService();
		servers.chat().buyerSend(BUYER, uid, "7", "你好");
		messageTab = (MessageListActivity) Robolectric.buildActivity(MainActivity.class).setup().get().getLocalActivityManager()
				.getActivity("message");
		final ListView list = sessionList();
		// The session from the server shows up in the list even though the consultant has not
		// passed.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sessions(list).getCount() == 1;
			}
		});
		// Each getNextStartedService call removes one recorded intent, so this empty loop drains
		// the queue until null. The later await then sees only a start caused by onResume.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		servers.backend().setAuthenticated(uid, 1);
		// After the backend marks the uid as passed, resuming the tab is expected to start the
		// chat service with the focus_chat_service_advisor action and to set the local
		// authenticated flag.
		messageTab.onResume();
		Intent started = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			}
		});
		assertEquals(messageTab.getString(R.string.focus_chat_service_advisor), started.getAction());
		assertTrue(AccountManger.getInstance().isUserAuthenticated());
		assertEquals(1, MessageManager.getInstance(messageTab).getUnreadCount());
	}

	@Test
	public void announcementsReachTheListAndOpenWithAndWithoutPicture() throws Exception {
		// Two announcements, one without a picture and one with an image URL on the stub server;
		// the session list shows them together as a single row.
		servers.chat().addAnnouncement("开盘通知", "本周六开盘", null);
		servers.chat().addAnnouncement("样板间开放", "欢迎带客参观", "http://" + System.getProperty("focus.server") + "/chat/image/1");
		final ListView list = sessionList();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sessions(list).getCount() == 1;
			}
		});
		list.performItemClick(sessions(list).getView(0, null, list), list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AnnouncementActivity.class.getName(), open.getComponent().getClassName());
		AnnouncementActivity notices = Robolectric.buildActivity(AnnouncementActivity.class, open).setup().get();
		final ListView rows = (ListView) notices.findViewById(R.id.lv_id);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		// The announcement added second is expected at row 0 with its picture view, and the first
		// one at row 1.
		View withPicture = rows.getAdapter().getView(0, null, rows);
		assertEquals("欢迎带客参观", text(withPicture, R.id.tv_detail));
		assertNotNull(withPicture.findViewById(R.id.iv_content));
		assertEquals("本周六开盘", text(rows.getAdapter().getView(1, null, rows), R.id.tv_content));
	}

	private TabHost tabHost() {
		return (TabHost) main.get().findViewById(android.R.id.tabhost);
	}

	private ListView sessionList() {
		return ((ListMessageSwitcher) messageTab.findViewById(R.id.listStatePackage)).getSuccessView();
	}

	/**
	 * Unwraps the HeaderViewListAdapter so the counts and views cover session rows only, not
	 * header or footer rows.
	 */
	private static ListAdapter sessions(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The chat server's WebSocket port: the backend's port (focus.server) + 1. */
	private int wsPort() {
		// focus.server holds host:port; everything after the first colon is parsed and one is
		// added, so a backend on port 8080 gives a WebSocket port of 8081.
		String server = System.getProperty("focus.server");
		return Integer.parseInt(server.substring(server.indexOf(':') + 1)) + 1;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for up to 10 s. Each round first runs queued main-looper tasks and then calls the
	 * condition; the 20 ms sleep sits in the loop update, so the first check comes without delay.
	 * A non-null result other than Boolean.FALSE is returned, which lets a callable say "not yet"
	 * with either null or false. A timeout throws AssertionError.
	 */
	private static <T> T await(Callable<T> until) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = until.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
		}
		throw new AssertionError("timed out");
	}
}
