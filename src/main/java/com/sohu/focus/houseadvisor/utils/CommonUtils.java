/*
 * Static helpers shared by the app. They show toasts, including one reusable custom toast,
 * validate and format strings and dates, and map network and server error codes to messages. Other
 * helpers find the local IPv4 address, read asset text, confirm and place a phone call, test
 * whether another app is in front, and collect phone contacts. The only shared state is the custom
 * toast and its text view, created on first use by showCustomToast and reused after that.
 */
package com.sohu.focus.houseadvisor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.houseadvisor.AppApplication;
import com.sohu.focus.houseadvisor.R;
import com.sohu.focus.houseadvisor.model.Contact;
import com.sohu.focus.lib.chat.model.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * Held across calls so repeated showCustomToast calls reuse one toast and change only its
	 * text.
	 */
	private static Toast mCustomToast;
	
	private static TextView mToastText = null;

	public static void makeToast(Context context, String message) {
		makeToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void makeToast(Context context, String message, int duration) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}

	public static void makeToast(Context context, int resId, int duration) {
		Toast toast = Toast.makeText(context, resId, duration);
		toast.show();
	}
	
	/**
	 * 判断手机格式是否正确
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Requires exactly 11 digits starting with 1. "10000000000" matches, while a number with a
		// "+" prefix or spaces does not.
		p = Pattern.compile("^1\\d{10}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
	
	/**
	 * 显示自定义toast
	 * 
	 * @param text
	 */
	public static void showCustomToast(String text) {
		// The toast is built once with the application context, inflating custom_toast and
		// centering it. Later calls skip this block.
		if (null == mCustomToast) {
			mCustomToast = new Toast(AppApplication.getInstance());
			View toastView = View.inflate(AppApplication.getInstance(),
					R.layout.custom_toast, null);
			mToastText = (TextView) toastView.findViewById(R.id.text);
			mCustomToast.setView(toastView);
			mCustomToast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
		}
		mToastText.setText(text);
		mCustomToast.show();
	}

	/**
	 * Network, auth and no-connection errors share the no-network text. Server, timeout and parse
	 * errors share the retry text. A null code shows nothing.
	 */
	public static void netErrorTost(FocusResponseError.CODE errorCode) {
		if (errorCode != null) {
			String tostStr = null;
			switch (errorCode) {
			case NetworkError:
			case AuthFailureError:
			case NoConnectionError:
				tostStr = AppApplication.getInstance().getString(
						R.string.no_network);
				break;
			case ServerError:
			case TimeoutError:
			case ParseError:
				tostStr = AppApplication.getInstance().getString(
						R.string.load_filed_try);
				break;
			}
			showCustomToast(tostStr);
		}
	}
	
	/*********************************** 获得本地网络地址 ******************************************/

	public static String getLocalIp() {
		// Walks interfaces and their addresses in enumeration order and returns the first
		// non-loopback IPv4 address. Returns "" when none is found or a SocketException occurs.
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return ipaddress;
	}

	/*********************************** 从assets读取文件 *********************************************/
	public static String getContentFromAssetsFile(Context context,
			String filePath) {
		// Stays null when the asset cannot be opened.
		String result = null;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream in = assetManager.open(filePath);
			result = readTextFile(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies 1024-byte chunks until read returns -1. ByteArrayOutputStream.toString() decodes with
	 * the platform default charset. On a read error the bytes gathered so far are returned.
	 */
	private static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toString();
	}

	/*************************************** 拨打电话 *******************************/
	public static void callPhone(final Activity context, final String phoneNum) {
		// The call starts only after the user taps confirm. ACTION_CALL dials directly rather than
		// opening the dialer, which needs the CALL_PHONE permission.
		new AlertDialog.Builder(context).setTitle("确定拨打电话").setMessage(phoneNum)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ phoneNum));
								context.startActivity(intent);
							}
						}).setCancelable(true).create().show();
	}

	/*********************************** 字符串或文字编辑相关 ****************************************/

	public static boolean notEmpty(String text) {
		// Exact complement of isEmpty. The literal "null", one ideographic space and one ASCII
		// space count as empty, but two spaces count as not empty.
		return text != null && !text.equals("") && !text.equals("null")
				&& !text.equals("\u3000") && !text.equals(" ");
	}

	public static boolean isEmpty(String text) {
		return text == null || text.equals("")
				|| text.equals("\u3000") || text.equals(" ") || text.equals("null");
	}

	/**
	 * 格式化php返回的时间数据(20141203--->>2014-12-03)
	 * 
	 * @param phpDate
	 * @return
	 */
	public static String parsePhpDate(String phpDate) {
		// "20141203" becomes "2014-12-03". If parsing fails the input string is returned
		// unchanged.
		SimpleDateFormat sdfor = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = sdfor.parse(phpDate);
			SimpleDateFormat outSdf = new SimpleDateFormat("yyyy-MM-dd");
			phpDate = outSdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return phpDate;
	}
	
	/**
	 * Input is milliseconds since the epoch, formatted in 24-hour time in the device's default
	 * time zone.
	 */
	public static String msStampToDate(long msStampDate) {
		Date date = new Date(msStampDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	public static String msStampToSimpleDate(long msStampDate) {
		Date date = new Date(msStampDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	/*************************************** loading,tost提示 **************************************************/
	/**
	 * 判断图片url是否合法
	 *
	 * @param imageUrl
	 * @return
	 */
	public static boolean isImageUrlValid(String imageUrl) {
		// A string without a scheme and host, such as a bare relative path, yields an empty host
		// and is rejected.
		if(TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(Uri.parse(imageUrl).getHost())) {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据返回的错误类型显示错误信息
	 * @param response
	 * @param content
	 */
	public static void showErrorCodeTip(BaseResponse response, Context content) {
		// Any type not listed keeps the generic server_err text.
		String errorMsg = content.getString(R.string.server_err);
		int errorCode = response.getType();
		switch (errorCode) {
		case -2:
			errorMsg = "您输入的手机号码不合规格，请重新输入";
			break;
		case 3:
			errorMsg = "此手机号获取验证码间隔小于1分钟，请稍后重试";
			break;
		case 4:
			errorMsg = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 5:
			errorMsg = "此ip获取验证码次数超限，请稍后重试";
			break;
		case 6:
			errorMsg = "此手机号的登录错误次数超限，请稍后重试";
			break;
		case 7:
			errorMsg = "ip登陆错误次数超限，请稍后重试";
			break;
		default:
			break;
		}
		makeToast(content, errorMsg);
	}
	
	/**
	 * Uses its own code numbering. Here 3 means too many requests, while in showErrorCodeTip 3
	 * means the interval was under a minute.
	 */
	public static void showRequestCookieError(int errorCode, Context content) {
		String errorMsg = content.getString(R.string.server_err);
		switch (errorCode) {
		case -1:
			errorMsg = "验证码错误";
			break;
		case 1:
			errorMsg = "您输入的手机号码不合规格，请重新输入";
			break;
		case 2:
		case 3:
			errorMsg = "获取次数过多，请24小时后重新尝试，谢谢";
			break;
		case 4:
		case 5:
			errorMsg = "此ip登录次数超限，请稍后重试";
			break;
		case 6:
			errorMsg = "此手机号的登录错误次数超限，请稍后重试";
			break;
		default:
			break;
		}
		makeToast(content, errorMsg);
	}
	
	/**
	 * 判断APP是否处于后台
	 * @param context  上下文参数
	 * @return True为后台，false为前台
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
	  // Checks only the top task. It returns true only when that task's top activity belongs to
	  // another package, and false when the list is empty.
	  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	  List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	  if (!tasks.isEmpty()) {
	    ComponentName topActivity = tasks.get(0).topActivity;
	    if (!topActivity.getPackageName().equals(context.getPackageName())) {
	      return true;
	    }
	  }
	  return false;
	}

	public static ArrayList<Contact> readContactsFromPhone(Context context)
			throws Exception {
		ArrayList<Contact> listOfContacts = new ArrayList<Contact>();
		ContentResolver cr = context.getContentResolver();
		// A null or empty cursor yields an empty list.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
		    while (cur.moveToNext()) {
		        String id = cur.getString(
		                cur.getColumnIndex(ContactsContract.Contacts._ID));
		        String name = cur.getString(cur.getColumnIndex(
		                ContactsContract.Contacts.DISPLAY_NAME));
		        // HAS_PHONE_NUMBER is read as a string and parsed, so only contacts with a
		        // positive value get the second query.
		        if (Integer.parseInt(cur.getString(cur.getColumnIndex(
		                ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
		            // Selects phone rows whose CONTACT_ID equals this contact's id, passed as a
		            // bound argument.
		            Cursor pCur = cr.query(
		                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
		                    null, 
		                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", 
		                    new String[]{id}, null);
		            while (pCur.moveToNext()) {
		            	// Builds one Contact per phone row, so a contact with two numbers appears
		            	// twice with the same name.
		            	Contact temp = new Contact(name);
		                String phoneNumber = pCur.getString(pCur.getColumnIndex(
		                        ContactsContract.CommonDataKinds.Phone.NUMBER));
		                temp.setPhone(phoneNumber);
		                listOfContacts.add(temp);
		            }
		            // Each per-contact phone cursor is closed before moving to the next contact.
		            pCur.close();
		        }
		    }
		}
		if (cur != null) {
		    cur.close();
		}
		return listOfContacts;
	}
}
