package com.selsavan.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal progress indicator. load(true) shows it and load(false) hides it; repeating either does
 * nothing more, and neither touches the window once the activity is finishing or gone.
 */
public class Loader {

    private final Context context;
    private final Dialog dialog;

    public Loader(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void load(boolean show) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (!show) {
            dialog.dismiss();
        } else if (!dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog.show();
        }
    }
}
