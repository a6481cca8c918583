/*
 * Lists the particle motion modes. A mode number indexes values(), and ordinal(mode) gives that
 * same number back, throwing when it is out of range.
 */
package util;

/**
 * How particles move, in the order of the renderer's switch. A motion mode number is the ordinal
 * of its type.
 */
public enum MotionType {
    /** No force; the renderer's default branch. */
    NONE,
    /** The device's tilt, from the accelerometer. */
    TILT,
    /** Steady downward pull. */
    GRAVITY,
    /** A pull whose direction drifts at random. */
    WANDER;

    public static int ordinal(int mode) {
        return values()[mode].ordinal();
    }
}
