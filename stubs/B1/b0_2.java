package B1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's consent information. No consent service is served here: an
 * update marks it initialized and, while no answer is stored, stores status 2, required.
 */
public final class b0_2 {

    /**
     * Holds the preferences in which the consent status is stored.
     */
    public static final class Store {
        public final SharedPreferences b;

        Store(final SharedPreferences b) {
            this.b = b;
        }
    }

    public final Object d = new Object();
    public boolean e;
    public final Store a;

    b0_2(final SharedPreferences preferences) {
        a = new Store(preferences);
    }

    public static b0_2 get(final Context context) {
        return new b0_2(context.getSharedPreferences("consent", Context.MODE_PRIVATE));
    }

    public final void update() {
        synchronized (d) {
            e = true;
        }
        if (!a.b.contains("consent_status")) {
            a.b.edit().putInt("consent_status", 2).apply();
        }
    }
}
