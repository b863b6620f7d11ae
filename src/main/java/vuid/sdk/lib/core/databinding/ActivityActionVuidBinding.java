package vuid.sdk.lib.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cloud.tmc.vuid.ui.view.StatusLayout;
import com.tmc.webview.ActionWebView;

// Binding of R.layout.activity_action_vuid.
public final class ActivityActionVuidBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView imBack;
    public final StatusLayout layoutContent;
    public final FrameLayout layoutTitle;
    public final LinearLayout layoutRoot;
    public final ProgressBar pbBrowserProgress;
    public final TextView tvTitle;
    public final ActionWebView wvPay;

    public ActivityActionVuidBinding(LinearLayout rootView, ImageView imBack, StatusLayout layoutContent,
                                     FrameLayout layoutTitle, LinearLayout layoutRoot, ProgressBar pbBrowserProgress,
                                     TextView tvTitle, ActionWebView wvPay) {
        this.rootView = rootView;
        this.imBack = imBack;
        this.layoutContent = layoutContent;
        this.layoutTitle = layoutTitle;
        this.layoutRoot = layoutRoot;
        this.pbBrowserProgress = pbBrowserProgress;
        this.tvTitle = tvTitle;
        this.wvPay = wvPay;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
