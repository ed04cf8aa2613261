package com.lanlarix.kit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that hands the key events it sees before the IME (such as the back key that closes the
 * keyboard) to a listener, so the comment entry can react to the keyboard being dismissed.
 */
public class OnKeyPreImeAppCompatEditText extends AppCompatEditText {

    /**
     * Return true to consume the event so the EditText's own handling is skipped; false lets it
     * run.
     */
    public interface OnKeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener preImeListener;

    public OnKeyPreImeAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setPreImeListener(OnKeyPreImeListener listener) {
        preImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener sees the event first; returning true there consumes it.
        if (preImeListener != null && preImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
