package com.didi.sdk.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the SDK's disk cache, which can't be had here: one file per key in a folder.
 */
public class DiskCache {
    private final File mDir;

    public DiskCache(File dir) {
        mDir = dir;
    }

    /**
     * The stored entry, null when there is none.
     */
    public DEntry get(String key) throws IOException {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return null;
        }
        DEntry entry = new DEntry();
        entry.data = Files.readAllBytes(file.toPath());
        return entry;
    }

    public void put(String key, DEntry entry) throws IOException {
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            throw new IOException("cannot create " + mDir);
        }
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key))) {
            if (entry.data != null) {
                out.write(entry.data);
            }
        }
    }

    public void remove(String key) {
        new File(mDir, key).delete();
    }

    /**
     * One stored value: its bytes.
     */
    public static class DEntry {
        public byte[] data;

        public DEntry() {
        }
    }
}
