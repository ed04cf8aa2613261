/*
 * Layout listener for a RecyclerView that recomputes its grid spans from a fixed item width each
 * time the view's bounds change.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SetSpansFromItemWidthLayoutChangeListener implements View.OnLayoutChangeListener {
  private final float itemWidth;

  public SetSpansFromItemWidthLayoutChangeListener(float itemWidth) {
    this.itemWidth = itemWidth;
  }

  @Override
  public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (Bindings.getLog().isFineEnabled()) {
      Bindings.getLog();
      StringBuilder message = new StringBuilder();
      message.append("called with left: ").append(left);
      message.append(" and right ").append(right);
      message.append(", itemWidth: ").append(this.itemWidth);
    }

    // The cast assumes the listener is attached to a RecyclerView; a null view is ignored.
    if (v != null) {
      RecyclerView recyclerView = (RecyclerView) v;
      // Only a positive item width is used, with the new width taken as right minus left. A width
      // of zero or less logs a severe error and leaves the spans unchanged.
      if (this.itemWidth > (float) 0) {
        Bindings.setSpansFromWidth(recyclerView, this.itemWidth, right - left);
      } else {
        if (Bindings.getLog().isSevereEnabled()) {
          TaggedLogger log = Bindings.getLog();
          StringBuilder message = new StringBuilder();
          message.append("SetSpansFromItemWidthLayoutChangeListener()").append(".onLayoutChange()");
          log.severe(message.toString(), "called with itemWidth 0", new Throwable());
        }

      }
    }
  }
}
