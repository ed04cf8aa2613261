/*
 * Serializable abstract base holding a final enabled flag that is set to true.
 */
package unnamed;

import java.io.Serializable;

public abstract class FlaggedBase implements Serializable {
    private final boolean enabled;

    public FlaggedBase() {
        this.enabled = true;
    }
}
