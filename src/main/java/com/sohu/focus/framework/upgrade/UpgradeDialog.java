/*
 * Dialog that shows release notes for an update. Confirming downloads the package on a background
 * thread to upgrade.apk in the external cache directory, shows percentage progress, then launches
 * the system installer. Results from the worker thread come back through a main-looper Handler, so
 * the view fields are only touched on the UI thread. A strict dialog cannot be cancelled, hides
 * its cancel button and stays open after the installer starts.
 */
package com.sohu.focus.framework.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.focus.focusframework.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级对话框：显示更新说明，确定后下载安装包（显示进度）并交给系统安装；strict 时不能取消
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

	private final String mDescription;
	private final boolean mStrict;
	private final String mUrl;
	private final int mIconRes;
	/**
	 * Carries progress, install and failure handling from the download thread to the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgressBar;
	private View mOkView;
	/**
	 * Set while a download runs so repeated taps on confirm cannot start a second one; cleared on
	 * failure or install.
	 */
	private boolean mDownloading;

	public UpgradeDialog(Context context, String description, boolean strict, String url, int iconRes) {
		super(context);
		mDescription = description;
		mStrict = strict;
		mUrl = url;
		mIconRes = iconRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_dialog);
		// Strict mode blocks back-button and outside-touch dismissal; the cancel button is hidden
		// as well below.
		setCancelable(!mStrict);
		((TextView) findViewById(R.id.up_titles)).setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
		((TextView) findViewById(R.id.upgrade_content)).setText(mDescription);
		mProgressBar = (ProgressBar) findViewById(R.id.lib_pb);
		mOkView = findViewById(R.id.upgrade_ok);
		mOkView.setOnClickListener(this);
		View cancel = findViewById(R.id.upgrade_cancel);
		cancel.setOnClickListener(this);
		cancel.setVisibility(mStrict ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upgrade_cancel) {
			dismiss();
		} else if (v.getId() == R.id.upgrade_ok && !mDownloading) {
			// The flag and the disabled button are set before the thread starts, so a second click
			// sees them at once.
			mDownloading = true;
			mOkView.setEnabled(false);
			mProgressBar.setProgress(0);
			mProgressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}
	}

	private void download() {
		// Fixed file name: each download overwrites the previous package.
		final File apk = new File(getContext().getExternalCacheDir(), "upgrade.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			// getContentLength is -1 when unknown; then no progress is posted and the bar stays at
			// 0 until install sets it to 100.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int count;
				long done = 0;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					if (total > 0) {
						// done is a long so done * 100 cannot overflow; 3 MB of 12 MB gives 25.
						final int percent = (int) (done * 100 / total);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressBar.setProgress(percent);
							}
						});
					}
				}
			} finally {
				in.close();
				out.close();
			}
			// Install is posted only after both streams are closed, so the installer sees the
			// complete file.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					install(apk);
				}
			});
		} catch (Exception e) {
			// Any failure, a non-200 status included, re-enables confirm and hides the bar so the
			// user can try again.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloading = false;
					mOkView.setEnabled(true);
					mProgressBar.setVisibility(View.GONE);
					Toast.makeText(getContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void install(File apk) {
		mDownloading = false;
		mProgressBar.setProgress(100);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when the dialog's context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		// Strict dialogs remain on screen after the installer opens.
		if (!mStrict)
			dismiss();
	}
}
