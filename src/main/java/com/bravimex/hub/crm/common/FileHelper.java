/*
 * Writes text log entries to per-date files under the CRM root folder, and converts image files to
 * and from Base64. logError, logInfo and logException create their folder if needed, name the file
 * from TimeHelper.getCurrDate(), and pass the text to wirteToFile, which appends it followed by a
 * line separator. Error entries first get getErrorHeader's banner, which carries the current
 * date-time. I/O errors are printed and swallowed, so callers see failure as null from the
 * three-argument saveBase64File, an empty string from getBase64StringByUri, or false from
 * deleteFileByPath.
 */
package com.bravimex.hub.crm.common;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHelper {

	private static final String LOG_DIR = "log";
	
	/**
	 * Both log folders end in a slash so a file name can be appended directly. Error and exception
	 * entries share this folder and therefore the same daily file.
	 */
	private static final String ERROR_LOG_PATH = Constants.CRM_ROOT_PATH + LOG_DIR + File.separator
			+ "error/";

	private static final String INFO_LOG_PATH = Constants.CRM_ROOT_PATH + LOG_DIR + File.separator
			+ "info/";

	/**
	 * 描述：写错误日志
	 */
	public static void logError(String msg) {
		File file = new File(ERROR_LOG_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// There is one file per value of TimeHelper.getCurrDate(), so every entry logged on the
		// same date is appended to the same file.
		String path = ERROR_LOG_PATH + TimeHelper.getCurrDate() + ".log";
		msg = getErrorHeader() + msg;
		wirteToFile(path, msg);
	}

	/**
	 * 描述：写运行状态日志
	 */
	public static void logInfo(String msg) {
		File file = new File(INFO_LOG_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		String path = INFO_LOG_PATH + TimeHelper.getCurrDate() + ".log";
		wirteToFile(path, msg);
	}

	/**
	 * 描述：写异常日志
	 */
	public static void logException(Throwable e) {
		if (e == null) {
			return;
		}
		File file = new File(ERROR_LOG_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		String path = ERROR_LOG_PATH + TimeHelper.getCurrDate() + ".log";
		StringBuilder errorMsg = new StringBuilder();
		errorMsg.append(getErrorHeader());
		StackTraceElement[] stackTraceArray = e.getStackTrace();
		int size = stackTraceArray.length;
		// Only each frame's toString() is written, one per line. The exception's own message and
		// any cause are not included.
		for (int i = 0; i < size; i++) {
			errorMsg.append(stackTraceArray[i].toString()).append("\n");
		}

		wirteToFile(path, errorMsg.toString());
	}

	/**
	 * 描述：error格式头部
	 */
	private static String getErrorHeader() {
		String time = "发生时间：" + TimeHelper.getCurrDateTime() + "\n";
		String header = "=======================================================\n";
		header = header + "<error>程序发生错误</error>\n" + time
				+ "=======================================================\n" + "发生具体原因:\n";
		return header;
	}

	/**
	 * 描述：写信息到文件
	 */
	private static void wirteToFile(String path, String msg) {
		RandomAccessFile ras = null;
		try {
			// 设置本地日志记录文件
			ras = new RandomAccessFile(new File(path), "rw");
			// 判断本地日志记录文件是否存在
			File logFile = new File(path);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			// 追加在文件末尾
			long fileLength = logFile.length();
			// Seeking to the current length turns each write into an append. Opening with "rw"
			// leaves the pointer at the start, so without this seek earlier entries would be
			// overwritten.
			ras.seek(fileLength);

			ras.write(msg.getBytes());
			ras.writeBytes(System.getProperty("line.separator"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ras != null) {
				try {
					ras.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void writeToSDcard(String path, String content) {
		wirteToFile(path, content);
	}

	/**
	 * Decodes the Base64 image into a new file named with a random UUID plus ".jpg", under
	 * CRM_ROOT_PATH/entity/entityId/, creating the folders first. For entity "customer" and id
	 * "42" the file is CRM_ROOT_PATH + "customer/42/<uuid>.jpg". Returns that full path.
	 */
	public static String saveBase64File(String fileBase64, String entity, String entityId) {
		String fileName = Utils.getUUID() + ".jpg";
		String path = Constants.CRM_ROOT_PATH + entity + File.separator + entityId + File.separator;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File entityFolderPath = new File(path);
		entityFolderPath.mkdirs();
		path += fileName;
		try {
			// Malformed Base64 makes decode throw IllegalArgumentException. It is not caught here
			// and reaches the caller.
			byte[] buffer = Base64.decode(fileBase64, Base64.DEFAULT);
			File tempFile = new File(path);
			fos = new FileOutputStream(tempFile);
			bos = new BufferedOutputStream(fos);
			bos.write(buffer);
			bos.flush();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		// The path is returned only when writing succeeded; a failed write returns null.
		return path;
	}

	/**
	 * Does the same decode-and-write to a path the caller gives. Parent folders are not created,
	 * an existing file is overwritten, and failures are only printed.
	 */
	public static void saveBase64File(String fileBase64, String path) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			byte[] buffer = Base64.decode(fileBase64, Base64.DEFAULT);
			File tempFile = new File(path);
			fos = new FileOutputStream(tempFile);
			bos = new BufferedOutputStream(fos);
			bos.write(buffer);
			bos.flush();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	public static String getBase64StringByUri(String uri) {
		if (uri != null) {
			File pictureFile = new File(uri);
			if (pictureFile.exists()) {
				FileInputStream fis = null;
				ByteArrayOutputStream bos = null;
				try {
					byte[] buffer = new byte[1024];
					fis = new FileInputStream(pictureFile);
					int bytesRead = 0;
					// The buffer starts at the file's size, so the copy normally never grows. The
					// file is read in 1 KB chunks until read returns -1.
					bos = new ByteArrayOutputStream((int)pictureFile.length());
					while ((bytesRead = fis.read(buffer)) != -1) {
						bos.write(buffer, 0, bytesRead);
					}
					final String fileBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
					return fileBase64;

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Reached for a null uri, a missing file or a read failure, so callers must treat the
		// empty string as no data.
		return "";
	}

	public static boolean deleteFileByPath(String path) {
		return new File(path).delete();
	}

}
