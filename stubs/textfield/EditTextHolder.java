/*
 * Stand-in for Material's clear-text end icon: its field, and whether the icon shows.
 */
package textfield;

import android.widget.EditText;

public class EditTextHolder {
    public EditText editText;
    public boolean iconVisible;

    public EditTextHolder(EditText editText) {
        this.editText = editText;
    }

    /** The clear icon shows while there is text to clear. */
    public void refreshIconState() {
        // Focus is ignored here, unlike Material, which also requires focus.
        iconVisible = editText.length() > 0;
    }
}
