/*
 * Downloads the update APK described by the application's UpdateAppObj into a temporary file, then
 * copies the finished file to its final name. If a partial file exists, the download resumes from
 * its end. downLoad reports progress in fileLen and hasDownLoad and stops when mIsStop is set. It
 * sets isFinish once the byte count matches the expected length.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.UpdateAppObj;
import com.bravimex.mcommerce.ui.ScreenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckForUpdateUtil {
	private static CheckForUpdateUtil checkForUpdateUtil;
	private URL url;
	private FileOutputStream out;
	private RandomAccessFile randomF;
	private InputStream mIn;
	private HttpURLConnection conn;
	private Context mCon;
	private File mDownFile;
	public boolean hadExist = false;
	public int fileLen;
	public int hasDownLoad;
	public boolean mIsStop = false;
	private UpdateAppObj downLoadObj;
	public boolean isFinish = false;

	public CheckForUpdateUtil(Context con) {
		mCon = con;
	}

	/**
	 * Creates the shared instance once; later calls ignore their Context and return the first
	 * instance.
	 */
	public static CheckForUpdateUtil getInstance(Context mCon) {
		if (checkForUpdateUtil == null) {
			checkForUpdateUtil = new CheckForUpdateUtil(mCon);
		}

		return checkForUpdateUtil;
	}

	/**
	 * Resumable download of the update APK
	 */
	public int downLoad() {
		try {
			downLoadObj = ObjectPool.mApplication.getUpdateAppObj();
			url = new URL(downLoadObj.getCurPath());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(400000);

			mDownFile = new File(StringPool.filePath + "/"
					+ downLoadObj.getAppVersion() + ".apk_tmp");
			// A non-empty temp file is treated as partial: e.g. 5000 bytes on disk sends
			// "bytes=5000-" and seeks to offset 5000.
			if (mDownFile.exists() && mDownFile.length() > 0) {
				hasDownLoad = (int) mDownFile.length();
				out = null;
				randomF = new RandomAccessFile(mDownFile, "rw");
				String start = "bytes=" + hasDownLoad + "-";
				conn.setRequestProperty("Range", start);
				randomF.seek(hasDownLoad);
			}else{
				mDownFile.createNewFile();
				out = new FileOutputStream(mDownFile);
			}

			conn.connect();

			byte[] buffer = new byte[24];
			int read = 0;
			if (conn.getResponseCode() == 200) {
				// A 200 after a Range request means the whole file is coming, so the partial data
				// is discarded and writing restarts at byte 0.
				if (out == null) {
					randomF.close();
					hasDownLoad = 0;
					out = new FileOutputStream(mDownFile);
				}
				mIn = conn.getInputStream();
				fileLen = conn.getContentLength();

				// mIsStop is checked before each read, so a stop leaves the temp file in place for
				// a later resume.
				while (!mIsStop && (read = mIn.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					hasDownLoad += read;
				}

				out.flush();
				out.close();
				mIn.close();
				conn.disconnect();

				// If the length is unknown (-1) or the loop stopped early, the counts differ and
				// isFinish stays false.
				if (hasDownLoad == fileLen) {
					isFinish = true;
					rename(mDownFile, StringPool.filePath + "/BravimexCommerce_"
							+ downLoadObj.getAppVersion() + ".apk");
				}
			} else if (conn.getResponseCode() == 206) {
				mIn = conn.getInputStream();
				// A 206 body covers only the remaining range, so the total adds the bytes already
				// on disk, e.g. 3000 + 5000 = 8000.
				fileLen = conn.getContentLength() + hasDownLoad;

				while (!mIsStop && (read = mIn.read(buffer)) != -1) {
					randomF.write(buffer, 0, read);
					hasDownLoad += read;
				}

				randomF.close();
				mIn.close();
				conn.disconnect();
				
				if (hasDownLoad == fileLen) {
					isFinish = true;
					rename(mDownFile, StringPool.filePath + "/BravimexCommerce_"
							+ downLoadObj.getAppVersion() + ".apk");
				}
			}else{
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
			
		}
		return 0;
	}

	/**
	 * Records today's date, formatted with the mUpdateDateStr pattern, as the update flag before
	 * showing the install screen.
	 */
	public void setUpLinfo() {
		XmlDB.getInstance(mCon).setUpdateDateFlag(
				Util.getCurrentDate(mCon.getString(R.string.mUpdateDateStr)));
		ScreenManager.Instance().showSetupIntent(mCon);
	}
	
	/**
	 * Copies rather than moves and keeps the source; returns 0 on success, or -1 if the target
	 * already exists or I/O fails.
	 */
	public static int rename(File sourceName, String targetName) {
		int mRet = -1;

		try {
			File targetFile = new File(targetName);

			if (!targetFile.exists()) {
				targetFile.createNewFile();
				FileInputStream in = new FileInputStream(sourceName);
				FileOutputStream out = new FileOutputStream(targetFile);
				
				byte[] buffer = new byte[1024];
				int read = 0;
				while((read = in.read(buffer)) != -1){
					out.write(buffer, 0, read);
				}
				out.flush();
				out.close();
				in.close();
				mRet = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mRet;
	}

}
