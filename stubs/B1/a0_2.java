package B1;

import android.util.Log;

/**
 * Stand-in for the consent SDK's form error: a() reports it.
 */
public final class a0_2 extends Exception {

    public final int code;

    public a0_2(final String message, final int code) {
        super(message);
        this.code = code;
    }

    public final a0_2 a() {
        Log.w("ConsentForm", getMessage() + " (" + code + ")");
        return this;
    }
}
