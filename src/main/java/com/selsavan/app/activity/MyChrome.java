/*
 * A WebChromeClient that shows a page's custom view, such as fullscreen video, by adding it on top
 * of the activity's decor view, and removes it again afterwards. onShowCustomView stores the view,
 * the window's system UI flags, the requested orientation and the WebView callback in fields.
 * onHideCustomView uses those saved values to restore the window, notifies the callback and clears
 * the fields. Both methods cast the constructor's context to Activity and its decor view to
 * FrameLayout, so the client must be built with an Activity.
 */
package com.selsavan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.selsavan.app.R;

public class MyChrome extends WebChromeClient {

    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    protected FrameLayout mFullscreenContainer;
    private int mOriginalSystemUiVisibility;
    private int mOriginalOrientation;

    Context cnt;
    public MyChrome(Context context) {
        this.cnt=context;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Until a custom view is showing, no poster is supplied. Once one is showing, the drawable
        // is decoded again on every call.
        if (mCustomView == null) {
            return null;
        }
        return BitmapFactory.decodeResource(this.cnt.getResources(), R.drawable.transprent_overlay);
    }

    @Override
    public void onHideCustomView() {
        ((FrameLayout)((Activity) this.cnt).getWindow().getDecorView()).removeView(this.mCustomView);
        this.mCustomView = null;
        ((Activity) this.cnt).getWindow().getDecorView().setSystemUiVisibility(
                this.mOriginalSystemUiVisibility);
        ((Activity) this.cnt).setRequestedOrientation(this.mOriginalOrientation);
        // Runs only after the window is restored, and relies on a prior onShowCustomView having
        // stored the callback. Clearing the field afterwards lets the next show start fresh.
        this.mCustomViewCallback.onCustomViewHidden();
        this.mCustomViewCallback = null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // If a view is already showing, a new request hides the current one and drops the new view
        // instead of stacking a second one.
        if (this.mCustomView != null) {
            onHideCustomView();
            return;
        }
        this.mCustomView = view;
        // The current UI flags and orientation are captured before anything changes, so that
        // onHideCustomView can put them back exactly.
        this.mOriginalSystemUiVisibility = ((Activity) this.cnt).getWindow()
                .getDecorView().getSystemUiVisibility();
        this.mOriginalOrientation = ((Activity) this.cnt)
                .getRequestedOrientation();
        this.mCustomViewCallback = callback;
        ((FrameLayout) ((Activity) this.cnt).getWindow().getDecorView())
                .addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((Activity) this.cnt).getWindow().getDecorView().setSystemUiVisibility(
                3846);
    }
}
