/*
 * Stand-in for Material's password-toggle end icon: its field, and whether the icon is checked.
 */
package textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class PasswordToggleHolder {
    public EditText editText;
    public boolean checked;

    public PasswordToggleHolder(EditText editText) {
        this.editText = editText;
    }

    /** The toggle is checked while the password shows as plain text. */
    public void refreshIconState() {
        // A null field throws here; Material's toggle checks null first.
        checked = !(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
