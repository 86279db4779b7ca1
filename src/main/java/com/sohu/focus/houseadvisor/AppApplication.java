/*
 * Application singleton that sets up the app at process start and holds process-wide state.
 * onCreate stores the instance that getInstance returns and selects the official environment. It
 * then sets up JPush, the device id, URL helpers, directories, location and screen size, and
 * registers a local receiver for two chat broadcasts. The kick-out broadcast and handler message 1
 * both clear the stored uid, refresh the JPush alias and tags, and reopen MainActivity with a
 * "conflict" extra. A new-message broadcast either posts a notification or flags MainActivity's
 * message tab. The class also caches the channel id, IP and city list, and keeps in-memory like
 * state per item key.
 */
package com.sohu.focus.houseadvisor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.sohu.focus.framework.app.FocusApplication;
import com.sohu.focus.framework.loader.RequestLoader;
import com.sohu.focus.framework.util.EnvironmentManager;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.houseadvisor.model.CitiesUnit;
import com.sohu.focus.houseadvisor.model.CityUser;
import com.sohu.focus.houseadvisor.model.Contact;
import com.sohu.focus.houseadvisor.ui.activity.MainActivity;
import com.sohu.focus.houseadvisor.ui.activity.SplashActivity;
import com.sohu.focus.houseadvisor.utils.AccountManger;
import com.sohu.focus.houseadvisor.utils.CommonUtils;
import com.sohu.focus.houseadvisor.utils.DefaultCities;
import com.sohu.focus.houseadvisor.utils.LocationManager;
import com.sohu.focus.houseadvisor.utils.PreferenceManager;
import com.sohu.focus.houseadvisor.utils.UrlUtils;
import com.sohu.focus.lib.chat.ChatAgent;
import com.sohu.focus.lib.chat.utils.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppApplication extends FocusApplication {

	/**
	 * 是否可以获取城市列表
	 */
	public static boolean HAVE_CITY_LIST = false;

	/**
	 * Liked flag per item key; a key is present only after saveItemStatus has been called for it.
	 */
	private Map<String, Boolean> itemStatus = new HashMap<String, Boolean>();
	/**
	 * Like count per item key, as adjusted by saveItemStatus.
	 */
	private Map<String, Integer> itemLikeCount = new HashMap<String, Integer>();
	/**
	 * 首页直接打开频道页
	 */
	private String mOpenHomeChannelPage = "";
	
	/**
	 * Returns the stored list itself, so changes made by callers change the application's list.
	 */
	public ArrayList<Contact> getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList<Contact> contactList) {
		this.contactList = contactList;
	}

	// 存储联系人信息
	private ArrayList<Contact> contactList = new ArrayList<Contact>();

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtils.i("Application onCreate......");
		// Set before initUtils, which reads mContext to reach the window service.
		mContext = this;
		EnvironmentManager.initEnvironment(EnvironmentManager.OFFICIAL_ENVIRONMENT);
		initUtils();

		LocalBroadcastManager mLocalBroadcastManager;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sohu.focus.lib.chat.TOKEN");
		//有新消息提示用户
		mFilter.addAction("com.sohu.focus.lib.chat.messagerev");
		mFilter.setPriority(0);
		// Because the receiver is local, only broadcasts sent through LocalBroadcastManager in
		// this process reach it; it stays registered for the life of the process.
		mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
	};

	@Override
	public void onLowMemory() {
		RequestLoader.getInstance(this).clearMemoryCache();
	}

	/**
	 * Created lazily by getHandler on the main looper.
	 */
	private Handler mHandler;
	// 唯一的账号的KEY
	private String mImei;
	private int mScreenWidth, mScreenHeight;
	/**
	 * Assigned in onCreate, so getInstance returns null before then.
	 */
	private static AppApplication mContext;
	private String mChannelId;
	private String mIp;
	private CitiesUnit mCitiesUnit;
	/**
	 * Created in initUtils and cleared and refilled on each setJpushAlias call, so setJpushAlias
	 * must not run before initUtils.
	 */
	private HashSet<String> mJpushTagSet;

	public Handler getHandler() {
		if (this.mHandler == null) {
			// Bound to the main looper, so handleMessage runs on the UI thread whatever thread
			// sends the message.
			this.mHandler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Message 1 means forced logout: it clears the token and uid, refreshes push
					// alias and tags, then wipes chat data and stops the chat service.
					if (msg.what == 1) {// 被迫下线
						PreferenceManager.getInstance(getApplicationContext()).saveUserData(Constants.PREFERENCE_KEY_ACCESS_TOKEN, null);
						PreferenceManager.getInstance(getApplicationContext()).saveUserData(Constants.PREFERENCE_KEY_UID, null);
						setJpushAlias();
						ChatAgent.clearLibPreferenceData();
						ChatAgent.stopAdvisior(getApplicationContext());

						Intent intent = new Intent(getInstance(), MainActivity.class);
						// NEW_TASK is required because the activity is started from the
						// application context, not from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("conflict", Constants.PUBLIC_KEY_TOKEN_KICKOUT);
						startActivity(intent);
					}

				}
			};
		}
		return this.mHandler;
	}

	private void initUtils() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		mJpushTagSet = new HashSet<String>();

		// If getDeviceId throws, for example without the phone permission, mImei stays null and
		// UrlUtils.init is skipped as well.
		try {
			TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mImei = mTm.getDeviceId();
			UrlUtils.init();
		} catch (Exception e) {

		}

		PathUtil pathUtil = PathUtil.getInstance();
		pathUtil.initDirs(null, "camera", this);
		LocationManager.getInstance(this).startLocate();

		// 获取屏幕的宽高
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		// Read once at startup; later rotation does not update the stored width and height.
		mScreenHeight = display.getHeight();
		// Needs mJpushTagSet, which is created above.
		setJpushAlias();
	}

	public void startChatService() {
		// "1" for an authenticated user, else "0"; this and groupid are captured once, while uid and
		// token are read on each call.
		final String auth = AccountManger.getInstance().isUserAuthenticated() ? "1" : "0";
		// Gives the chat library this app's request parameters before chat starts.
		com.sohu.focus.lib.chat.http.UrlUtils.init(UrlUtils.getRequestParam());
		// Defaults to "0" when no group is stored.
		final String groupid = PreferenceManager.getInstance(this).getUserStringData(Constants.PREFERENCE_KEY_GROUPID, "0");
		// Chat starts only when an access token is present; otherwise this method does nothing.
		if (CommonUtils.notEmpty(AccountManger.getInstance().getAccessToken())) {
			LogUtils.d("startChatService");
			ChatAgent.start(this, new ChatAgent.ParamsListener() {

				@Override
				public long getUid() {
					// Long.parseLong throws NumberFormatException if the uid is null, empty or not
					// numeric.
					return Long.parseLong(AccountManger.getInstance().getUid());
				}

				@Override
				public String getAccessToken() {
					return AccountManger.getInstance().getAccessToken();
				}

				@Override
				public String getGroupId() {
					return groupid;
				}

				@Override
				public String getUserAuthStatus() {
					return auth;
				}

				@Override
				public String getUrlParams() {
					return UrlUtils.getRequestParam();
				}

				@Override
				public int getUserType() {
					return 1;
				}

				@Override
				public String getDeviceToken() {
					// The device id read in initUtils doubles as the device token and can be null.
					return getInstance().getImei();
				}
			});
		}
	}

	public void setJpushAlias() {
		// A null default when no city is stored leaves the tag set empty.
		String city = PreferenceManager.getInstance(this).getUserStringData(Constants.PREFERENCE_KEY_CITYID, null);
		mJpushTagSet.clear();
		if (CommonUtils.notEmpty(city)) {
			// A stored city id of 12 gives the single tag "city_12".
			mJpushTagSet.add("city_" + city);
		}
		String uid = AccountManger.getInstance().getUid();
		if (uid != null && !TextUtils.isEmpty(uid)) {
			LogUtils.i("Have uid and set setAliasAndTags uid is " + uid);
			JPushInterface.setAliasAndTags(getApplicationContext(), uid, mJpushTagSet);
		} else {
			LogUtils.i("Do not have uid , but set setAliasAndTags");
			// With no uid, an empty alias is sent together with the tags.
			JPushInterface.setAliasAndTags(getApplicationContext(), "", mJpushTagSet);
		}
	}

	public String getImei() {
		return mImei;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public String getmOpenHomeChannelPage() {
		return mOpenHomeChannelPage;
	}

	public void setmOpenHomeChannelPage(String mOpenHomeChannelPage) {
		this.mOpenHomeChannelPage = mOpenHomeChannelPage;
	}

	public int getScreenHeigth() {
		return mScreenHeight;
	}

	public static AppApplication getInstance() {
		return mContext;
	}

	// 获取channelid
	public String getChannelId() {
		// If the meta-data value is null or empty, it is stored but fails this check, so the
		// lookup runs again on the next call.
		if (!TextUtils.isEmpty(mChannelId)) {
			return mChannelId;
		}
		String channelId = "";
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest entry has no meta-data, and the
			// NullPointerException catch turns that into "unknown".
			channelId = applicationInfo.metaData.getString("UMENG_CHANNEL");
			mChannelId = channelId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			mChannelId = "unknown";
		} catch (NullPointerException e) {
			e.printStackTrace();
			mChannelId = "unknown";
		}
		return mChannelId;
	}

	/**
	 * 获取本机ip地址
	 */
	public String getIP() {
		// A null or empty result is fetched again on the next call.
		if (TextUtils.isEmpty(mIp)) {
			mIp = CommonUtils.getLocalIp();
		}
		return this.mIp;
	}

	/**
	 * 获取当前版本的版本号
	 */
	public String getAppVersion() {
		return getString(R.string.version_name);
	}

	/**
	 * Stores the state after a toggle: liked true with likeCount 5 stores 6; liked false with 5
	 * stores 4, and with 0 the count is raised to 1 first, so it stores 0 rather than -1.
	 */
	public void saveItemStatus(String string, boolean liked, int likeCount) {
		itemStatus.put(string, liked);
		if (liked) {
			itemLikeCount.put(string, likeCount + 1);
		} else {
			if (likeCount == 0) {
				likeCount = 1;
			}

			itemLikeCount.put(string, likeCount - 1);
		}
	}

	public boolean getItemStatusContainsKey(String key) {
		return itemStatus.containsKey(key);
	}

	public boolean getItemStatus(String key) {
		// Unboxing throws NullPointerException for a key that was never saved, so callers check
		// getItemStatusContainsKey first.
		return itemStatus.get(key);
	}

	public int getItemCount(String key) {
		// Same rule as getItemStatus: only keys passed to saveItemStatus hold a count.
		return itemLikeCount.get(key);
	}

	/**
	 * Linear scan for any saved key that begins with the prefix; prefix "news_" matches a key
	 * "news_42".
	 */
	public boolean isItemChangeStartWithKey(String key) {
		boolean flag = false;
		Set<String> sets = itemStatus.keySet();
		for (String s : sets) {
			if (s.startsWith(key)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void reGetTokenBlockingRequest(boolean b) {

	}

	public CitiesUnit getCitiesUnit() {
		// Falls back to the built-in, sorted city list whenever nothing is cached or the cached
		// data is null or empty; within this class, mCitiesUnit is assigned only here.
		if (mCitiesUnit == null || mCitiesUnit.getData() == null || mCitiesUnit.getData().isEmpty()) {
			// 拿的是默认值
			mCitiesUnit = DefaultCities.getDefaultCities();
			mCitiesUnit.sortCity();
		}
		return mCitiesUnit;
	}

	/**
	 * 根据城市名字获取城市对象
	 * 
	 * @param name 城市名字
	 * @return 成功返回城市信息对象，失败返回null
	 */
	public CityUser getCityByCityName(String name) {
		CityUser city = null;
		if (getCitiesUnit() == null || getCitiesUnit().getData() == null || name == null) {
			return null;
		}
		for (CityUser tempCity : getCitiesUnit().getData()) {
			// Matches by containment, not equality: the name "Beijing City" matches a city named
			// "Beijing", and the first match in list order wins.
			if (CommonUtils.notEmpty(tempCity.getCityName()) && tempCity != null && name.contains(tempCity.getCityName())) {
				city = tempCity;
				break;
			}
		}
		return city;
	}

	/**
	 * 清除本地数据，用于退出登录
	 */
	public void clearLocalData(Context ctx) {
		// 清除uid
		PreferenceManager.getInstance(ctx).saveUserData(Constants.PREFERENCE_KEY_UID, "");
		// 清除accesstoken
		PreferenceManager.getInstance(ctx).saveUserData(Constants.PREFERENCE_KEY_ACCESS_TOKEN, null);
		// Unlike the forced-logout paths, the uid here becomes an empty string rather than null,
		// and the group resets to "0".
		PreferenceManager.getInstance(ctx).saveUserData(Constants.PREFERENCE_KEY_GROUPID, "0");
	}

	/**
	 * Built during instance construction, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.sohu.focus.lib.chat.TOKEN")) {
				// 被踢下线
				final PreferenceManager userPreference = PreferenceManager.getInstance(getApplicationContext());
				// Unlike handler message 1, this path clears only the uid, leaving the access
				// token and chat data in place.
				userPreference.saveUserData(Constants.PREFERENCE_KEY_UID, null);
				setJpushAlias();

				Intent intent2 = new Intent(getInstance(), MainActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("conflict", Constants.PUBLIC_KEY_TOKEN_KICKOUT);
				startActivity(intent2);
			} else if (action.equals("com.sohu.focus.lib.chat.messagerev")) {
				// In the background the user gets a system notification that opens SplashActivity;
				// in the foreground only the message tab marker is shown.
				if (CommonUtils.isApplicationBroughtToBackground(getApplicationContext())) {
					NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification n = new Notification(R.drawable.ic_launcher, "您收到了一条客户消息，别错过了噢！", System.currentTimeMillis());
					n.defaults = Notification.DEFAULT_ALL;
					Intent mIntent = new Intent();
					mIntent.setClass(context, SplashActivity.class);
					PendingIntent pi = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					n.setLatestEventInfo(context, "搜狐置业助手", "您收到了一条客户消息，别错过了噢！", pi);
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					// Id 0 is also used by PushNewsReceiver, so each posting replaces whichever
					// notification came before.
					mNM.notify(0, n);
				} else {
					// Touches MainActivity's UI only when a live, non-finishing instance exists.
					if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
						MainActivity.getInstance().showMessageTabFlags();
					}
				}
			}
		}
	};
}
