/*
 * Adds a final required flag taken from the constructor and a version fixed at 0.
 */
package unnamed;

public abstract class FlaggedValue extends FlaggedBase {
    private final boolean required;
    private final int version;

    public FlaggedValue(final boolean required) {
        this.required = required;
        this.version = 0;
    }
}
