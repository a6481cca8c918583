/*
 * Routes a compound button's checked-state change to one of two handlers chosen by the kind given
 * at construction, so one listener class serves different widgets. Kind 0 expects a SettingsDialog
 * target and stores the new state on its renderer. Any other kind expects a Chip target and passes
 * the event on. A kind that does not match the target's real type fails with ClassCastException on
 * the first change.
 */
package app.paint.splash;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    /**
     * Typed as KeyEvent.Callback because both Dialog and View implement it, so either a dialog or
     * a chip can be the target.
     */
    public final KeyEvent.Callback target;

    public CheckedChangeDispatcher(final KeyEvent.Callback target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        switch (kind) {
            case 0:
                handleCheckedChangeA(target, buttonView, isChecked);
                break;
            default:
                handleCheckedChangeB(target, buttonView, isChecked);
                break;
        }
    }

    private static final void handleCheckedChangeA(
            final Object target,
            final CompoundButton buttonView,
            final boolean isChecked) {

        final SplashRenderer thread = ((SettingsDialog) target).thread;
        synchronized (thread) {
            thread.circleToCenter = isChecked;
        }
    }

    private static final void handleCheckedChangeB(
            final Object target,
            final CompoundButton buttonView,
            final boolean isChecked) {

        final Chip chip = (Chip) target;

        /**
         * Forward the change to the listener registered on the chip.
         */
        final CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
                chip.z;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
