package e0;

import util.MotionType;

/**
 * Names of motion modes, as logged and stored.
 */
public final class a_2 {

    public static String t(int mode) {
        return MotionType.values()[mode].name();
    }
}
