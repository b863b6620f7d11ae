// Stand-in for AppLovin MAX (not served here): the view MAX renders a native ad into: title, body, icon,
// call-to-action button, main view, a media group holding the ad's media view and an empty options group.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final TextView titleTextView;
    private final TextView bodyTextView;
    private final ImageView iconImageView;
    private final Button callToActionButton;
    private final LinearLayout mainView;
    private final FrameLayout mediaContentViewGroup;
    private final FrameLayout optionsContentViewGroup;

    public MaxNativeAdView(MaxNativeAd ad, Context context) {
        super(context);
        mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        titleTextView = new TextView(context);
        titleTextView.setText(ad.getTitle());
        bodyTextView = new TextView(context);
        bodyTextView.setText(ad.getBody());
        iconImageView = new ImageView(context);
        callToActionButton = new Button(context);
        callToActionButton.setText(ad.getCallToAction());
        mediaContentViewGroup = new FrameLayout(context);
        if (ad.getMediaView() != null) {
            mediaContentViewGroup.addView(ad.getMediaView());
        }
        optionsContentViewGroup = new FrameLayout(context);
        mainView.addView(optionsContentViewGroup);
        mainView.addView(iconImageView);
        mainView.addView(titleTextView);
        mainView.addView(bodyTextView);
        mainView.addView(mediaContentViewGroup);
        mainView.addView(callToActionButton);
        addView(mainView);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }

    public LinearLayout getMainView() {
        return mainView;
    }

    public ViewGroup getMediaContentViewGroup() {
        return mediaContentViewGroup;
    }

    public ViewGroup getOptionsContentViewGroup() {
        return optionsContentViewGroup;
    }
}
