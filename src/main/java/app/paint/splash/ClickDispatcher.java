package app.paint.splash;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelin.paintsplash.PaintActivity;

import j2.u_2;

/**
 * One listener class serves several views. kind picks the handler, and target is cast to the type
 * that handler expects, so a mismatched pair throws ClassCastException.
 */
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

            // Every kind outside 0 to 3 lands here.
            default:
                handleClickE(target);
                break;
        }
    }

    private static final void handleClickA(final Object target) {
        PaintActivity object = (PaintActivity) target;
        object.logSelectContent("options");
        object.settingsDialog.show();
    }

    private static final void handleClickB(final Object target) {
        ((com.google.android.material.datepicker.l_2) target).L();
        throw null;
    }

    private static final void handleClickC(final Object target) {
        j2.d_2 object = (j2.d_2) target;
        final EditText object2 = object.i;
        // With no field nothing happens, and q() runs only after the text is cleared.
        if (object2 != null) {
            final Editable s = object2.getText();
            if (s != null) s.clear();
            object.q();
        }
    }

    private static final void handleClickD(final Object target) {
        ((j2.j_2) target).u();
    }

    private static final void handleClickE(final Object target) {
        u_2 object = (u_2) target;
        // Nothing happens when no text view is attached.
        final TextView currentTextView = object.f;
        if (currentTextView != null) {
            /*
             * Save cursor location.
             */
            final int selection = currentTextView.getSelectionEnd();

            // The transformation toggles between masked and plain text on each click.
            if ((object.f != null)
                    && (object.f.getTransformationMethod()
                    instanceof PasswordTransformationMethod)) {
                object.f.setTransformationMethod(null);
            } else {
                /*
                 * If not showing the password, hide it again.
                 */
                object.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            /*
             * Restore cursor location.
             */
            if (selection >= 0) {
                // A negative value means there is no selection, so the cursor is left where the
                // new transformation put it.
                object.f.setSelection(selection);
            }
            // q() runs after every toggle, whichever way the text changed.
            object.q();
        }
    }
}
