package l;

import android.content.Context;

import app.paint.splash.SpinnerItemDispatcher;

/**
 * Stand-in for a list popup: its list t reports selections to a SpinnerItemDispatcher.
 */
public class E0_2 {

    public final t0 t;

    public E0_2(final Context context) {
        t = new t0(context);
        t.setOnItemSelectedListener(new SpinnerItemDispatcher(this, 3));
    }
}
