package app.paint.splash;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.internal.ads.xd;

import java.util.ArrayList;

/**
 * Fixed-size ring of snapshots. cursor moves backward and wraps, and oldest marks where undo must
 * stop.
 */
public final class UndoStack {

    public boolean canUndo;
    public int cursor, oldest;
    public xd[] frames;

    /**
     * Steps back one entry in the ring of snapshots and restores it.
     */
    public final void undo() {
        if (canUndo) {
            // Wraps from 0 to the last slot; with length 5, cursor 0 becomes 4.
            cursor = ((cursor <= 0) ? frames.length : cursor) - 1;
            final xd snapshot = frames[cursor];
            final SplashRenderer renderer = (SplashRenderer) snapshot.v;
            renderer.bitmap.eraseColor(Color.TRANSPARENT);
            renderer.canvas.drawBitmap((Bitmap) snapshot.s, 0.0F, 0.0F, null);
            renderer.splashpool = (ArrayList) snapshot.u;
            // Reaching the oldest slot disables any further undo.
            if (oldest == cursor) {
                canUndo = false;
            }
        }
    }
}
