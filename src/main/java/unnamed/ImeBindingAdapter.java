package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * Binding adapter: the keyboard's "next" in the previous field moves on to this field.
 */
public final class ImeBindingAdapter {
    private ImeBindingAdapter() {
    }

    public static void linkTo(EditText field, EditText previous) {
        // Focus order links by id, so a field without one gets a generated id first.
        if (field.getId() == View.NO_ID) field.setId(View.generateViewId());
        previous.setNextFocusForwardId(field.getId());
    }
}
