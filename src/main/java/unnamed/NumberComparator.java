/*
 * Static helpers test a Double against a bound with >= or <=. Instances, including the eagerly
 * built shared INSTANCE, carry only the required flag, set to true.
 */
package unnamed;

public final class NumberComparator extends FlaggedValue {

    private static final NumberComparator INSTANCE = new NumberComparator();

    public static NumberComparator getInstance() {
        return INSTANCE;
    }

    public NumberComparator() {
        this((byte) 0);
    }

    private NumberComparator(byte temp) {
        super(true);
    }

    /**
     * A null TestValue throws NullPointerException when it is unboxed for the private helper, and
     * NaN on either side makes both tests false.
     */
    public static boolean isGreaterOrEqual(final Double TestValue, final double param) {
        return compareGreaterOrEqual(TestValue, param);
    }

    public static boolean isLessOrEqual(final Double TestValue, final double param) {
        return compareLessOrEqual(TestValue, param);
    }

    private static boolean compareGreaterOrEqual(final double TestValue, final double param) {
        return TestValue >= param;
    }

    private static boolean compareLessOrEqual(final double TestValue, final double param) {
        return TestValue <= param;
    }
}
