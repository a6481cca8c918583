package B1;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import n2.b_2;

/**
 * Stand-in for the consent SDK's consent form: a is the application, b holds the showing activity,
 * f the dialog, g the form's view, h whether it was shown, j and k what the showing registered, l
 * whether it is still loading.
 */
public final class m_2 {

    /**
     * Holds the activity that shows the form.
     */
    public static final class Host {
        public Activity a;
    }

    public final Application a;
    public final Host b = new Host();
    public Dialog f;
    public final t_2 g;
    public final AtomicBoolean h = new AtomicBoolean();
    public final AtomicReference<Object> j = new AtomicReference<>();
    public final AtomicReference<Object> k = new AtomicReference<>();
    public boolean l;

    m_2(final Activity activity) {
        a = activity.getApplication();
        g = new t_2(activity, this);
    }

    /**
     * Loads a form and hands it to the listener.
     */
    public static void load(final Activity activity, final b_2 listener) {
        // The form is handed over at once and loading never fails here, whereas the consent SDK
        // loads its form asynchronously and can report a form error instead.
        listener.h(new m_2(activity));
    }
}
