/*
 * Parses an integer string with an optional leading minus and a radix prefix: "0x"/"0X" or "#" for
 * hex, a leading 0 for octal, otherwise decimal. Null gives -1. For example, "-010" is octal 8,
 * returned as -8, and "#ff" gives 255.
 */
package unnamed;

public final class IntegerDecoder {

  public static final int decode(CharSequence nm) {
    if (nm == null) {
      return -1;
    }
    String nicename = nm.toString();
    int radix = 10;
    int index = 0;
    int result;

    boolean negative = false;
    result = 0;
    if ('-' == nicename.charAt(index)) {
      negative = true;
      index++;
    }

    if ('0' == nicename.charAt(index)) {
      // A lone "0" (optionally signed)
      if (index == nicename.length() - 1) {
        return 0;
      }

      char firstdig = nicename.charAt(index + 1);
      if ('x' == firstdig || 'X' == firstdig) {
        index += 2;
        radix = 16;
      } else {
        index++;
        radix = 8;
      }
    } else if ('#' == nicename.charAt(index)) {

      radix = 16;
      index++;
    }
    result = Integer.parseInt(nicename.substring(index), radix);
    result = negative ? 0 - result : result;

    return result;
  }
}
