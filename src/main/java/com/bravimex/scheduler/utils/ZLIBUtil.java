/*
 * Compresses and inflates zlib byte arrays for the sync interface, draining through a 1 KB buffer.
 * It frees the native Deflater or Inflater when done.
 */
package com.bravimex.scheduler.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 同步接口的 zlib 压缩/解压。
 */
public class ZLIBUtil {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        // The loop runs until the deflater has emitted the whole stream, which finish requested
        // before the loop.
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * 数据不是 zlib 格式时原样返回。
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Stops when no output comes and more input or a dictionary is needed, so
                // truncated data yields whatever was inflated so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // Malformed data returns the input untouched, and the finally block still ends the
            // inflater.
            return data;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
