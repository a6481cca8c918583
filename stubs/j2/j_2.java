package j2;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.paint.splash.ClickDispatcher;

/**
 * Stand-in for a material text field's drop-down icon: clicking it opens the field's list, or
 * closes it when open.
 */
public final class j_2 {

    public final AutoCompleteTextView field;

    public j_2(final AutoCompleteTextView field, final View icon) {
        this.field = field;
        icon.setOnClickListener(new ClickDispatcher(this, 3));
    }

    public final void u() {
        if (field.isPopupShowing()) {
            field.dismissDropDown();
        } else {
            field.showDropDown();
        }
    }
}
