package com.google.android.material.datepicker;

import android.view.View;

import app.paint.splash.ClickDispatcher;

/**
 * Stand-in for a material date picker's button. There is no calendar here: L() throws, and the
 * click passes that on.
 */
public final class l_2 {

    public l_2(final View button) {
        button.setOnClickListener(new ClickDispatcher(this, 1));
    }

    public final void L() {
        throw new UnsupportedOperationException("No date picker here");
    }
}
