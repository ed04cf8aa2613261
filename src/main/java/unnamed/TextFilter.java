package unnamed;

import java.io.Serializable;

/**
 * A further rule a text must pass in TextValidator, after its pattern and length.
 */
public interface TextFilter extends Serializable {
    /**
     * True when the text passes this rule.
     */
    boolean accept(String text);
}
