package ui;

import app.paint.splash.PaintViewListener;

import com.fenvelin.paintsplash.PaintActivity;

/**
 * The paint view's listener: holds the activity that owns the view.
 */
public final class PaintActivityHolder implements PaintViewListener {

    public final PaintActivity activity;

    public PaintActivityHolder(final PaintActivity activity) {
        this.activity = activity;
    }
}
