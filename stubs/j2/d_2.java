package j2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.paint.splash.ClickDispatcher;

/**
 * Stand-in for a material text field's clear icon: clicking it empties field i, and it shows only
 * while i has text.
 */
public final class d_2 implements TextWatcher {

    public final EditText i;
    public final View icon;

    public d_2(final EditText i, final View icon) {
        this.i = i;
        this.icon = icon;
        icon.setOnClickListener(new ClickDispatcher(this, 2));
        i.addTextChangedListener(this);
        q();
    }

    public final void q() {
        // Visibility depends only on the text length here; the material library's clear icon also
        // needs the field to have focus.
        icon.setVisibility(i.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        q();
    }
}
