/*
 * Holds static helpers for writing an input stream into a file and checking whether a file path
 * exists. The writer creates missing parent directories, copies the stream in chunks, and reports
 * any I/O failure as false instead of throwing.
 */
package com.bravimex.message.center.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
        /**
         * 将输入流写入 path + fileName 文件
         *
         * @param body 输入流，写完后关闭
         * @return 是否写入成功
         */
        public static boolean WriteResponseBodyToDisk(InputStream body, String path, String fileName) {
                try {
                        File file = new File(path + fileName);

                        if (!file.exists()) {
                                // The parent directories are created before the empty file,
                                // because createNewFile throws an IOException when they are
                                // missing.
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                                file.mkdirs();
                        }

                        InputStream inputStream = null;
                        OutputStream outputStream = null;

                        try {
                                // The stream is copied 4096 bytes at a time until read returns -1
                                // at end of stream.
                                byte[] buffer = new byte[4096];

                                inputStream = body;
                                outputStream = new FileOutputStream(file);

                                while (true) {
                                        int read = inputStream.read(buffer);

                                        if (read == -1) {
                                                break;
                                        }

                                        outputStream.write(buffer, 0, read);
                                }

                                outputStream.flush();

                                return true;
                        } catch (IOException e) {
                                // On a read or write failure, any bytes already written remain in
                                // the file.
                                return false;
                        } finally {
                                // Both streams are closed on success and on failure; if a close
                                // throws, that exception replaces the pending return and the outer
                                // catch returns false.
                                if (inputStream != null) {
                                        inputStream.close();
                                }

                                if (outputStream != null) {
                                        outputStream.close();
                                }
                        }
                } catch (IOException e) {
                        // This also covers failures from createNewFile and from closing the
                        // streams.
                        return false;
                }
        }

        /**
         * 判断文件是否存在
         * @param fileName
         * @return
         */
        public static boolean IsFileExists(String fileName){
                // A null or empty name returns false without touching the file system.
                if (TextUtils.isEmpty(fileName)){
                        return false;
                }
                File file = new File(fileName);
                if (!file.exists()){
                        return false;
                }else {
                        return true;
                }
        }

}
