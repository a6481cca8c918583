/*
 * Maps a motion mode number to its MotionType constant's name.
 */
package util;

/**
 * Names of motion modes, as logged and stored.
 */
public final class MotionName {

    public static String of(int mode) {
        return MotionType.values()[mode].name();
    }
}
