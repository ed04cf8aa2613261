/*
 * Base for a pending image load that holds its target only weakly, along with size, error
 * fallback, cache key and tag. TargetReference registers with the loader's reference queue and
 * keeps a back-pointer to this request. Once the target is garbage-collected, the queue therefore
 * yields the request that served it. Subclasses supply run and onBitmapLoaded; cancel only sets a
 * flag that isCancelled reports.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

abstract class ImageRequest<T> {

  final Picasso loader;
  final Request data;
  final String key;
  final int errorResId;
  final Drawable errorDrawable;
  final boolean skipMemoryCache;
  final WeakReference<T> target;
  final int width;
  final int height;
  final Object tag;
  boolean complete;
  boolean cancelled;

  ImageRequest(Picasso loader, T target, Request data, int width, int height, int errorResId,
      Drawable errorDrawable, String key, Object tag, boolean skipMemoryCache) {
    this.loader = loader;
    this.data = data;
    this.target = target == null ? null
        : new TargetReference<T>(this, target, loader.referenceQueue);
    this.width = width;
    this.height = height;
    this.skipMemoryCache = skipMemoryCache;
    this.errorResId = errorResId;
    this.errorDrawable = errorDrawable;
    this.key = key;
    // Without a tag the request tags itself, so getTag never returns null.
    this.tag = (tag != null) ? tag : this;
  }

  void cancel() {
    cancelled = true;
  }

  final Request getData() {
    return data;
  }

  abstract void run();

  T getTarget() {
    if (target == null) {
      return null;
    }
    // Null either when no target was given or after it was collected.
    return target.get();
  }

  final String getKey() {
    return key;
  }

  final boolean isCancelled() {
    return cancelled;
  }

  final boolean isComplete() {
    return complete;
  }

  final int getWidth() {
    return width;
  }

  final int getHeight() {
    return height;
  }

  final Picasso getLoader() {
    return loader;
  }

  final Picasso.Priority getPriority() {
    return data.priority;
  }

  final Object getTag() {
    return tag;
  }

  abstract void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

  static final class TargetReference<M> extends WeakReference<M> {

    final ImageRequest request;

    public TargetReference(ImageRequest request, M referent, ReferenceQueue<? super M> q) {
      super(referent, q);
      this.request = request;
    }
  }
}
