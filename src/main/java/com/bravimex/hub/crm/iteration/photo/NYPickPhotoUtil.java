/*
 * Lets the user take a photo or pick one from the gallery through a bottom popup, starts the
 * camera, gallery or system crop activity with one of three request codes, and handles each result
 * in activityResult. The static currentFilePath is the state all steps share: the popup methods
 * clear it, the camera button sets it before the camera starts, the gallery branch points it at a
 * compressed copy, and the crop branch points it at the saved crop. Callers pass their
 * onActivityResult arguments to activityResult and read currentFilePath once an
 * IActivityResultHandler callback fires. A width or height of zero skips cropping.
 */
package com.bravimex.hub.crm.iteration.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.utils.FileUtil;
import com.bravimex.hub.crm.R;

import java.io.File;
import java.io.IOException;

/**
 * 选择图片工具类
 */
@SuppressLint("InflateParams")
public class NYPickPhotoUtil {
	/** 从相册取图片 */
	public static final int request_code_pickPhotoFromGallery = 2000;
	/** 拍照取图片 */
	public static final int request_code_pickPhotoFromTakePhoto = 2001;
	/** 裁剪图片 */
	public static final int request_code_photoZoomClip = 2002;
	/** 当前的数据路径 */
	public static String currentFilePath = "";

	/**
	 * 拍照
	 * @param activity	activity
	 * @param view 弹窗依附的View
	 */
	public static void showSelectTakePhotoPopupWindow(final Activity activity, View view) {
		// The path is cleared when the popup opens, so if the user dismisses it without choosing,
		// currentFilePath stays empty.
		currentFilePath = "";
		final NYPopupWindowUtil pop = new NYPopupWindowUtil();
		View popView = LayoutInflater.from(activity).inflate(R.layout.ny_popupwindow_takephoto, null);
		TextView textView2 = (TextView) popView.findViewById(R.id.textView2);
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				// The camera writes into cameraDir under SDPATH, and mkdirs creates the folder
				// when it is missing so the output file has a parent.
				File path = new File(NYFileUtil.SDPATH + "cameraDir" + File.separator);
				if (!path.exists()) {
					path.mkdirs();
				}
				// The name is IMG_ plus the current millisecond count, so two shots taken in
				// different milliseconds never overwrite each other.
				String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
				File destFile = new File(path, fileName);
				// The path is stored before the camera starts because the camera result is not
				// read for a location; the take-photo branch of activityResult rotates and
				// compresses the file at this stored path.
				currentFilePath = destFile.getAbsolutePath();
				pickPhotoFromTakePhoto(activity, destFile, request_code_pickPhotoFromTakePhoto);
			}
		});
		// The popup view is sized MATCH_PARENT in both directions at zero offset.
		pop.showScreenBottom(view, popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null);
	}
	
	/**
	 * 相册选择和拍照
	 * @param activity		activity
	 * @param view			必须是一个View
	 */
	public static void showSelectGalleryPhotoTakePhotoPopupWindow(final Activity activity, View view) {
		currentFilePath = "";
		final NYPopupWindowUtil pop = new NYPopupWindowUtil();
		View popView = LayoutInflater.from(activity).inflate(R.layout.ny_popupwindow_gallery_or_takephoto, null);
		TextView textView1 = (TextView) popView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) popView.findViewById(R.id.textView2);
		TextView cancel_tv = (TextView) popView.findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				// The gallery result arrives under request code 2000, and its data carries the
				// picked image's uri, which the gallery branch resolves to a file path.
				pickPhotoFromGallery(activity, request_code_pickPhotoFromGallery);
			}
		});
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				File path = new File(NYFileUtil.SDPATH + "cameraDir" + File.separator);
				if (!path.exists()) {
					path.mkdirs();
				}
				String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
				File destFile = new File(path, fileName);
				currentFilePath = destFile.getAbsolutePath();
				pickPhotoFromTakePhoto(activity, destFile, request_code_pickPhotoFromTakePhoto);
			}
		});
		pop.showScreenBottom(view, popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, null);
	}
	
	/**
	 * 从相册取图片
	 */
	private static void pickPhotoFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 拍照取图片
	 */
	private static void pickPhotoFromTakePhoto(Activity activity, File destFile, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Passing the file uri as EXTRA_OUTPUT asks the camera to write the full image to
		// destFile, so the result handler reads that file rather than intent data.
		Uri uri = Uri.fromFile(destFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);	//返回原始图片
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**调用系统裁剪图片
	 * @param activity		activity
	 * @param file			需要裁剪的图片File
	 * @param outputX		裁剪后图片的宽度
	 * @param outputY		裁剪后图片的高度
	 * @param requestCode	request_code
	 */
	private static void photoZoomClip(Activity activity, File file, int outputX, int outputY, int requestCode) {
		// Wraps the file in a file uri and hands off to the uri overload, which builds the crop
		// intent.
		Uri uri = Uri.fromFile(file);
		photoZoomClip(activity, uri, outputX, outputY, requestCode);
	}
	
	/**
	 * 调用系统裁剪图片
	 * @param activity		activity
	 * @param uri				需要裁剪的图片uri
	 * @param outputX		裁剪后图片的宽度
	 * @param outputY		裁剪后图片的高度
	 * @param requestCode	request_code
	 */
	private static void photoZoomClip(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		// aspectX and aspectY of 1 force a square crop box, and return-data true asks for the
		// cropped bitmap in the result extras under "data", which the crop branch of
		// activityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// XY是裁剪框宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputXY是裁剪后图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 根据uri得到文件path
	 * @param context	context
	 * @param uri		uri
	 * @return 文件路径
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		// The path stays empty when the scheme is neither file nor content; a uri with no scheme
		// is treated as a plain file path.
		String path = "";
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// Only the first row's DATA column is read, which for a single media uri is that
			// image's path on disk.
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(columnIndex);
			cursor.close();
		}
		return path;
	}
	
	/**
	 * 处理选择摄影和跳转调用后的返回
	 * @param activity		activity
	 * @param requestCode	requestCode
	 * @param resultCode	resultCode
	 * @param data			data
	 * @param imageView		imageView(不为空就直接赋值)
	 * @param width			需要裁剪的宽度
	 * @param height		需要裁剪的高度
	 * @param iActivityResultHandler	回调接口
	 */
	public static void activityResult(Activity activity, int requestCode, int resultCode, Intent data, ImageView imageView, 
			int width, int height, IActivityResultHandler iActivityResultHandler) {
		// Each branch returns silently on RESULT_CANCELED, goes on for RESULT_OK (with non-null
		// data where the branch needs it), and shows a toast for any other result.
		switch (requestCode) {
		case request_code_pickPhotoFromGallery:
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			} else if (resultCode == Activity.RESULT_OK && data != null) {
				//图片处理
				String filepath = FileUtil.getInstance().getPath(activity, data.getData());
				// A compressed copy in cameraDir replaces the shared path, so later steps and callers
				// read it and not an old camera file; the user's original image in the gallery is
				// left as it is.
				File copy = new File(NYFileUtil.SDPATH + "cameraDir", "IMG_" + System.currentTimeMillis() + ".jpg");
				copy.getParentFile().mkdirs();
				currentFilePath = copy.getAbsolutePath();
				// The picked image is compressed into the new copy with the same 1048576 argument
				// used in the other compress calls.
				NYCompressPhotoUtil.compressImage2File(filepath, Bitmap.CompressFormat.JPEG, copy, 1048576);
				//校正图片的旋转方向
				// The copy takes the picked file's orientation, then is turned and compressed again.
				try {
					ExifInterface exif = new ExifInterface(currentFilePath);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, new ExifInterface(filepath).getAttribute(ExifInterface.TAG_ORIENTATION));
					exif.saveAttributes();
				} catch (IOException e) {
					// If reading or writing the orientation tag fails, the error is only logged
					// and the copy is still rotated and compressed.
					e.printStackTrace();
				}
				NYPhotoUtil.rotatePicture(currentFilePath);
				NYCompressPhotoUtil.compressImage2File(currentFilePath, Bitmap.CompressFormat.JPEG, copy, 1048576);
				// With a zero width or height the image is shown and the caller told at once;
				// otherwise the crop activity starts and the success callback waits for its
				// result.
				if (width == 0 || height == 0) {
					if (imageView != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						//压缩的比例
						options.inSampleSize = 8;
						imageView.setImageBitmap(BitmapFactory.decodeFile(currentFilePath, options));
					}
					if (iActivityResultHandler != null) {
						iActivityResultHandler.pickPhotoFromGallerySuccess();
					}
				} else {
					// The crop is given the gallery uri, not the compressed copy, and
					// currentFilePath moves to the saved crop when the crop activity returns.
					photoZoomClip(activity, data.getData(), width, height, request_code_photoZoomClip);
				}
			} else {
				NYToastUtil.show(activity, "选择图片失败");
			}
			break;
		case request_code_pickPhotoFromTakePhoto:
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				//校正图片的旋转方向
				NYPhotoUtil.rotatePicture(currentFilePath);
				// The rotated camera file is compressed back onto itself, so currentFilePath keeps
				// naming the same file.
				NYCompressPhotoUtil.compressImage2File(currentFilePath, Bitmap.CompressFormat.JPEG,new File(currentFilePath), 1048576);
				if (width == 0 || height == 0) {
					if (imageView != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						//压缩的比例
						options.inSampleSize = 8;
						imageView.setImageBitmap(BitmapFactory.decodeFile(currentFilePath, options));
					}
					if (iActivityResultHandler != null) {
						iActivityResultHandler.pickPhotoFromTakePhotoSuccess();
					}
				} else {
					// Unlike the gallery branch, the crop here starts from the rotated and
					// compressed camera file.
					File file = new File(currentFilePath);
					//处理图片
					photoZoomClip(activity, file, width, height, request_code_photoZoomClip);
				}
			} else {
				NYToastUtil.show(activity, "拍照失败");
			}
			break;
		case request_code_photoZoomClip:
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			} else if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The bitmap sits under "data" because the crop intent set return-data to
					// true.
					Bitmap bitmap = bundle.getParcelable("data");
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
					//将新的裁剪后的图路径保存
					currentFilePath = NYFileUtil.SDPATH + "DCIM/IMG0_" + System.currentTimeMillis() + ".jpg";
					//将裁剪后的图保存
					NYSavePhotoUtil.saveImage2File(bitmap, Bitmap.CompressFormat.JPEG, new File(currentFilePath));
					// By the time this callback fires, currentFilePath names the cropped JPEG
					// under DCIM.
					if (iActivityResultHandler != null) {
						iActivityResultHandler.photoZoomClipSuccess();
					}
				} else {
					NYToastUtil.show(activity, "裁剪图片失败,没有获取到裁剪的图片");
				}
			} else {
				NYToastUtil.show(activity, "裁剪图片失败");
			}
			break;
		}
	}
	
	/**
	 * Only one callback fires per finished flow: when a crop follows a pick or a photo, only
	 * photoZoomClipSuccess is called, and the pick callbacks are skipped.
	 */
	public interface IActivityResultHandler {
		void pickPhotoFromGallerySuccess();
		void pickPhotoFromTakePhotoSuccess();
		void photoZoomClipSuccess();
	}
}
