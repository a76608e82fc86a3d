/*
 * Copies bundled asset files into a directory in one pass: it makes sure the directory exists,
 * lists the asset folder, then streams each file through one shared buffer. Failures are logged
 * through StringUtils.force2Bamai and never thrown, so a caller can't tell from the call whether
 * every file arrived.
 */
package com.didi.flp.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the FLP: copying the bundled model files out of the assets.
 */
public class FileUtils {
    private FileUtils() {
    }

    /**
     * Copies each file in the asset folder assetDir into dstDir (created if missing). A file
     * that fails is logged and skipped; an absent asset folder copies nothing.
     */
    public static void copyAssetsToDst(Context context, String assetDir, String dstDir) {
        File dst = new File(dstDir);
        if (!dst.isDirectory() && !dst.mkdirs()) {
            StringUtils.force2Bamai("[FLP] --> can not create dir " + dstDir);
            return;
        }
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(assetDir);
        } catch (IOException e) {
            StringUtils.force2Bamai("[FLP] --> list assets " + assetDir + " : " + e);
            return;
        }
        if (names == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (String name : names) {
            // Each file has its own try, so one failing file doesn't stop the rest, and
            // try-with-resources closes both streams even then. A file of the same name is
            // overwritten, and only the folder's direct entries are copied, with no recursion.
            try (InputStream in = assets.open(assetDir + "/" + name);
                 OutputStream out = new FileOutputStream(new File(dst, name))) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                StringUtils.force2Bamai("[FLP] --> copy asset " + name + " : " + e);
            }
        }
    }
}
