package unnamed;

/**
 * Receives the position of a selected item.
 */
public interface ItemSelectListener {
  /**
   * position is an index into the adapter's list.
   */
  void onSelected(int position);
}
