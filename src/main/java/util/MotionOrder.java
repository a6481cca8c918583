/*
 * Translates between motion mode numbers and gravity spinner positions: modes builds the
 * position-to-mode table, and position searches that table to go back the other way.
 */
package util;

/**
 * Motion mode numbers in the order of the gravity spinner's entries.
 */
public final class MotionOrder {

    /**
     * The first count mode numbers, in spinner order.
     */
    public static int[] modes(int count) {
        final int[] modes = new int[count];
        for (int i = 0; i < count; i++) {
            // Each type's ordinal equals its index in values(), so modes(n) is 0 to n-1. A count
            // above the number of types throws.
            modes[i] = MotionType.values()[i].ordinal();
        }
        return modes;
    }

    /**
     * The spinner position of a motion mode: the inverse of modes.
     */
    public static int position(int mode) {
        final int[] modes = modes(MotionType.values().length);
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                return i;
            }
        }
        // A mode that is not in the table falls back to the first position.
        return 0;
    }
}
