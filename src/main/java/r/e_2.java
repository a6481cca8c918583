package r;

import util.MotionType;

/**
 * Motion mode numbers in the order of the gravity spinner's entries.
 */
public final class e_2 {

    /**
     * The first count mode numbers, in spinner order.
     */
    public static int[] c(int count) {
        final int[] modes = new int[count];
        for (int i = 0; i < count; i++) {
            modes[i] = MotionType.values()[i].ordinal();
        }
        return modes;
    }

    /**
     * The spinner position of a motion mode: the inverse of c.
     */
    public static int b(int mode) {
        final int[] modes = c(MotionType.values().length);
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                return i;
            }
        }
        return 0;
    }
}
