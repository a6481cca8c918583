package l;

import android.content.Context;
import android.widget.ListView;

/**
 * Stand-in for the list of a list popup; it can hide its selection.
 */
public class t0 extends ListView {

    public boolean listSelectionHidden;

    public t0(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hidden) {
        listSelectionHidden = hidden;
    }
}
