package ui;

/**
 * Listener of a color wheel; the wheel hands picked colors to it.
 */
public interface ColorListener {
}
