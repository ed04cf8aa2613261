package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Stand-in for the Google Cast framework's {@code CastContext}
 * (com.google.android.gms:play-services-cast-framework). The served library cannot start here: its
 * getSharedInstance loads a module of Google Play services, a host program that is not present. This
 * stand-in is the process-wide Cast context of a device that sees no Cast devices.
 */
public class CastContext {

  private static CastContext sharedInstance;

  private CastContext() {
  }

  /** @return The process-wide instance, created on the first call. */
  public static synchronized CastContext getSharedInstance(Context context) {
    if (sharedInstance == null) {
      sharedInstance = new CastContext();
    }
    return sharedInstance;
  }
}
