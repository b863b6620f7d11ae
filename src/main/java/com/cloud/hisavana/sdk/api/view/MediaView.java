package com.cloud.hisavana.sdk.api.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a native ad's main image; NativeViewBinder fills it.
 */
public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }
}
