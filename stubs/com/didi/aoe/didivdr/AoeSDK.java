package com.didi.aoe.didivdr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.aoe.core.AoeClient;

import java.io.File;

/**
 * Stand-in for the AoE SDK that downloads the VDR's TCN model, which can't be had here. Nothing is
 * downloaded: the model is ready when the file {@value #MODEL_DIR}/{@value #MODEL_FILE} under the
 * app's files dir exists (put there by whoever provides the model). loadModelAsync answers on the
 * main thread: notify(true) when the file is present, notify(false) otherwise.
 */
public class AoeSDK {
    public static final String MODEL_DIR = "aoe";
    public static final String MODEL_FILE = "tcn.model";

    private static final AoeSDK sInstance = new AoeSDK();

    private Context mContext;
    private volatile String mModelFilePath;

    private AoeSDK() {
    }

    public static AoeSDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void loadModelAsync(final AoeClient.ReadyListener listener) {
        final File model = new File(new File(mContext.getFilesDir(), MODEL_DIR), MODEL_FILE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ready = model.isFile();
                mModelFilePath = ready ? model.getAbsolutePath() : null;
                listener.notify(ready);
            }
        });
    }

    /** The loaded model file's path, or null before a load succeeded. */
    public String getModelFilePath() {
        return mModelFilePath;
    }
}
