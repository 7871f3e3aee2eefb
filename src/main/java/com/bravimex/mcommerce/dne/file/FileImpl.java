/*
 * Reads a whole file into a byte array through one shared, eagerly created instance; the public
 * method opens the file and the private one copies the stream in 4096-byte chunks.
 */
package com.bravimex.mcommerce.dne.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取。
 */
public class FileImpl {

	private static final FileImpl instance = new FileImpl();

	public static FileImpl getInstance() {
		return instance;
	}

	public byte[] getBytes(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			return getBytes(is);
		} finally {
			// Closing in finally releases the file even when reading throws.
			is.close();
		}
	}

	private byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 only at end of stream, so an empty file yields an empty array.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
