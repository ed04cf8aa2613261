/*
 * A button that still reports taps while disabled. When the button is disabled and a
 * disabled-click listener is set, lifting the finger calls that listener instead of the usual
 * touch handling. In every other case AppCompatButton handles the event.
 */
package com.lanlarix.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.TaggedLogger;

public class DisabledClickableButton extends AppCompatButton {
    private final TaggedLogger logger = new TaggedLogger(this);
    private OnClickListener disabledClickListener = null;

    public DisabledClickableButton(Context context) {
        super(context);
    }

    public DisabledClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisabledClickableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (logger.isFineEnabled()) {
            new StringBuilder("called with event: ").append(event);
        }
        // A tap released on the disabled button goes to the disabled-click listener.
        if (disabledClickListener != null && !isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            disabledClickListener.onClick(this);
            // Returning true consumes the release, so the superclass never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passing null turns the disabled-click routing off.
     */
    public void setOnDisabledClickListener(OnClickListener listener) {
        disabledClickListener = listener;
    }
}
