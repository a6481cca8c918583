/*
 * Holds one final reference to the activity, fixed at construction, and adds no methods of its
 * own; the activity creates it in onCreate.
 */
package ui;

import app.paint.splash.PaintViewListener;

import com.fenvelin.paintsplash.PaintActivity;

/**
 * Wraps the activity so the consent form can hold it as its activity reference while the form is
 * shown. It is also the paint view's listener, through which the renderer reaches the activity.
 */
public final class PaintActivityHolder implements PaintViewListener {

    public final PaintActivity activity;

    public PaintActivityHolder(final PaintActivity activity) {
        this.activity = activity;
    }
}
