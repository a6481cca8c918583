package B1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the consent SDK's form view: it lists the events sent to it, and its one button
 * stores the answer (status 3) and dismisses the form's dialog.
 */
public final class t_2 extends LinearLayout {

    public final Handler r = new Handler(Looper.getMainLooper());
    public final c s = new c();
    public final List<String> events = new ArrayList<>();

    t_2(final Context context, final m_2 form) {
        super(context);
        final Button button = new Button(context);
        button.setText("Agree");
        button.setOnClickListener(view -> {
            b0_2.get(context).a.b.edit().putInt("consent_status", 3).apply();
            form.f.dismiss();
        });
        addView(button);
    }

    /**
     * Sends an event to the form.
     */
    public final void a(final String name, final String arguments) {
        events.add(name);
    }
}
