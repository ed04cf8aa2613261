package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import okhttp3.OkHttpClient;

/**
 * Renderers for a stream read progressively over HTTP: one sample source read through the OkHttp
 * client, with a video renderer (which takes the surface) and an audio renderer (the playback
 * clock). Load errors go to the handler.
 */
public class RendererBuilderDefault implements StreamResponseHandler.IRenderBuilder {

    /**
     * 256 segments of 64 KiB cap the sample buffer at 256 × 65,536 = 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final OkHttpClient okHttpClient;
    private final String userAgent;
    private final Uri uri;

    public RendererBuilderDefault(Context context, OkHttpClient okHttpClient, String userAgent, Uri uri) {
        this.context = context;
        this.okHttpClient = okHttpClient;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(StreamResponseHandler handler) {
        // Load events from this source are reported to the handler under TYPE_VIDEO, even though
        // audio is also read from it.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri,
                new OkHttpDataSource(okHttpClient, userAgent, null),
                new DefaultAllocator(BUFFER_SEGMENT_SIZE), BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE,
                handler.getMainHandler(), handler, StreamResponseHandler.TYPE_VIDEO);
        // Video and audio share one sample source, so both tracks come from the same extracted
        // stream.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);

        // The array is sized and indexed by the handler's type constants. Any slot not set here
        // stays null.
        TrackRenderer[] renderers = new TrackRenderer[StreamResponseHandler.RENDERER_COUNT];
        renderers[StreamResponseHandler.TYPE_VIDEO] = videoRenderer;
        renderers[StreamResponseHandler.TYPE_AUDIO] = audioRenderer;
        handler.onRenderers(renderers, audioRenderer);
    }

    @Override
    public void cancel() {
        // The renderers are handed on as soon as they are built, so nothing is left pending.
    }
}
