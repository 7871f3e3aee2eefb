/*
 * Lets the user pick a photo by camera or gallery from a full-screen popup, then turns the result
 * into a JPEG file path passed to IChooseUserIcon. A show method stores the activity, fragment and
 * callback and picks one file name for the session; a popup tap asks for permission and, once
 * granted, launches the camera or picker from the fragment. The host must forward its activity
 * result to result(), which compresses the image to a file, optionally displays it on the stored
 * ImageButton, and calls back. The static currentFilePath carries the file path from the camera
 * launch to result().
 */
package com.bravimex.hub.crm.pad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.file.HubFileProvider;
import com.bravimex.common.lib.permission.PermissionReq;
import com.bravimex.common.lib.utils.FileUtil;
import com.bravimex.hub.crm.iteration.photo.NYCompressPhotoUtil;
import com.bravimex.hub.crm.iteration.photo.NYSavePhotoUtil;
import com.bravimex.hub.crm.iteration.photo.NYToastUtil;
import com.bravimex.hub.crm.pad.R;
import com.bravimex.hub.crm.pad.common.Constants;
import com.bravimex.hub.crm.pad.helper.FileHelper;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CutOutImage implements View.OnClickListener {
	/**
	 * Request codes passed to fragment.startActivityForResult and matched again in result():
	 * camera, gallery pick and crop, in that order.
	 */
	private static final int REQUEST_CODE_1 = 1111;
	private static final int REQUEST_CODE_2 = 2222;
	private static final int REQUEST_CODE_3 = 3333;

	private static final int CROP = 180;
	private static final int X_OFF = 60;
	private static final int Y_OFF = 112;
	private Dialog permissionDialog;
	private IChooseUserIcon chooseUserIconCallBack;
	/**
	 * Static, so the path set when the camera is launched is still there when result() reads it,
	 * and it is shared by every instance.
	 */
	public static String currentFilePath = "";

	/**
	 * Chosen when a popup opens, from the current time in milliseconds; the camera file and the
	 * gallery copy of that session both use it.
	 */
	private String mImageName;
	private File mSdcardTempFile;
	private Uri mUri;
	public Activity mContext;
	private Fragment fragment;
	private PopupWindow mPopupWindow;
	/**
	 * Static and set only by showUserIconChoose; showChooseImg leaves it as is, so it keeps
	 * whatever an earlier call stored, or null if none.
	 */
	private static ImageButton mImageButton;

	/**
	 * 底部弹窗
	 */
	private TextView tv_item1;
	private TextView tv_item2;
	private TextView tv_cancel;

	/**
	 * relativeView must be an ImageButton, since it is cast and kept for later display of the
	 * chosen picture; the popup is anchored at the bottom.
	 */
	public PopupWindow showUserIconChoose(Activity context, Fragment fragment, View relativeView, IChooseUserIcon chooseUserIcon) {
		mImageName = "BRAVIMEX_ICON_" + System.currentTimeMillis() + ".jpg";
		mContext = context;
		this.fragment = fragment;
		mImageButton = (ImageButton) relativeView;
		chooseUserIconCallBack = chooseUserIcon;

		View popupWindowView = LayoutInflater.from(context).inflate(R.layout.crm_popup_choosebirthday, null, false);

		tv_item1 = (TextView) popupWindowView.findViewById(R.id.tv_item1);
		tv_item1.setText("拍照");
		tv_item1.setOnClickListener(this);

		tv_item2 = (TextView) popupWindowView.findViewById(R.id.tv_item2);
		tv_item2.setText("从相册选择");
		tv_item2.setOnClickListener(this);

		tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		mPopupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable goes with setOutsideTouchable(true) so that taps outside the
		// content dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0);
		return mPopupWindow;
	}


	/**
	 * Same popup as showUserIconChoose but centred, and without storing an ImageButton, so results
	 * only reach the callback.
	 */
	public PopupWindow showChooseImg(Activity context, Fragment fragment, View relativeView, IChooseUserIcon chooseUserIcon) {
		mImageName = "BRAVIMEX_ICON_" + System.currentTimeMillis() + ".jpg";
		mContext = context;
		this.fragment = fragment;
		chooseUserIconCallBack = chooseUserIcon;

		View popupWindowView = LayoutInflater.from(context).inflate(R.layout.crm_popup_choosebirthday, null, false);

		tv_item1 = (TextView) popupWindowView.findViewById(R.id.tv_item1);
		tv_item1.setText("拍照");
		tv_item1.setOnClickListener(this);

		tv_item2 = (TextView) popupWindowView.findViewById(R.id.tv_item2);
		tv_item2.setText("从相册选择");
		tv_item2.setOnClickListener(this);

		tv_cancel = (TextView) popupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		mPopupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.showAtLocation(relativeView, Gravity.CENTER, 0, 0);
		return mPopupWindow;
	}

	private void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Cleared even when not showing, so a later dismiss is a no-op until a show method creates
		// a new popup.
		mPopupWindow = null;
	}

	/**
	 * Only the three request codes are handled; any other falls through with no effect. With
	 * isCrop false the path only goes to the callback; with true it is also shown on the stored
	 * ImageButton before the callback.
	 */
	public void result(int requestCode, int resultCode, boolean isCrop, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_1:
				if (resultCode == Activity.RESULT_OK) {
					// Source and destination are the same file, so the camera capture is
					// recompressed in place.
					NYCompressPhotoUtil.compressImage2File(currentFilePath,
							Bitmap.CompressFormat.JPEG, new File(currentFilePath), 600);
					if (!isCrop) {
						if (chooseUserIconCallBack != null) {
							chooseUserIconCallBack.chooseUserIconCallBack(currentFilePath);
						}
					} else {
						setCropPicToView(currentFilePath);
					}
				} else {
					NYToastUtil.show(mContext, "拍照失败");
				}
				break;
			case REQUEST_CODE_2:
				if (resultCode == Activity.RESULT_OK) {
					// data must be non-null here; with RESULT_OK the picker returns the chosen
					// image URI in it.
					Uri uri = data.getData();
					// Resolves the picked content URI to a file path; the compression below writes
					// a copy under CRM_ROOT_PATH and leaves the picked file as it is.
					String pickedPath = FileUtil.getInstance().getPath(mContext, uri);
					// Gallery results are written to the session name under CRM_ROOT_PATH, the
					// same path a camera capture in this session uses, so a later result
					// overwrites an earlier one.
					currentFilePath = new File(Constants.CRM_ROOT_PATH, mImageName).getAbsolutePath();
					NYCompressPhotoUtil.compressImage2File(pickedPath,
							Bitmap.CompressFormat.JPEG, new File(currentFilePath), 600);

					if (!isCrop) {
						if (chooseUserIconCallBack != null) {
							chooseUserIconCallBack.chooseUserIconCallBack(currentFilePath);
						}
					} else {
						setCropPicToView(currentFilePath);
					}
				} else {
					NYToastUtil.show(mContext, "选择图片失败");
				}
				break;
			case REQUEST_CODE_3:
				if (resultCode == Activity.RESULT_OK) {
					// The crop result arrives as a bitmap in the intent extras rather than as a
					// file.
					setCropPicToView(data);
				} else {
					NYToastUtil.show(mContext, "裁剪图片失败");
				}
				break;
		}
	}

	/**
	 * 设置裁剪参数
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("return-data", true);
		fragment.startActivityForResult(intent, REQUEST_CODE_3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setCropPicToView(Intent picdata) {
		// Without extras nothing is saved and the callback is not called.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			// Built by plain concatenation, unlike new File(parent, child) elsewhere, so
			// CRM_ROOT_PATH must end with a separator for the file to land inside it.
			currentFilePath = Constants.CRM_ROOT_PATH + "BRAVIMEX_ICON_" + System.currentTimeMillis() + ".jpg";
			File savePicFile = new File(currentFilePath);
			NYSavePhotoUtil.saveImage2File(photo, Bitmap.CompressFormat.JPEG, savePicFile);
			if (mImageButton != null) {
				ImageDisplayUtils.displayUserIcon(mImageButton, "file://" + currentFilePath, 0, false);
			}
			if (chooseUserIconCallBack != null) {
				chooseUserIconCallBack.chooseUserIconCallBack(currentFilePath);
			}
		}
	}

	/**
	 * Performs no cropping: shows the file on the stored ImageButton, if any, and then hands the
	 * path to the callback.
	 */
	private void setCropPicToView(String imgName) {
		if (mImageButton != null) {
			ImageDisplayUtils.displayUserIcon(mImageButton, "file://" + imgName, 0, false);
		}
		if (chooseUserIconCallBack != null) {
			chooseUserIconCallBack.chooseUserIconCallBack(imgName);
		}
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	private String write(Bitmap bitmap) {
		byte[] bytes = Bitmap2Bytes(bitmap);
		String encode = Base64.encodeToString(bytes, Base64.DEFAULT);
		String saveBase64File = FileHelper.saveBase64File(encode, ShellSDK.getInstance().getCurrentAda(), "customer");
		return saveBase64File;
	}

	@Override
	public void onClick(View v) {
		// Both choices go through openAction; taps outside the content are handled by the popup
		// itself.
		if (v == tv_item1 || v == tv_item2) {
			openAction(v);
		} else if (v == tv_cancel) {
			dismiss();
		}
	}


	void openAction(View v) {
		if (v == tv_item1) {
			// The popup is dismissed only once permission is granted; on denial it stays open
			// while the permission dialog shows.
			PermissionReq.doRequest(mContext, 1, true, new PermissionReq.PermissionReqCallback() {
				@Override
				public void onGranted() {
					dismiss();
					mSdcardTempFile = new File(Constants.CRM_ROOT_PATH, mImageName);
					mUri = HubFileProvider.getFileUri(mContext, mSdcardTempFile);//拍照用获取系统相机当前拍到的图片 数据组成图片
					// Set before launching since the camera writes to the EXTRA_OUTPUT URI, and
					// result() finds that file through this field.
					currentFilePath = mSdcardTempFile.getAbsolutePath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
					fragment.startActivityForResult(intent, REQUEST_CODE_1);

				}

				@Override
				public void onDenied() {
					// The dialog's button only dismisses it; permission is not requested again.
					permissionDialog = DialogManager.getInstance().showPermissionUnavailableDialog(mContext, "摄像头/存储", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (permissionDialog != null) {
								permissionDialog.dismiss();
							}
						}
					});
					permissionDialog.show();
				}
			});

		} else if (v == tv_item2) {
			PermissionReq.doRequest(mContext, 2, true, new PermissionReq.PermissionReqCallback() {
				@Override
				public void onGranted() {
					dismiss();
					// Picks from the external image store; the returned URI is resolved to a file
					// path in result().
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					fragment.startActivityForResult(intent, REQUEST_CODE_2);
				}

				@Override
				public void onDenied() {
					permissionDialog = DialogManager.getInstance().showPermissionUnavailableDialog(mContext, "存储", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (permissionDialog != null) {
								permissionDialog.dismiss();
							}
						}
					});
					permissionDialog.show();
				}
			});
		}


	}


	private void choosePicCallback(Intent data) {
	}

	/**
	 * Receives the path of the resulting JPEG file.
	 */
	public interface IChooseUserIcon {
		void chooseUserIconCallBack(String imagePath);
	}


}
