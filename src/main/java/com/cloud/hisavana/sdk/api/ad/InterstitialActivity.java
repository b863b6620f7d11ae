/*
 * Shows the ad held in the static InterstitialAd.showing, which InterstitialAd.show sets before
 * starting this screen. The layout is a vertical stack with a Close button on top and the content
 * below it. The content is a WebView for HTML adm, or otherwise an ImageView filled in the
 * background. onAdShow is reported once the layout is set. A content click reports onAdClicked and
 * then opens the click address if there is one. Close reports onAdClosed and finishes the screen.
 */
package com.cloud.hisavana.sdk.api.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.util.TaskRunner;

/**
 * Shows the current interstitial ad (its adm, else its image) with a Close button.
 */
public class InterstitialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAd ad = InterstitialAd.showing;
        // A screen started with no ad, or with an ad not yet loaded, closes at once and reports
        // nothing.
        if (ad == null || ad.currentAd == null) {
            finish();
            return;
        }
        AdsDTO dto = ad.currentAd;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> {
            ad.getCallback().onAdClosed();
            finish();
        });
        View content;
        if (!TextUtils.isEmpty(dto.getAdm())) {
            WebView webView = new WebView(this);
            // The HTML is loaded with no base URL, so relative links in adm cannot resolve.
            webView.loadDataWithBaseURL(null, dto.getAdm(), "text/html", "UTF-8", null);
            content = webView;
        } else {
            ImageView imageView = new ImageView(this);
            // Without adm, the ad needs a native object with at least one main image; otherwise
            // this line throws.
            String url = dto.getNativeObject().getMainImages().get(0).getUrl();
            // The download runs off the main thread and the bitmap is set back on the UI thread.
            // Any failure is swallowed and leaves the image empty.
            TaskRunner.run(() -> {
                try {
                    byte[] bytes = AdServerRequest.send(url, null);
                    // decodeByteArray returns null for bytes it cannot decode, which also leaves
                    // the view blank.
                    runOnUiThread(() -> imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
                } catch (Exception ignored) {
                }
            });
            content = imageView;
        }
        content.setOnClickListener(v -> {
            ad.getCallback().onAdClicked(new AdClickEvent());
            if (!TextUtils.isEmpty(dto.getClickUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getClickUrl())));
            }
        });
        root.addView(close);
        // A height of 0 with weight 1 lets the content fill all the space below the button.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Reported after the content is set, and also when the image is still downloading.
        ad.getCallback().onAdShow();
    }
}
