package com.bravimex.hub.crm.iteration.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File(文件)和Bitmap(图片)的保存工具类
 */
public class NYSavePhotoUtil {
	
	/**
	 * 保存图片(Bitmap)到SDCard
	 * @param bitmap	图片
	 * @param format	JPEG or PNG
	 * @param file		File
	 * @return 成功:true失败:false
	 */
	public static boolean saveImage2File(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
		//图片转数组
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 asks for the least lossy encoding; JPEG still loses some detail, and PNG
		// ignores the quality value.
		bitmap.compress(format, 100, baos);
		// The return value is taken before the buffer is closed; closing a ByteArrayOutputStream
		// does nothing, so the result is not affected.
		boolean flag = saveImage2File(baos.toByteArray(), file);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 保存文件到SDCard
	 * @param data	数据
	 * @param file	File 
	 * @return 成功:true失败:false
	 */
	public static boolean saveImage2File(byte[] data, File file) {		
		if (file == null) {
			return false;
		}
		//如果父文件不存在 新建
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		FileOutputStream outStream = null;
		try {
			// FileOutputStream would create the file anyway, and an existing file is truncated
			// rather than appended to.
			if (!file.exists()) {
				file.createNewFile();//创建文件
			}
			outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.flush();
			// The finally block still runs after this return, so the stream is closed on success
			// as well as on failure.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;	
	}	
}
