/*
 * Routes lifecycle events to the four LifecycleAwareObserver handlers: ON_START, ON_STOP,
 * ON_RESUME and ON_PAUSE. ON_CREATE, ON_DESTROY and ON_ANY are ignored.
 */
package com.lanlarix.android.player.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleAwareObserver_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleAwareObserver observer;

    LifecycleAwareObserver_LifecycleAdapter(LifecycleAwareObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLastCall, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When hasLastCall is true, nothing is dispatched.
        if (!hasLastCall) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // When a MethodCallsLogger is present, approveCall keeps the same handler from
                // running twice for a single event.
                if (hasLogger && !logger.approveCall("lifecycleResume", 1)) {
                    return;
                }
                this.observer.lifecycleResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (hasLogger && !logger.approveCall("lifecyclePause", 1)) {
                    return;
                }
                this.observer.lifecyclePause();
            } else if (event == Lifecycle.Event.ON_START) {
                if (hasLogger && !logger.approveCall("lifecycleStart", 1)) {
                    return;
                }
                this.observer.lifecycleStart();
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (hasLogger && !logger.approveCall("lifecycleStop", 1)) {
                    return;
                }
                this.observer.lifecycleStop();
            }
        }
    }
}
