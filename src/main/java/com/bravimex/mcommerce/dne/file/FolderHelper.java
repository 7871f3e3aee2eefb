/*
 * Checks external storage and creates the app's folder on it, publishing that folder's path in
 * StringPool.filePath for other code to use.
 */
package com.bravimex.mcommerce.dne.file;

import android.os.Environment;
import android.util.Log;

import com.bravimex.mcommerce.dne.constants.StringPool;

import java.io.File;

/**
 * 关于sdcard中文件相关检测和处理
 */
public class FolderHelper {

	private static FolderHelper sInstance;

	public static FolderHelper getInstance() {
		if (sInstance == null) {
			sInstance = new FolderHelper();
		}
		return sInstance;
	}
	public boolean getSdcarStatus() {
		String mSdState = Environment.getExternalStorageState();//getExternalStorageState()检测sdcard是否可用的方法
		// Only the fully mounted state counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(mSdState);//当sdcard已安装/可用时，return true 
		
	}

	/**
	 * 创建文件夹
	 */
	public boolean createFolder() {
		boolean mIsCreated = false;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();//获取sdcard路径
			StringPool.filePath = sdcardDir.getPath() + File.separator
					+ "Bravimex";//sdcard路径，再加上/，再加上Amway
			File mFile = new File(StringPool.filePath);//用filePath来创建File类对象，方便后面用File  
			if (!mFile.exists()) {//判断mFile是否存在
				mFile.mkdirs();//创建目录，包括路径中不存在的父目录
			}
			// The result of mkdirs is not checked, so true means only that no exception was
			// thrown, and StringPool.filePath is already set either way.
			mIsCreated = true;
		} catch (Exception e) {
			Log.e("DNE", e.getMessage());
		}
		return mIsCreated;
	}
}
