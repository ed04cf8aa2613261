package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding adapter: a form field that is no longer validated loses the error on its layout.
 */
public final class TextInputLayoutBindingAdapter {
    private TextInputLayoutBindingAdapter() {
    }

    public static void setValid(View field, boolean validated) {
        TextInputLayout layout = layoutOf(field);
        // This only ever clears the error. A validated field keeps whatever error it shows.
        if (!validated && layout != null) layout.setError(null);
    }

    /**
     * The TextInputLayout around a field (its edit text sits in a frame inside the layout), or null.
     */
    static TextInputLayout layoutOf(View field) {
        ViewParent parent = field.getParent();
        while (parent != null && !(parent instanceof TextInputLayout)) parent = parent.getParent();
        return (TextInputLayout) parent;
    }
}
