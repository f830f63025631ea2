// Stand-in for the Facebook SDK's ShareButton: a plain button; the app's own click handlers share.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ShareButton extends Button {
    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Share");
        }
    }
}
