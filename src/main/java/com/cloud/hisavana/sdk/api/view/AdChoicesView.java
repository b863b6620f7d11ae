package com.cloud.hisavana.sdk.api.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A plain marker that tells a native ad apart.
 */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
