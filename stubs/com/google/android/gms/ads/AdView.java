package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import N0.d_2;

/**
 * Stand-in for the ad SDK's banner view: no ad service is served here, so loading a request shows
 * a plain placeholder with the word Ad.
 */
public final class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the banner for a request.
     */
    public final void a(final d_2 request) {
        // The request is ignored and every call shows the same placeholder, whereas the ad SDK's
        // banner fetches an ad for the request it is given.
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
