/*
 * Built from one AdsDTO. It copies the title, description, call-to-action text and logo address
 * from the ad's native object, takes only the first main image's address, and builds the tracking
 * info from the ad's source. The bitmaps stay null until loadImages downloads them. loadImages and
 * recycle share one lock. After recycle, the next loadImages downloads both bitmaps again.
 */
package com.cloud.hisavana.sdk.common.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.NativeBean;

/**
 * A native ad's text, image addresses and, once loadImages has run, its bitmaps.
 */
public class NativeAdInfo {
    private final String title;
    private final String body;
    private final String callToAction;
    private final String iconUrl;
    private final MediaInfo mediaInfo;
    private final TrackInfo trackInfo;
    private Bitmap icon;
    private Bitmap image;

    public NativeAdInfo(AdsDTO ad) {
        NativeBean bean = ad.getNativeObject();
        // An ad without a native object gives null for every text field and for the icon address.
        title = bean == null ? null : bean.getTitle();
        body = bean == null ? null : bean.getDescription();
        callToAction = bean == null ? null : bean.getCtaText();
        iconUrl = bean == null ? null : bean.getLogo();
        // mediaInfo is null when the native object has no main images.
        mediaInfo = bean == null || bean.getMainImages() == null || bean.getMainImages().isEmpty() ? null
                : new MediaInfo(bean.getMainImages().get(0).getUrl());
        // The ad's source value becomes the fill code.
        trackInfo = new TrackInfo(ad.getSource());
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getImage() {
        return image;
    }

    /** Downloads the icon and main image not yet held. */
    public synchronized void loadImages() {
        // A failed download leaves the field null, so the next call tries again.
        if (icon == null) {
            icon = download(iconUrl);
        }
        if (image == null && mediaInfo != null) {
            image = download(mediaInfo.url);
        }
    }

    private static Bitmap download(String url) {
        // Any exception, including one from a null address, makes this return null.
        try {
            byte[] bytes = AdServerRequest.send(url, null);
            // decodeByteArray returns null for bytes it cannot decode.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each bitmap is freed and its field set to null, so the getters return null until the next
     * loadImages.
     */
    public synchronized void recycle() {
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
        if (image != null) {
            image.recycle();
            image = null;
        }
    }

    public static class MediaInfo {
        private final String url;

        MediaInfo(String url) {
            this.url = url;
        }

        /**
         * Only the ".mp4" suffix counts, and the check is case-sensitive: "a.mp4" is true and
         * "a.MP4" is false.
         */
        public boolean isVideo() {
            return url != null && url.endsWith(".mp4");
        }
    }

    public static class TrackInfo {
        private final int fillCode;
        /**
         * Starts false and is set by NativeAdLoader.registerViewForInteraction when it reports the
         * show.
         */
        private boolean tracked;

        TrackInfo(int fillCode) {
            this.fillCode = fillCode;
        }

        /** True once the ad's show has been reported. */
        public boolean isTracked() {
            return tracked;
        }

        public void setTracked(boolean tracked) {
            this.tracked = tracked;
        }

        /** The ad's source: 1 online, 2 cached offline ad, 3 loaded in offline mode. */
        public int getFillCode() {
            return fillCode;
        }
    }
}
