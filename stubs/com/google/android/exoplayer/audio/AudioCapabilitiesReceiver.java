package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Stand-in for ExoPlayer 1.x's {@code AudioCapabilitiesReceiver} (ExoPlayer 1.x is not served by any
 * registry): watches the HDMI audio plug broadcasts and tells its listener when the audio
 * capabilities change.
 */
public final class AudioCapabilitiesReceiver {

  /** Listener notified when audio capabilities change. */
  public interface Listener {

    void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
  }

  private final Context context;
  private final Listener listener;
  private final BroadcastReceiver receiver;

  /* package */ AudioCapabilities audioCapabilities;

  public AudioCapabilitiesReceiver(Context context, Listener listener) {
    this.context = context;
    this.listener = listener;
    this.receiver = new HdmiAudioPlugBroadcastReceiver();
  }

  /**
   * Starts watching the audio capabilities; {@link #unregister()} must be called when done.
   *
   * @return The current audio capabilities.
   */
  public AudioCapabilities register() {
    // Registers on every API level with RECEIVER_EXPORTED; ExoPlayer registers without flags, and
    // only from API 21.
    Intent stickyIntent = context.registerReceiver(receiver,
        new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG), Context.RECEIVER_EXPORTED);
    audioCapabilities = AudioCapabilities.getCapabilities(stickyIntent);
    return audioCapabilities;
  }

  public void unregister() {
    context.unregisterReceiver(receiver);
  }

  private final class HdmiAudioPlugBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (!isInitialStickyBroadcast()) {
        AudioCapabilities newAudioCapabilities = AudioCapabilities.getCapabilities(intent);
        if (!newAudioCapabilities.equals(audioCapabilities)) {
          audioCapabilities = newAudioCapabilities;
          listener.onAudioCapabilitiesChanged(newAudioCapabilities);
        }
      }
    }
  }
}
