/*
 * Common profile page for each role. onCreateView binds fragment_profile_common, places the
 * subclass header and wires cache clearing and logout. onResume measures the cache dir and shows
 * its size in MB. clearCache empties Glide's disk cache and the other cache entries on a worker
 * thread, then posts back to the main thread to clear Glide's memory cache and show the new size,
 * but only while the view still exists. onDestroyView drops the binding so that late callback can
 * tell the view is gone.
 */
package com.elbevan.delivery.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.elbevan.delivery.R;
import com.elbevan.delivery.databinding.FragmentProfileCommonBinding;
import com.elbevan.delivery.login.LoginFacade;
import com.didi.sdk.util.UiThreadHandler;

import java.io.File;
import java.util.Locale;

/**
 * The common profile page (fragment_profile_common): the role's header from {@link #getHeader()},
 * the app version, the cache size with clearing, and logout.
 */
public abstract class UserProfileFragment extends BaseFragment {
    private FragmentProfileCommonBinding mBinding;

    /**
     * The role's header view, placed at the top of the page when its view is created (before
     * onResume).
     */
    protected abstract View getHeader();

    @Override
    protected int getContentView() {
        return R.layout.fragment_profile_common;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBinding = FragmentProfileCommonBinding.bind(view);
        mBinding.executePendingBindings();
        // A view has only one parent, so getHeader must return a view that is not attached
        // anywhere each time the view is rebuilt, or addView throws. null leaves the header area
        // empty.
        View header = getHeader();
        if (header != null) {
            mBinding.profileHeader.addView(header);
        }
        mBinding.layoutClearCache.setOnClickListener(v -> clearCache());
        mBinding.layoutLogout.setOnClickListener(v -> LoginFacade.logout(false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measured on every resume, so the size is current after returning to the page.
        showCacheSize();
    }

    private void showCacheSize() {
        long size = getFileSize(requireContext().getCacheDir());
        // Bytes to MB with two decimals; Locale.US keeps the dot as the separator. For example,
        // 1,572,864 bytes gives 1.50MB.
        mBinding.txtCacheFileSize.setText(
                String.format(Locale.US, "%.2fMB", size / 1024f / 1024f));
    }

    /**
     * Clears Glide's disk cache and the rest of the app's cache dir off the main thread, then
     * Glide's memory cache, and shows the new size.
     */
    private void clearCache() {
        // The application context outlives this fragment, so the worker thread never uses a
        // detached one.
        Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            // Glide requires clearDiskCache off the main thread and clearMemory on it, hence the
            // worker thread and the post back.
            Glide.get(context).clearDiskCache();
            File[] files = context.getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    // Glide's own folder was emptied above; its journal stays in use.
                    if (!DiskCache.Factory.DEFAULT_DISK_CACHE_DIR.equals(file.getName())) {
                        delete(file);
                    }
                }
            }
            UiThreadHandler.post(() -> {
                Glide.get(context).clearMemory();
                // The view may have been destroyed while the thread ran, and onDestroyView nulls
                // mBinding.
                if (mBinding != null && isAdded()) {
                    showCacheSize();
                }
            });
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding along with its views, which also tells clearCache's callback to skip
        // the update.
        mBinding = null;
    }

    /**
     * Sums the sizes recursively. A file counts its length; a directory counts its children; a
     * null listing (not a directory, or unreadable) counts 0. For example, files of 100 and 200
     * bytes plus a subfolder holding 50 give 350.
     */
    private static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because File.delete does not remove a non-empty directory. For a plain
        // file listFiles is null and only the file is deleted. Failed deletions are ignored, so
        // such entries stay and are counted by the next size.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
