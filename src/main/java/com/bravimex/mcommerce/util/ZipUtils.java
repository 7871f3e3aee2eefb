/*
 * Wraps zip4j to pack a file or folder into a zip, extract a whole zip into a directory, and
 * delete a file tree. A null or empty password means a plain zip; otherwise entries are written
 * with standard zip encryption, and the same password is needed to extract them. zip4j failures
 * reach the caller as IOException.
 */
package com.bravimex.mcommerce.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

/**
 * 带密码的 zip 压缩与解压（通讯录备份用）。
 */
public class ZipUtils {

	/**
	 * 把 src（文件或目录）压缩到 zipPath，密码为空时不加密。
	 */
	public static void zip(String zipPath, File src, String password) throws IOException {
		ZipParameters parameters = new ZipParameters();
		boolean encrypt = password != null && password.length() > 0;
		// Uses the same emptiness test as unzip, so an archive created without a password is read
		// back without one.
		if (encrypt) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		ZipFile zipFile = encrypt ? new ZipFile(zipPath, password.toCharArray()) : new ZipFile(zipPath);
		if (src.isDirectory()) {
			zipFile.addFolder(src, parameters);
		} else {
			zipFile.addFile(src, parameters);
		}
		zipFile.close();
	}

	public static void unzip(String zipPath, String destDir, String password) throws IOException {
		ZipFile zipFile = password != null && password.length() > 0
				? new ZipFile(zipPath, password.toCharArray()) : new ZipFile(zipPath);
		zipFile.extractAll(destDir);
		zipFile.close();
	}

	public static void deleteRecursive(File file) {
		// listFiles returns null for a plain file, which ends the recursion. Children are removed
		// first because a directory must be empty to delete; delete results are not checked.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
