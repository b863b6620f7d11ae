// Stand-in for AppLovin MAX (not served here): a native ad built by an adapter; MAX renders it and calls prepareViewForInteraction.
package com.applovin.mediation.nativeAds;

import android.view.View;

import com.applovin.mediation.MaxAdFormat;

public class MaxNativeAd {
    private final Builder builder;

    public MaxNativeAd(Builder builder) {
        this.builder = builder;
    }

    public String getTitle() {
        return builder.title;
    }

    public String getBody() {
        return builder.body;
    }

    public String getCallToAction() {
        return builder.callToAction;
    }

    public View getMediaView() {
        return builder.mediaView;
    }

    public void prepareViewForInteraction(MaxNativeAdView view) {
    }

    /**
     * Format, options view and icon view are stored here but have no getters, unlike AppLovin's
     * MaxNativeAd, which has getFormat, getOptionsView and getIconView.
     */
    public static class Builder {
        private MaxAdFormat format;
        private String title;
        private String body;
        private String callToAction;
        private View optionsView;
        private View mediaView;
        private View iconView;

        public Builder setAdFormat(MaxAdFormat format) {
            this.format = format;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setOptionsView(View optionsView) {
            this.optionsView = optionsView;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }
    }
}
