/*
 * Compresses and decompresses byte arrays in zlib format using java.util.zip, gathering output in
 * a growable buffer. Both methods return an empty input unchanged and return null when the codec
 * throws. Each one frees the codec's native memory with end() once it has started.
 */
package com.bravimex.hub.shellsdk.common.component.util;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZlibUtil extends BaseComponent {

    /**
     * 使用zlib解压数据
     */
    public byte[] decompress(byte[] data) {
        // Stays null if anything throws, which is what callers get for corrupt input.
        byte[] output = null;

        if (data.length == 0) {
            return data;
        }

        Inflater decompresser = new Inflater();
        ByteArrayOutputStream outStream = null;
        byte[] buf = null;
        try {
            // Starts at the compressed size; the buffer grows as needed, since output is usually
            // larger.
            outStream = new ByteArrayOutputStream(data.length);
            decompresser.setInput(data);
            // Output is pulled 16 bytes at a time, so a 1000-byte result takes 63 inflate calls.
            buf = new byte[16];
            // Loops until the end of the zlib stream; truncated input or a needed dictionary
            // fails instead of spinning.
            while (!decompresser.finished()) {// 解压缩
                // A zero count while input remains just loops again. Only a zero count with no
                // input left, or with a dictionary required, counts as failure.
                int i = decompresser.inflate(buf);
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("incomplete zlib stream");
                }

                outStream.write(buf, 0, i);
            }
            output = outStream.toByteArray();
        } catch (Exception e) {
            // DataFormatException from corrupt data and the IOException above both end up here.
            output = null;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                // Runs even after a failure, so the native inflater memory is always freed.
                decompresser.end();
            } catch (IOException e) {

            }
        }

        return output;
    }

    /**
     * 使用zlib压缩数据
     */
    public byte[] compress(byte[] data) {

        byte[] output = null;

        if (data.length == 0) {
            return data;
        }

        Deflater compresser = new Deflater();

        ByteArrayOutputStream outStream = null;

        try {
            compresser.setInput(data);
            // finish() tells the Deflater that all input has been given, so finished() becomes
            // true once the stream trailer is written; without it the loop below would not end.
            compresser.finish();

            // Capacity is sized to the input, and output is read in 1024-byte chunks.
            outStream = new ByteArrayOutputStream(data.length);
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {// 压缩
                // Each call fills at most 1024 bytes, so 3000 compressed bytes take three passes.
                int i = compresser.deflate(buf);
                outStream.write(buf, 0, i);
            }
            output = outStream.toByteArray();
        } catch (Exception e) {
            output = null;
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                // Frees native deflater memory on both success and failure.
                compresser.end();

            } catch (IOException e) {

            }
        }

        return output;
    }

}
