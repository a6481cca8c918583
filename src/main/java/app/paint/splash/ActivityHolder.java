package app.paint.splash;

import com.fenvelin.paintsplash.PaintActivity;

/**
 * Wraps the activity so the consent form can hold it as its activity reference while the form is
 * shown.
 */
public final class ActivityHolder {

    public final PaintActivity activity;

    public ActivityHolder(final PaintActivity activity) {
        this.activity = activity;
    }
}
