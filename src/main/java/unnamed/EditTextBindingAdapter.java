package unnamed;

import android.text.InputType;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding adapters that set up the form's text fields.
 */
public final class EditTextBindingAdapter {
    private EditTextBindingAdapter() {
    }

    /**
     * One line that scrolls sideways; the keyboard's action key stands where a new line would.
     */
    public static void prepare(EditText field) {
        // Keeps the field to one line, so no new line can be typed.
        field.setMaxLines(1);
        field.setHorizontallyScrolling(true);
    }

    /**
     * A masked password, with the layout's button that shows or hides it.
     */
    public static void preparePassword(EditText field) {
        // The password variation only takes effect together with the text class.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextInputLayout layout = TextInputLayoutBindingAdapter.layoutOf(field);
        // A field with no enclosing layout stays masked but gets no toggle button.
        if (layout != null) layout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
    }
}
