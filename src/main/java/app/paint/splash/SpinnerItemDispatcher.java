/*
 * Turns spinner selections into renderer settings, with kind choosing the handler: 0 motion mode,
 * 1 blend mode, 2 image scale, and any other kind a list-selection step on its target. Handlers 0
 * to 2 cast the target to SettingsDialog and map the position to a value through the same array
 * the adapter was built from. They act only when that value differs from the renderer's, logging
 * the choice first. Clearing a selection is dispatched too but does nothing.
 */
package app.paint.splash;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;

import l.E0_2;
import l.t0;

import util.MotionName;
import util.MotionOrder;

public final class SpinnerItemDispatcher implements AdapterView.OnItemSelectedListener {

    public final int kind;
    public final Object target;

    public SpinnerItemDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                handleItemA(position);
                break;
            case 1:
                handleItemB(position);
                break;
            case 2:
                handleItemC(position);
                break;
            default:
                handleItemD(position);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        switch (kind) {
            case 0:
                handleNothingSelectedA(parent);
                break;
            case 1:
                handleNothingSelectedB(parent);
                break;
            case 2:
                handleNothingSelectedC(parent);
                break;
            default:
                handleNothingSelectedD(parent);
        }
    }

    private final void handleNothingSelectedA(AdapterView parent) {}

    private final void handleNothingSelectedB(AdapterView parent) {}

    private final void handleNothingSelectedC(AdapterView parent) {}

    private final void handleNothingSelectedD(AdapterView parent) {}

    private final void handleItemA(int position) {
        // The array returned by MotionOrder.modes(4) must list modes in the same order as the
        // entries the gravity adapter shows.
        final int motionMode = MotionOrder.modes(4)[position];
        final SettingsDialog dialog = (SettingsDialog) target;
        // The inequality check stops the selection made in SettingsDialog.onStart from logging or
        // setting the mode again.
        if (motionMode != dialog.thread.motionMode) {
            dialog.activity.logSelectContent("gravity:".concat(MotionName.of(motionMode)));
            dialog.thread.setMotionMode(motionMode);
        }
    }

    private final void handleItemB(int position) {
        // The position indexes the same values() array that fills the blend adapter.
        final PorterDuff.Mode blendMode = PorterDuff.Mode.values()[position];
        final SettingsDialog dialog = (SettingsDialog) target;
        if (blendMode != dialog.thread.blendMode) {
            dialog.activity.logSelectContent("porterDuff:" + blendMode.name());
            dialog.thread.setBlendMode(blendMode);
        }
    }

    private final void handleItemC(int position) {
        final ImageScale shape = ImageScale.values()[position];
        final SettingsDialog dialog = (SettingsDialog) target;
        if (shape != dialog.thread.shape) {
            dialog.activity.logSelectContent("scale:" + shape.name());
            final SplashRenderer thread = dialog.thread;
            // Shape, scale and the resize happen under the renderer's lock, so the three changes
            // form one step for other code that locks the renderer. Choosing QUARTER sets scale
            // 0.25 and resizes to the current drawRect width and height.
            synchronized (thread) {
                thread.shape = shape;
                thread.scale = shape.scale;
                /*
                 * Resize to the current drawing rectangle with the new scale.
                 */
                final int width = thread.drawRect.width();
                final int height = thread.drawRect.height();
                thread.resize(width, height);
            }
        }
    }

    private final void handleItemD(int position) {
        // INVALID_POSITION is -1. For any other position, the target's field t, when present, gets
        // setListSelectionHidden(false).
        if (position != android.widget.ListView.INVALID_POSITION) {
            final E0_2 popup = (E0_2) target;
            final t0 listView = popup.t;
            if (listView != null) {
                listView.setListSelectionHidden(false);
            }
        }
    }
}
