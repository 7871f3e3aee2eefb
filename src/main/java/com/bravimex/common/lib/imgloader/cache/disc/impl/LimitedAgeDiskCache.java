package com.bravimex.common.lib.imgloader.cache.disc.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 磁盘缓存：文件存放在cacheDir下，超过maxAge秒的文件视为失效并删除
 */
public class LimitedAgeDiskCache {

    private final File cacheDir;
    private final long maxAgeMillis;

    public LimitedAgeDiskCache(File cacheDir, long maxAgeSeconds) {
        this.cacheDir = cacheDir;
        // Converts seconds to milliseconds to match lastModified(); e.g. 3600 s gives 3,600,000
        // ms.
        this.maxAgeMillis = maxAgeSeconds * 1000;
    }

    /** 未过期的缓存文件，没有时返回null */
    public File get(String fileName) {
        File file = new File(cacheDir, fileName);
        if (!file.exists()) {
            return null;
        }
        // Age counts from the file's last modification. An expired file is deleted on read, so it
        // is never returned again.
        if (System.currentTimeMillis() - file.lastModified() > maxAgeMillis) {
            file.delete();
            return null;
        }
        return file;
    }

    public File save(String fileName, InputStream in) throws IOException {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Copies into a uniquely named temporary file and renames it afterwards, so the cache name
        // only ever points to a fully copied stream. A failed rename removes the temporary file
        // and throws.
        File tmp = new File(cacheDir, fileName + "." + UUID.randomUUID() + ".tmp");
        try (OutputStream os = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        File file = new File(cacheDir, fileName);
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot save " + file);
        }
        return file;
    }
}
