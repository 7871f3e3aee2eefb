/*
 * Writes append-only log files, and converts images between Base64 text and files under
 * Constants.CRM_ROOT_PATH. logError, logInfo and logException each make sure their log folder
 * exists. They then build a file name from DateUtil.dateToSting of the current time and pass the
 * text to wirteToFile, which appends it plus the platform line separator. Error entries start with
 * the getErrorHeader banner. saveBase64File and getBase64StringByUri decode to, and encode from,
 * raw file bytes with android.util.Base64. I/O failures are printed and swallowed, so callers
 * learn of them only through a null, empty or false return where a method has one.
 */
package com.bravimex.hub.crm.pad.helper;

import android.util.Base64;

import com.bravimex.common.lib.utils.DateUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.UUID;

/**
 * 文件操作类
 */
public class FileHelper
{

    /**
     * Folder shared by both log paths; error and info entries go to separate subfolders, so a file
     * with the same date-based name can exist in each.
     */
    private static final String LOG_DIR = "log";

    private static final String ERROR_LOG_PATH = Constants.CRM_ROOT_PATH + LOG_DIR + File.separator + "error/";
    private static final String INFO_LOG_PATH = Constants.CRM_ROOT_PATH + LOG_DIR + File.separator + "info/";

    /**
     * 写入错误日志
     * @param logInfo
     */
    public static void logError(String logInfo)
    {
        // The folder is created first because RandomAccessFile cannot create missing parent
        // folders; the result of mkdirs is not checked, so a failure shows up later only as a
        // printed exception from the open.
        File file = new File(ERROR_LOG_PATH);
        if (!file.exists())
        {
            file.mkdirs();
        }
        // Every call whose time DateUtil.dateToSting formats to the same text lands in the same
        // file, and entries are appended in call order.
        wirteToFile(ERROR_LOG_PATH + DateUtil.dateToSting(new Date()) + ".log",getErrorHeader() + logInfo);
    }

    /**
     * 写入运行日志
     * @param logInfo
     */
    public static void logInfo(String logInfo)
    {
        File file = new File(INFO_LOG_PATH);
        if (!file.exists())
        {
            file.mkdirs();
        }
        // Unlike logError, no header is added, so an info entry is just the raw text followed by a
        // line separator.
        wirteToFile(INFO_LOG_PATH + DateUtil.dateToSting(new Date()) + ".log",logInfo);
    }

    public static void logException(Throwable ex)
    {
        // A null throwable returns before any folder or file is touched.
        if (ex == null)
        {
            return;
        }
        File file = new File(ERROR_LOG_PATH);
        if (!file.exists())
        {
            file.mkdirs();
        }
        String fileName = ERROR_LOG_PATH + DateUtil.dateToSting(new Date()) + ".log";
        StringBuilder builder = new StringBuilder();
        builder.append(getErrorHeader());
        StackTraceElement[] elements = ex.getStackTrace();
        // Only the stack frames of ex are written, one per line; its message and any cause are not
        // part of the entry.
        for (StackTraceElement el : elements)
        {
            builder.append(el.toString());
            builder.append("\n");
        }
        wirteToFile(fileName, builder.toString());
    }

    /**
     * 获取错误头部
     * @return
     */
    private static String getErrorHeader()
    {
        // The time line is built first and inserted between two rules, so an entry reads rule,
        // error tag, time, rule, cause label, and then the caller's text directly after.
        String header = "";
        header += "发生时间：" + DateUtil.dateToSting(new Date()) + "\n";
        StringBuilder builder = new StringBuilder();
        builder.append("=======================================================\n");
        builder.append("<error>程序发生错误</error>\n");
        builder.append(header);
        builder.append("=======================================================\n");
        builder.append("发生具体原因:\n");
        return builder.toString();
    }

    /**
     * 写入文件
     * @param fileName
     * @param content
     */
    private static void wirteToFile(String fileName, String content)
    {
        RandomAccessFile rf = null;
        try
        {
            // Mode "rw" creates the file when it is absent and never truncates it, so earlier
            // entries are kept.
            rf = new RandomAccessFile(new File(fileName), "rw");
            File file = new File(fileName);
            if (!file.exists())
            {
                file.createNewFile();
            }
            // Seeking to the current length before writing makes each call append after the
            // existing content.
            rf.seek(file.length());
            // getBytes uses the platform default charset, so the Chinese header text is encoded in
            // whatever charset the device uses by default.
            rf.write(content.getBytes());
            // writeBytes keeps only the low byte of each char, which is enough for the ASCII line
            // separator.
            rf.writeBytes(System.getProperty("line.separator"));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if (rf != null)
                {
                    rf.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends like the log methods but creates no folders, so the parent of fileName must already
     * exist.
     */
    public static void writeToSDcard(String fileName, String content)
    {
        wirteToFile(fileName, content);
    }

    /**
     * 保存base64格式的图片
     * @param base64Code
     * @return
     */
    public static String saveBase64File(String base64Code, String directory, String companySn)
    {

        // A random UUID name keeps each saved image from overwriting an earlier one in the same
        // folder.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        // For directory "avatar" and companySn "S01", the file ends up at CRM_ROOT_PATH +
        // "avatar/S01/" + "<uuid>.jpg".
        String relativePath = directory + File.separator + companySn + File.separator;
        String newFileName = Constants.CRM_ROOT_PATH + relativePath;
        File parentFile = new File(newFileName);
        BufferedOutputStream bos = null;
        byte[] buffer;
        // The return of mkdirs is ignored; if the folder cannot be made the write below fails and
        // null is returned.
        parentFile.mkdirs();
        newFileName = newFileName + fileName;
        // Decoding runs outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller instead of returning null.
        buffer = Base64.decode(base64Code, Base64.DEFAULT);
        try
        {
            bos = new BufferedOutputStream(new FileOutputStream(new File(newFileName)));
            bos.write(buffer);
            bos.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                if (bos != null)
                {
                    bos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // The full path is returned only when the write succeeded; a failed write returns null.
        return newFileName;
    }

    /**
     * 保存base64格式的图片
     * @param base64Code
     */
    public static void saveBase64File(String base64Code, String fileName)
    {

        byte[] buffer;
        // Writes to exactly fileName and overwrites any existing file; no folders are made, and
        // failures are only printed, so the caller gets no signal of success.
        buffer = Base64.decode(base64Code, Base64.DEFAULT);
        BufferedOutputStream bos = null;
        try
        {
            bos = new BufferedOutputStream(new FileOutputStream(new File(fileName)));
            bos.write(buffer);
            bos.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (bos != null)
                {
                    bos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过图片的uri获取Base64字符串
     * @param uri
     * @return
     */
    public static String getBase64StringByUri(String uri)
    {

        // The argument is used as a plain file path; a null path, a missing file or a read error
        // all return the empty string.
        if (uri != null)
        {
            File file = new File(uri);
            if (file.exists())
            {
                FileInputStream fis = null;
                ByteArrayOutputStream baos = null;
                try
                {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    fis = new FileInputStream(file);
                    // The buffer is presized to the file length, so the 1024-byte reads fill it
                    // without regrowing.
                    baos = new ByteArrayOutputStream((int) file.length());
                    while ((len = fis.read(buffer)) != -1)
                    {
                        baos.write(buffer, 0, len);
                    }
                    byte[] data = baos.toByteArray();
                    // DEFAULT flags insert a line break every 76 output characters; this value is
                    // fixed before finally closes both streams.
                    return Base64.encodeToString(data, Base64.DEFAULT);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (baos != null)
                    {
                        try
                        {
                            baos.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 通过文件路径删除文件
     * 
     * @param filePath
     * @return
     */
    public static boolean deleteFileByPath(String filePath) {
        boolean result = false;
        File file = new File(filePath);
        // delete returns false without throwing when the path is missing, is a non-empty
        // directory, or cannot be removed.
        result = file.delete();
        return result;
    }

}
