/*
 * Serves Picasso image requests whose URI points into the app's bundled assets. canHandleRequest
 * accepts only file URIs whose first path segment is android_asset. load then strips the fixed
 * prefix and opens the rest through an AssetManager, which it fetches once from the context and
 * reuses on later calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

final class AssetUriLoader extends RequestHandler {
  private static final int ASSET_PREFIX_LENGTH =
      "file:///android_asset/".length();

  private final Context context;
  private AssetManager assetManager;
  private final Object lock = new Object();

  public AssetUriLoader(Context context) {
    this.context = context;
  }

  @Override public final boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override public final RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    // Lazily create AssetManager and hang on to it.
    if (assetManager == null) {
      // Double-checked so concurrent first loads store a single reference; once it is set, the
      // outer check skips the lock.
      synchronized (lock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }

    InputStream stream = assetManager.open(getAssetPath(data));
    return new RequestHandler.Result(stream, Picasso.LoadedFrom.DISK);
  }

  private static String getAssetPath(Request data) {
    return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }
}
