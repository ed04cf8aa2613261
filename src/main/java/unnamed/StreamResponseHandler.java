package unnamed;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.MediaClock;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prepares a player with the renderers that a renderer builder makes for a stream, and hands the
 * stream's failures on: a load error (an HTTP response outside 2xx, a timeout) goes to the internal
 * error listener's onLoadError, a stream whose renderers can't be built to
 * onRendererInitializationError and to the registered listeners.
 */
public class StreamResponseHandler implements ExtractorSampleSource.EventListener,
        AudioCapabilitiesReceiver.Listener {

    /** Renderer slots of a prepared player; unused slots get a StubTrackRenderer. */
    public static final int RENDERER_COUNT = 4;
    /** The slot of the video renderer, which surface messages go to. */
    public static final int TYPE_VIDEO = 0;
    /**
     * The slot of the audio renderer.
     */
    public static final int TYPE_AUDIO = 1;

    /**
     * Builds the renderers for one stream and hands them to {@link #onRenderers}, or the failure to
     * {@link #onRenderersError}.
     */
    public interface IRenderBuilder {

        void buildRenderers(StreamResponseHandler handler);

        /** Called when the stream is dropped before its renderers are handed on. */
        void cancel();
    }

    public interface Listener {

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InternalErrorListener {

        void onRendererInitializationError(Exception e);

        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onLoadError(int sourceId, IOException e);

        void onRendererError(Exception e);
    }

    public interface AudioCapabilitiesListener extends AudioCapabilitiesReceiver.Listener {
    }

    private final ExoPlayerInstance player;
    private final Handler mainHandler;
    /**
     * Copy-on-write, so listeners may be added while an error or size change is being dispatched.
     * Each loop walks a snapshot.
     */
    protected final CopyOnWriteArrayList<Listener> registeredListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AudioCapabilitiesListener> audioCapabilitiesListeners = new CopyOnWriteArrayList<>();
    private InternalErrorListener internalErrorListener;

    public StreamResponseHandler(ExoPlayerInstance player) {
        this.player = player;
        // Load errors are posted to the thread that builds the renderers.
        this.mainHandler = new Handler();
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    public final void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public final void addAudioCapabilitiesListener(AudioCapabilitiesListener listener) {
        audioCapabilitiesListeners.add(listener);
    }

    public final void buildRenderers(IRenderBuilder rendererBuilder) {
        // A missing builder is reported like a failed build, to both kinds of listener, instead of
        // throwing.
        if (rendererBuilder == null) {
            onRenderersError(new IllegalStateException("no renderer builder for this stream"));
            return;
        }
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Fills the empty slots and prepares the player with the renderers.
     *
     * @param mediaClock the renderer that keeps the playback position, if one does
     */
    public void onRenderers(TrackRenderer[] renderers, MediaClock mediaClock) {
        // renderers must hold at least RENDERER_COUNT entries, or this throws
        // ArrayIndexOutOfBoundsException. Entries past the last slot are left as they are.
        for (int i = 0; i < RENDERER_COUNT; i++) {
            if (renderers[i] == null) {
                // The stub fills the slot so the player gets no null renderer.
                renderers[i] = new StubTrackRenderer();
            }
        }
        player.prepare(renderers);
    }

    public void onRenderersError(Exception e) {
        // The internal listener is optional and is told first. The registered listeners come after
        // it.
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }
        for (Listener listener : registeredListeners) {
            listener.onError(e);
        }
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : registeredListeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public final void onLoadError(int sourceId, IOException e) {
        // Load errors go only to the internal listener. The registered listeners never hear of
        // them.
        if (internalErrorListener != null) {
            internalErrorListener.onLoadError(sourceId, e);
        }
    }

    @Override
    public final void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Each registered listener gets every change, in the order they were added.
        for (AudioCapabilitiesListener listener : audioCapabilitiesListeners) {
            listener.onAudioCapabilitiesChanged(audioCapabilities);
        }
    }
}
