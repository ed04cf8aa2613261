/*
 * Two colour values, BLACK and WHITE, with no other fields or behaviour.
 */
package unnamed;

public enum ThemeColor {
  BLACK, WHITE
}
