/*
 * Lets a BaseActivity get an image from the camera or the gallery and turns the result into a file
 * path for a SendPicListener. showTakePhotoView offers both choices, and each one starts an
 * activity for result on the activity with REQUEST_CODE_CAMERA or REQUEST_CODE_LOCAL. For the
 * camera, the output file is kept in cameraFile and returned by getCameraFile. A Uri given to
 * sendPicByUri is resolved to a path and handed to the listener.
 */
package com.sohu.focus.houseadvisor.ui.wrapperclasses;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.sohu.focus.houseadvisor.ui.base.BaseActivity;
import com.sohu.focus.lib.chat.utils.CommonUtils;
import com.sohu.focus.lib.chat.utils.PathUtil;
import com.sohu.focus.lib.chat.widget.TakePhotoDialog;

import java.io.File;

/**
 * 拍照类
 * 
 * 
 */
public class TakePhoto {

	// 拍照
	public final static int REQUEST_CODE_CAMERA = 18;

	// 图库
	public final static int REQUEST_CODE_LOCAL = 19;

	private BaseActivity mContext;

	/**
	 * Fixed prefix of each camera file name.
	 */
	private long mMyUID = 100L;

	// 照片的保存地址
	private File cameraFile;

	private SendPicListener mSendPicListener;

	public TakePhoto(BaseActivity context) {
		mContext = context;
	}

	public interface SendPicListener {
		public abstract void sendPic(String paths);
	}

	/**
	 * 显示拍照View
	 */
	public void showTakePhotoView() {
		TakePhotoDialog dialog = new TakePhotoDialog(mContext);
		dialog.setOnBtnClickListener(new TakePhotoDialog.OnBtnClickListener() {

			@Override
			public void onTakePhoto() {
				selectPicFromCamera();
			}

			@Override
			public void onNativePhoto() {
				selectPicFromLocal();
			}
		});
		dialog.show();
	}

	/**
	 * 选择图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker filtered to images is used; from 19 on, the
		// gallery is opened directly on the external images store.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		mContext.startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 拍照选择图片
	 */
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(mContext, "SD卡不存在，不能拍照", Toast.LENGTH_LONG).show();
			return;
		}
		PathUtil.getInstance().initDirs("test1", "test2", mContext);
		// The name joins the prefix and the current millisecond time, so 100 and 1234 give
		// 1001234.jpg; the camera writes the photo to this file through EXTRA_OUTPUT.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), mMyUID
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		mContext.startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	public File getCameraFile() {
		return cameraFile;
	}

	public void setStartForResultListener(
			SendPicListener mmSendPicListener) {
		mSendPicListener = mmSendPicListener;
	}

	public void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// A content Uri yields a cursor whose DATA column holds the file path; a null cursor is
		// treated as a file Uri, and its path is used directly.
		Cursor cursor = mContext.getContentResolver().query(selectedImage, null,
				null, null, null);
		if (cursor != null) {
			boolean found = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// An empty cursor or one without the data column gives no path.
			String picturePath = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
			cursor.close();

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(mContext, "找不到图片",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// With no listener set, the found path is dropped without notice.
			if (mSendPicListener != null) {
				mSendPicListener.sendPic(picturePath);
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(mContext, "找不到图片",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			if (mSendPicListener != null) {
				mSendPicListener.sendPic(file.getAbsolutePath());
			}
		}
	}

}
