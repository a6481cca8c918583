package app.paint.splash;

import android.graphics.Bitmap;

import com.google.android.gms.internal.ads.xd;

import java.util.ArrayList;

/**
 * Fixed-size ring of snapshots. current moves backward and wraps, and oldest marks where undo must
 * stop.
 */
public final class UndoStack {

    public boolean canUndo;
    public int current, oldest;
    public xd[] snapshots;

    /**
     * Steps back one entry in the ring of snapshots and restores it.
     */
    public final void undo() {
        if (canUndo) {
            // Wraps from 0 to the last slot; with length 5, current 0 becomes 4.
            current = ((current <= 0) ? snapshots.length : current) - 1;
            final xd snapshot = snapshots[current];
            final SplashRenderer renderer = (SplashRenderer) snapshot.v;
            renderer.bitmap.eraseColor(0);
            renderer.canvas.drawBitmap((Bitmap) snapshot.s, 0.0F, 0.0F, null);
            renderer.items = (ArrayList) snapshot.u;
            // Reaching the oldest slot disables any further undo.
            if (oldest == current) {
                canUndo = false;
            }
        }
    }
}
