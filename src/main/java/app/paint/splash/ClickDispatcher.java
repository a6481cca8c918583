/*
 * Routes view clicks to one of five handlers by the kind given at construction. Kinds 0 to 3 each
 * pick their own handler, and every other kind falls to the last one. Each handler casts the
 * shared target to its own type, so the kind and the target must be paired correctly when the
 * listener is created.
 */
package app.paint.splash;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelin.paintsplash.PaintActivity;

import j2.u_2;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {

            case 0:
                handleClickA(target);
                break;

            case 1:
                handleClickB(target);
                break;

            case 2:
                handleClickC(target);
                break;

            case 3:
                handleClickD(target);
                break;

            default:
                handleClickE(target);
                break;
        }
    }

    private static final void handleClickA(final Object target) {
        PaintActivity activity = (PaintActivity) target;
        // Logs the choice before showing the dialog; the dialog's onStart then loads the current
        // renderer values into its controls.
        activity.logSelectContent("options");
        activity.settingsDialog.show();
    }

    private static final void handleClickB(final Object target) {
        ((com.google.android.material.datepicker.l_2) target).L();
        throw null;
    }

    private static final void handleClickC(final Object target) {
        j2.d_2 clearIcon = (j2.d_2) target;
        final EditText field = clearIcon.i;
        // With no field, nothing happens and q is not called. A null Editable is skipped, but q
        // still runs.
        if (field != null) {
            final Editable s = field.getText();
            if (s != null) s.clear();
            clearIcon.q();
        }
    }

    private static final void handleClickD(final Object target) {
        ((j2.j_2) target).u();
    }

    private static final void handleClickE(final Object target) {
        u_2 toggle = (u_2) target;
        final TextView currentTextView = toggle.f;
        if (currentTextView != null) {
            /*
             * Save cursor location.
             */
            final int selection = currentTextView.getSelectionEnd();

            // The current transformation decides the direction: a PasswordTransformationMethod is
            // removed to show plain text, and anything else, including none, is replaced by the
            // shared password instance.
            if ((toggle.f != null)
                    && (toggle.f.getTransformationMethod()
                    instanceof PasswordTransformationMethod)) {
                toggle.f.setTransformationMethod(null);
            } else {
                /*
                 * If not showing the password, hide it again.
                 */
                toggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            /*
             * Restore cursor location.
             */
            if (selection >= 0) {
                toggle.f.setSelection(selection);
            }
            toggle.q();
        }
    }
}
