/*
 * Turns settings slider movement into renderer settings, with kind choosing among five sliders: 0
 * brightness, 1 alpha, 2 size, 3 hue cycling speed, and any other value spin speed. Only changes
 * made by the user write to the shared SplashRenderer, so progress set from code in
 * SettingsDialog.onStart does not write back. The spin handler alone also acts on code-set
 * progress, which keeps the preview animation speed in step. Start and stop tracking events are
 * dispatched the same way but do nothing.
 */
package app.paint.splash;

import android.widget.SeekBar;

import java.util.Arrays;

public final class SeekBarDispatcher implements android.widget.SeekBar.OnSeekBarChangeListener {

    /**
     * This class dispatches the various calls according to the "kind"
     * attribute.
     */
    public final int kind;
    public final SettingsDialog dialog;

    public SeekBarDispatcher(final SettingsDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0:
                handleSeekBarAProgressChanged(seekBar, progress, fromUser);
                break;
            case 1:
                handleSeekBarBProgressChanged(seekBar, progress, fromUser);
                break;
            case 2:
                handleSeekBarCProgressChanged(seekBar, progress, fromUser);
                break;
            case 3:
                handleSeekBarDProgressChanged(seekBar, progress, fromUser);
                break;
            default:
                handleSeekBarEProgressChanged(seekBar, progress, fromUser);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                handleSeekBarAStartTrackingTouch(seekBar);
                break;
            case 1:
                handleSeekBarBStartTrackingTouch(seekBar);
                break;
            case 2:
                handleSeekBarCStartTrackingTouch(seekBar);
                break;
            case 3:
                handleSeekBarDStartTrackingTouch(seekBar);
                break;
            default:
                handleSeekBarEStartTrackingTouch(seekBar);
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                handleSeekBarAStopTrackingTouch(seekBar);
                break;
            case 1:
                handleSeekBarBStopTrackingTouch(seekBar);
                break;
            case 2:
                handleSeekBarCStopTrackingTouch(seekBar);
                break;
            case 3:
                handleSeekBarDStopTrackingTouch(seekBar);
                break;
            default:
                handleSeekBarEStopTrackingTouch(seekBar);
                break;
        }
    }

    private final void handleSeekBarAStartTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarBStartTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarCStartTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarDStartTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarEStartTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarAStopTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarBStopTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarCStopTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarDStopTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarEStopTrackingTouch(SeekBar seekBar) {}

    private final void handleSeekBarAProgressChanged(
            final SeekBar seekBar,
            final int progress,
            final boolean fromUser) {
        if (fromUser) {
            // The renderer's hsv array is copied so only the value component changes and the array
            // is not edited in place; progress 75 gives 0.75.
            float[] hsv = Arrays.copyOf(dialog.thread.hsv, 3);
            hsv[2] = (float) progress / 100;
            dialog.thread.setHsvColor(hsv);
        }
    }

    private final void handleSeekBarBProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            //alpha setting
            dialog.thread.setAlpha(progress + 10);
            // The bar's max is 210 in SettingsDialog, so alpha runs from 10 to 220, and progress 0
            // gives 10. The wheel is given the renderer's stored alpha after the set.
            dialog.colorWheel.setSelectedAlpha(dialog.thread.alpha);
        }
    }

    private final void handleSeekBarCProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            //size setting
            dialog.thread.setSizeScale(0.1f + (0.9f * ((float) progress / 100)));
            // Progress p maps to 0.1 + 0.9 * p / 100, so 0 gives 0.1, 50 gives 0.55, and 100 gives
            // 1.0. onStart reverses this formula.
            dialog.colorWheel.setSelectedSize(dialog.thread.trailSize);
        }
    }

    private final void handleSeekBarDProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            //auto cycle speed setting
            dialog.thread.setHueSpeed(progress);
        }
    }

    private final void handleSeekBarEProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // The speed is set under the renderer's lock and is stored as progress times 90.
            // Progress 4 stores 360, so the preview turns once every 360000 / 360 = 1000 ms.
            // Progress 0 sets duration 0. The duration is updated even when the change comes from
            // code.
            synchronized (dialog.thread) {
                dialog.thread.circleSpeed = progress * 90;
            }
        }
        /*
         * One full turn of the preview takes 360000 / speed milliseconds.
         */
        dialog.spinAnimation.setDuration(
                (progress > 0)
                        ? (360000L / (progress * 90L))
                        : 0L);
    }
}
