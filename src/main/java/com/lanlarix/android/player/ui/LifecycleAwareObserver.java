/*
 * Delivers items from an RxJava 1 stream to a callback only while a lifecycle is active. On API
 * levels above 23 the active window is STARTED to STOPPED; on 23 and below it is RESUMED to
 * PAUSED. A subclass implements onActivated to subscribe its stream to getSubscriber(). A
 * subscriber cannot be reused once unsubscribed, so the class creates a fresh one before each
 * reactivation and unsubscribes it when the window closes. startObserving must be called, or no
 * lifecycle event ever activates.
 */
package com.lanlarix.android.player.ui;

import android.os.Build;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import rx.Subscriber;
import unnamed.TaggedLogger;
import kotlin.Unit;

public abstract class LifecycleAwareObserver<T> implements LifecycleObserver {

    public static final Companion Companion = new Companion((byte) 0);
    private static final TaggedLogger logger = new TaggedLogger(LifecycleAwareObserver.class.getSimpleName());
    /**
     * Accepted as a consumer of T or any supertype, and stored narrowed to T.
     */
    private final Function1<T, Unit> callback;
    /**
     * Set only by startObserving and never cleared; the start and resume handlers check it.
     */
    private boolean observing;
    private final Lifecycle lifecycle;
    private Subscriber<T> subscriber;

    public abstract void onActivated();

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }


    public LifecycleAwareObserver(Lifecycle lifecycle, Function1<? super T, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(lifecycle, "lifecycle");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.lifecycle = lifecycle;
        this.callback = (Function1<T, Unit>) callback;
        this.subscriber = createSubscriber();
    }

    /**
     * Errors are only logged, and completion does nothing but a log check. Each item is handed to
     * the callback on whatever thread the stream delivers on.
     */
    private Subscriber<T> createSubscriber() {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                if (LifecycleAwareObserver.getLogger().isFineEnabled()) {
                    LifecycleAwareObserver.getLogger();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleAwareObserver.getLogger().isSevereEnabled()) {
                    LifecycleAwareObserver.getLogger().severe("subscriber.onError()", e);
                }
            }

            @Override
            public void onNext(T t) {
                if (LifecycleAwareObserver.getLogger().isFineEnabled()) {
                    LifecycleAwareObserver.getLogger();
                    new StringBuilder("has been called with: ").append(t);
                }
                LifecycleAwareObserver.getCallback(LifecycleAwareObserver.this).invoke(t);
            }
        };
    }

    public static final Function1 getCallback(LifecycleAwareObserver observer) {
        return observer.callback;
    }

    public static final TaggedLogger getLogger() {
        return logger;
    }

    public final Subscriber<T> getSubscriber() {
        return this.subscriber;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public final void lifecycleResume() {
        // Old-SDK counterpart of lifecycleStart; the same subscriber is reused when it is still
        // subscribed.
        if (Build.VERSION.SDK_INT <= 23 && this.observing) {
            if (this.subscriber.isUnsubscribed()) {
                this.subscriber = createSubscriber();
            }
            onActivated();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public final void lifecyclePause() {
        if (Build.VERSION.SDK_INT <= 23) {
            // Unsubscribes even when startObserving was never called, which is harmless on an
            // unused subscriber.
            this.subscriber.unsubscribe();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public final void lifecycleStart() {
        if (Build.VERSION.SDK_INT > 23 && this.observing) {
            if (this.subscriber.isUnsubscribed()) {
                this.subscriber = createSubscriber();
            }
            onActivated();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public final void lifecycleStop() {
        if (Build.VERSION.SDK_INT > 23) {
            this.subscriber.unsubscribe();
        }
    }

    /**
     * The subscriber made in the constructor is still subscribed, so a first call only sets the
     * flag and returns, and activation waits for the next qualifying START or RESUME event. After
     * a stop or pause, the subscriber is unsubscribed; if the lifecycle is already in the active
     * state, the call reactivates at once.
     */
    public final void startObserving() {
        boolean resumedOnOldSdk = false;
        this.observing = true;
        if (!this.subscriber.isUnsubscribed()) {
            return;
        }
        boolean startedOnNewSdk = Build.VERSION.SDK_INT > 23 && this.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (Build.VERSION.SDK_INT <= 23 && this.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            resumedOnOldSdk = true;
        }
        if (startedOnNewSdk || resumedOnOldSdk) {
            this.subscriber = createSubscriber();
            onActivated();
        }
    }
}
