package j2;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.paint.splash.ClickDispatcher;

/**
 * Stand-in for a material text field's password toggle: clicking the icon masks or unmasks field
 * f, and the icon is checked while the text is shown.
 */
public final class u_2 {

    public final EditText f;
    public final CompoundButton icon;

    public u_2(final EditText f, final CompoundButton icon) {
        this.f = f;
        this.icon = icon;
        icon.setOnClickListener(new ClickDispatcher(this, 4));
        q();
    }

    public final void q() {
        icon.setChecked(!(f.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
