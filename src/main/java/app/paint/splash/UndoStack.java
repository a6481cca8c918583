package app.paint.splash;

import android.graphics.Color;

/**
 * Fixed-size ring of snapshots. cursor moves backward and wraps, and oldest marks where undo must
 * stop.
 */
public final class UndoStack {

    public boolean canUndo;
    public int cursor, oldest;
    public UndoFrame[] frames;

    /**
     * Steps back one entry in the ring of snapshots and restores it.
     */
    public final void undo() {
        if (canUndo) {
            // Wraps from 0 to the last slot; with length 5, cursor 0 becomes 4.
            cursor = ((cursor <= 0) ? frames.length : cursor) - 1;
            final UndoFrame snapshot = frames[cursor];
            final SplashRenderer renderer = snapshot.owner;
            renderer.bitmap.eraseColor(Color.TRANSPARENT);
            renderer.canvas.drawBitmap(snapshot.bitmap, 0.0F, 0.0F, null);
            renderer.splashpool = snapshot.particles;
            // Reaching the oldest slot disables any further undo.
            if (oldest == cursor) {
                canUndo = false;
            }
        }
    }
}
