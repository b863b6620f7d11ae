/*
 * The setters only store the views, except that setMediaView also applies the scale type at once.
 * setupViews shows the marker right away and loads the images in a TaskRunner task. It then posts
 * to the main thread to set the icon and main image on whichever views are stored at that moment.
 */
package com.cloud.hisavana.sdk.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.sdk.commonutil.util.TaskRunner;

/**
 * Puts a native ad's icon and main image into the views given to it.
 */
public class NativeViewBinder {
    /**
     * Bound to the main looper, so the bitmaps are set on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ImageView iconView;
    private MediaView mediaView;
    private AdChoicesView adChoicesView;

    /**
     * The context is not used.
     */
    public NativeViewBinder(Context context) {
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setMediaView(MediaView mediaView, ImageView.ScaleType scaleType) {
        this.mediaView = mediaView;
        // A null mediaView throws here.
        mediaView.setScaleType(scaleType);
    }

    public void setAdChoiceView(AdChoicesView adChoicesView) {
        this.adChoicesView = adChoicesView;
    }

    /** Shows the marker now and the images once loaded. */
    public void setupViews(NativeAdInfo info) {
        if (adChoicesView != null) {
            adChoicesView.setVisibility(View.VISIBLE);
        }
        // NativeAdInfo.loadImages is synchronized and skips bitmaps already held, so this task and
        // the loader's own download do not fetch an image twice.
        TaskRunner.run(() -> {
            info.loadImages();
            main.post(() -> {
                if (iconView != null) {
                    // A failed download leaves a null bitmap, which clears the view.
                    iconView.setImageBitmap(info.getIcon());
                }
                if (mediaView != null) {
                    mediaView.setImageBitmap(info.getImage());
                }
            });
        });
    }
}
