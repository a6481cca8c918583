/*
 * Reacts only to destruction of its activity: it dismisses the form's dialog f, if set, then
 * unregisters itself through form.a.
 */
package B1;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the consent SDK's lifecycle watcher: when the showing activity is destroyed, the
 * form's dialog goes with it.
 */
public final class j_2 implements Application.ActivityLifecycleCallbacks {

    public final m_2 form;
    public final Activity activity;

    public j_2(final m_2 form, final Activity activity) {
        this.form = form;
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            if (form.f != null) {
                form.f.dismiss();
            }
            form.a.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }
}
