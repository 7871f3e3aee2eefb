/*
 * Compresses and inflates whole byte arrays in the zlib format in memory, using the JDK's Deflater
 * and Inflater with a 1024-byte chunk buffer. Each call creates its own native stream and ends it,
 * so the methods keep no state between calls.
 */
package com.bravimex.mshop.common.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib 压缩与解压。
 */
public class ZLIBUtil {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		// Sizing the buffer at the input length avoids most regrowth, since compressed output is
		// usually smaller than the input.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			// If the input is truncated or needs a preset dictionary, inflate returns 0 bytes, so
			// this stops the loop instead of spinning forever. The bytes inflated so far are
			// returned.
			if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buffer, 0, count);
		}
		inflater.end();
		return out.toByteArray();
	}
}
