package unnamed;

import android.content.Context;
import android.net.Uri;

import okhttp3.OkHttpClient;

/**
 * Renderers for a DASH stream. The player here decodes nothing and parses no manifests, so the
 * stream's URL is read progressively, as RendererBuilderDefault does.
 */
public final class RendererBuilderDash extends RendererBuilderDefault {

    /**
     * The URL is parsed here and then read as one progressive file.
     */
    public RendererBuilderDash(Context context, OkHttpClient okHttpClient, String userAgent, String url) {
        super(context, okHttpClient, userAgent, Uri.parse(url));
    }
}
