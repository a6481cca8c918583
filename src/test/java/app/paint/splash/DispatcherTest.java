/*
 * Robolectric tests of widget helpers that wire listeners onto views: a chip's checked listener, a
 * clear icon, a mask toggle, a drop-down icon and a popup's item selection. Each test builds plain
 * views on one activity and hands them to a helper's constructor. It then drives the views with
 * clicks, text or direct listener calls and checks the visible state that results.
 */
package app.paint.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import j2.d_2;
import j2.j_2;
import j2.u_2;
import l.E0_2;

/**
 * The dispatchers' kinds that serve the widget stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void chipPassesEachCheckedChangeToItsListener() {
        final Chip chip = new Chip(activity);
        // The chip is checked before the listener is attached, so this change is not recorded.
        chip.setChecked(true);
        final List<Boolean> changes = new ArrayList<>();
        chip.setOnCheckedChangeListener((button, checked) -> changes.add(checked));
        chip.setChecked(false);
        chip.performClick();
        // setChecked(false) records false, and the click toggles the chip back to checked,
        // recording true.
        assertEquals(List.of(false, true), changes);
    }

    @Test
    public void clearIconEmptiesItsFieldAndHides() {
        final EditText field = new EditText(activity);
        final View icon = new View(activity);
        new d_2(field, icon);
        // The field starts empty, so the icon is expected to be hidden straight after
        // construction.
        assertEquals(View.GONE, icon.getVisibility());
        field.setText("splash");
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Clicking the icon empties the field, and the empty text hides the icon again.
        icon.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void toggleMasksAndUnmasksTheTextKeepingTheCursor() {
        final EditText field = new EditText(activity);
        field.setText("secret");
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        field.setSelection(3);
        final CheckBox icon = new CheckBox(activity);
        new u_2(field, icon);
        assertFalse(icon.isChecked());
        icon.performClick();
        // Unmasked means no transformation method at all. The second click must put a
        // PasswordTransformationMethod back, and both clicks must leave the cursor at 3.
        assertNull(field.getTransformationMethod());
        assertTrue(icon.isChecked());
        assertEquals(3, field.getSelectionEnd());
        icon.performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(icon.isChecked());
        assertEquals(3, field.getSelectionEnd());
    }

    @Test
    public void dropDownIconOpensAndClosesTheList() {
        final AutoCompleteTextView field = new AutoCompleteTextView(activity);
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"red", "green"}));
        final View icon = new View(activity);
        final LinearLayout layout = new LinearLayout(activity);
        layout.addView(field);
        layout.addView(icon);
        // The views go into the activity's content so that the field sits in a window, which its
        // drop-down popup needs before it can show.
        activity.setContentView(layout);
        new j_2(field, icon);
        // A first click opens the drop-down and a second closes it, so the icon toggles rather
        // than only opening.
        icon.performClick();
        assertTrue(field.isPopupShowing());
        icon.performClick();
        assertFalse(field.isPopupShowing());
    }

    @Test
    public void popupShowsItsListSelectionOnlyForARealItem() {
        final E0_2 popup = new E0_2(activity);
        popup.t.setListSelectionHidden(true);
        // A selection at INVALID_POSITION with id -1 must leave listSelectionHidden set, while a
        // real position such as 2 clears it.
        popup.t.getOnItemSelectedListener().onItemSelected(popup.t, null, ListView.INVALID_POSITION, -1);
        assertTrue(popup.t.listSelectionHidden);
        popup.t.getOnItemSelectedListener().onItemSelected(popup.t, null, 2, 2);
        assertFalse(popup.t.listSelectionHidden);
    }
}
