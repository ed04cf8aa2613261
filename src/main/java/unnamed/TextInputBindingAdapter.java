package unnamed;

import android.text.InputType;
import android.widget.EditText;

/**
 * Binding adapter: the keyboard a field's type asks for ("email" or "password").
 */
public final class TextInputBindingAdapter {
    private TextInputBindingAdapter() {
    }

    public static void setFieldType(EditText field, String type) {
        // Any other type, null included, leaves the field's input type unchanged.
        if ("email".equals(type)) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("password".equals(type)) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
