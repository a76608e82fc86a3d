/*
 * Supplies the data-binding adapter that lets layouts give an ImageView a remote image, a
 * placeholder and round cropping as attributes, with Glide doing the loading.
 */
package com.elbevan.delivery.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Binding adapters used by the layouts' generated bindings.
 */
public class DataBinder {
    private DataBinder() {
    }

    /**
     * Loads the image at url into the view with Glide, showing placeholder meanwhile and on
     * failure, cropped to a circle when round. An empty url shows the placeholder.
     */
    @BindingAdapter(value = {"imageUrl", "placeholder", "round"}, requireAll = false)
    public static void loadImage(ImageView view, String url, Drawable placeholder, boolean round) {
        // With requireAll false a layout may leave out any attribute. A missing url arrives as
        // null and takes this branch, a missing placeholder arrives as null, and a missing round
        // as false.
        if (TextUtils.isEmpty(url)) {
            // Clearing first cancels any load still pending for this view, so a recycled view that
            // now has no url does not later show the old image.
            Glide.with(view).clear(view);
            view.setImageDrawable(placeholder);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(url)
                .placeholder(placeholder)
                .error(placeholder);
        // circleCrop is added only when asked for; otherwise the image keeps the view's own
        // scaling.
        if (round) {
            request = request.circleCrop();
        }
        request.into(view);
    }
}
