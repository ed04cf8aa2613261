package com.lanlarix.android.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ScrollingView;
import unnamed.TaggedLogger;

/**
 * Marks a fling as consumed when it scrolls down or the target is not at its top,
 * so the app bar only reacts to flings that start at the top of the scrolling view.
 */
public final class FlingBehaviour extends AppBarLayout.Behavior
{
    private final TaggedLogger logger = new TaggedLogger(this);

    public FlingBehaviour() {
    }

    /**
     * Needed so the behaviour can be declared in XML layouts.
     */
    public FlingBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child,
            View target, float velocityX, float velocityY,
            boolean consumed)
    {
        return startNestedScrollForAppBar(parent, child, target, velocityX, velocityY, consumed);
    }

    private boolean startNestedScrollForAppBar(CoordinatorLayout parent, AppBarLayout child,
            View target, float velocityX, float velocityY, boolean previousConsumed)
    {
        if (logger.isFineEnabled())
            new StringBuilder("called with target: ").append(target);

        // A fling not on a ScrollingView keeps the caller's consumed flag unchanged.
        boolean consumed = previousConsumed;

        if (target instanceof ScrollingView) {
            ScrollingView scrollView = (ScrollingView) target;
            // Downward flings (positive velocityY) and flings from a scrolled target count as
            // consumed, so the app bar only expands on an upward fling starting at offset zero.
            consumed = velocityY > 0 ||
                    scrollView.computeVerticalScrollOffset() > 0;
        }

        return super.onNestedFling(
                parent, child, target, velocityX, velocityY, consumed
        );
    }
}
