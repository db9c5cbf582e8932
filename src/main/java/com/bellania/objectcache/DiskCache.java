/*
 * Stores string values as UTF-8 files whose names come from hashed keys; CacheManager turns
 * objects into JSON text and hands that text to this class. Every public method is synchronized on
 * the instance, so reads, writes and evictions on one DiskCache never interleave. Each put writes
 * its file first and then trims the folder by modification time.
 */
package com.bellania.objectcache;

import com.bellania.encrypt.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps each entry as one file in folder, named by the app version and the key's MD5, so entries
 * of another version are never read. The total size stays under maxBytes: the oldest files go first.
 */
public class DiskCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File folder;
    private final int appVersion;
    private final long maxBytes;

    /**
     * The folder must already exist or be creatable, so a bad path fails here with IOException
     * rather than on a later write.
     */
    public DiskCache(File folder, int appVersion, long maxBytes) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        this.folder = folder;
        this.appVersion = appVersion;
        this.maxBytes = maxBytes;
    }

    private File file(String key) {
        // Example: version 3 and key "user" give a file named "3_" followed by the MD5 of "user",
        // so a new version starts with an empty view of the cache.
        return new File(folder, appVersion + "_" + MD5.encrypt(key));
    }

    public synchronized String get(String key) throws IOException {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        // The whole file is read into one array, sized from the file's length at this moment.
        byte[] bytes = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                // A read that ends early stops the loop, and only the n bytes actually read are
                // decoded.
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, UTF_8);
        } finally {
            in.close();
        }
    }

    public synchronized void put(String key, String value) throws IOException {
        // Recreates the folder in case it was removed after construction.
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(file(key));
        try {
            out.write(value.getBytes(UTF_8));
        } finally {
            out.close();
        }
        // Trimming runs after the write, so the new file counts toward the total and can itself be
        // evicted if it is the oldest.
        trim();
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    private void trim() {
        File[] files = folder.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        while (total > maxBytes) {
            File oldest = null;
            for (File f : files) {
                // The file list is taken once before the loop; files deleted in earlier passes
                // fail exists() and are skipped.
                if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) oldest = f;
            }
            // When no file remains, trimming stops even if the computed total is still above
            // maxBytes.
            if (oldest == null) return;
            total -= oldest.length();
            oldest.delete();
        }
    }
}
