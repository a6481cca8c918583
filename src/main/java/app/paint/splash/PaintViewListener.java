package app.paint.splash;

/**
 * What the paint view reports to; the renderer reaches the activity through it.
 */
public interface PaintViewListener {
}
