/*
 * Lets a test drive a real media session in-process, which Robolectric's session service does not
 * support. install replaces the MediaSessionManager's service binder with a dynamic proxy. Each
 * createSession then gets a session proxy whose controller forwards transport calls to the
 * session's callback, and whose setMetadata is stored by controller and pushed to every
 * HostMediaController shadow on that session. bindMusicService makes a later bindService to
 * MusicService return the service's real binder. install must run before the session is created,
 * and the shadow must be listed in @Config.
 */
package com.lanlarix.android.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part of a media session, as the system's session service does it: a controller's
 * transport commands (play, pause, seek, custom actions...) reach the session's own callback, and
 * the metadata the session sets reaches its controllers. Robolectric's session service drops both,
 * so a test that drives MusicService through a MediaControllerCompat installs this one first and
 * names {@link HostMediaController} in its @Config shadows.
 */
final class MediaSessionHost {

    /**
     * The host's part of a bind: Robolectric hands a bound service's binder to the client only when
     * told which one, here MusicService's, which the activities' MediaBrowserCompat connects to.
     */
    static MusicService bindMusicService(Application app) {
        // The bind intent carries the media browser service action, because MusicService's onBind
        // answers that action, and MediaBrowserCompat binds with it.
        ComponentName component = new ComponentName(app, MusicService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(component);
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        // Registering the binder under the component makes a later bindService for MusicService
        // receive this instance's binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(bind));
        return service;
    }
    private MediaSessionHost() {
    }

    /** Robolectric's controller, also listed so that a session's metadata can reach it. */
    @Implements(MediaController.class)
    public static class HostMediaController extends ShadowMediaController {
        /**
         * Every shadow constructed is listed here so that setMetadata can find the controllers of
         * its session. A copy-on-write list can be iterated while other threads add to it.
         */
        static final List<HostMediaController> controllers = new CopyOnWriteArrayList<>();
        /** Each session's last metadata, by its controller binder, for controllers made later. */
        static final Map<ISessionController, MediaMetadata> metadata = new ConcurrentHashMap<>();
        /**
         * The real controller is needed to compare its session token's binder with a session's
         * controller proxy.
         */
        @RealObject
        MediaController controller;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            controllers.add(this);
            // A controller made after the session set its metadata receives that last value at
            // once. A null token skips the lookup.
            MediaMetadata current = token == null ? null : metadata.get(token.getBinder());
            if (current != null) setMetadata(current);
        }
    }

    static void install(Context context) {
        // Both collections are static and persist across tests, so they are emptied on each
        // install to keep earlier controllers and metadata out.
        HostMediaController.controllers.clear();
        HostMediaController.metadata.clear();
        // Only createSession is answered. For any other call the proxy returns a default value
        // through NONE.
        ReflectionHelpers.setField(context.getSystemService(MediaSessionManager.class), "mService",
                proxy(ISessionManager.class, (method, args) -> {
                    if (!method.getName().equals("createSession")) return NONE;
                    // The code reads the session's callback from the second argument of
                    // createSession.
                    ISessionCallback callback = (ISessionCallback) args[1];
                    // Each call on this controller proxy becomes a callback call through dispatch.
                    ISessionController controller = (ISessionController) proxy(ISessionController.class,
                            (m, a) -> dispatch(callback, m.getName(), a));
                    // The session proxy returns its own controller from getController, so the
                    // token's binder is that proxy. The identity check below relies on this.
                    return proxy(ISession.class, (m, a) -> {
                        if (m.getName().equals("getController")) return controller;
                        if (m.getName().equals("setMetadata")) {
                            // Null metadata removes the entry, so controllers made later do not
                            // receive stale data. Existing controllers are still notified with the
                            // null.
                            if (a[0] == null) HostMediaController.metadata.remove(controller);
                            else HostMediaController.metadata.put(controller, (MediaMetadata) a[0]);
                            for (HostMediaController shadow : HostMediaController.controllers) {
                                if (shadow.controller.getSessionToken().getBinder() == controller) {
                                    shadow.executeOnMetadataChanged((MediaMetadata) a[0]);
                                }
                            }
                        }
                        return NONE;
                    });
                }));
    }

    /**
     * A sentinel that separates "not handled" from a real null result; proxy replaces it with the
     * return type's default.
     */
    private static final Object NONE = new Object();

    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    /**
     * Each proxy owns one Binder returned from asBinder. Object methods are answered by identity:
     * equals compares references, hashCode uses the identity hash, and toString returns the
     * interface name. Map keys such as the controller in metadata depend on this.
     */
    private static Object proxy(Class<?> type, Handler handler) {
        IBinder binder = new Binder();
        return Proxy.newProxyInstance(MediaSessionHost.class.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            String name = method.getName();
            if (name.equals("asBinder")) return binder;
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? self == args[0] : name.equals("hashCode") ? System.identityHashCode(self) : type.getName();
            }
            Object result = handler.handle(method, args);
            // A proxy returning null from a method with a primitive return type throws
            // NullPointerException, so unhandled calls get a typed default.
            return result != NONE ? result : defaultValue(method.getReturnType());
        });
    }

    /** A controller's command, such as playFromMediaId(package, id, extras), as the callback's onPlayFromMediaId(package, pid, uid, id, extras). */
    private static Object dispatch(ISessionCallback callback, String command, Object[] args) throws Exception {
        // Only calls whose first argument is a String package name are forwarded. Calls with no
        // arguments, or any other first argument, are dropped.
        if (args == null || !(args[0] instanceof String)) return NONE;
        String name;
        // The callback's name is "on" plus the capitalized command, for example play gives onPlay
        // and seekTo gives onSeekTo. The three cases listed first are renamed instead.
        switch (command) {
            case "sendCommand": name = "onCommand"; break;
            case "sendCustomAction": name = "onCustomAction"; break;
            case "skipToQueueItem": name = "onSkipToTrack"; break;
            default: name = "on" + Character.toUpperCase(command.charAt(0)) + command.substring(1);
        }
        for (Method method : ISessionCallback.class.getMethods()) {
            // The callback takes two more parameters, pid and uid, after the package.
            // playFromMediaId(pkg, id, extras) has 3 args, so a 5-parameter onPlayFromMediaId is
            // called with (pkg, pid, uid, id, extras). args[1..2] are copied to positions 3..4.
            if (method.getName().equals(name) && method.getParameterCount() == args.length + 2) {
                Object[] callArgs = new Object[args.length + 2];
                callArgs[0] = args[0];
                callArgs[1] = Process.myPid();
                callArgs[2] = Process.myUid();
                System.arraycopy(args, 1, callArgs, 3, args.length - 1);
                return method.invoke(callback, callArgs);
            }
        }
        // A command with no matching callback method falls back to the default value.
        return NONE;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        // A binder-typed result gets a new Binder, and an IInterface result gets a proxy that
        // answers every call with defaults, so callers never receive null for these types.
        if (type == IBinder.class) return new Binder();
        if (type.isInterface() && IInterface.class.isAssignableFrom(type)) return proxy(type, (m, a) -> NONE);
        return null;
    }
}
