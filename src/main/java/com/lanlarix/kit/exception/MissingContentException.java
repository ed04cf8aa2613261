package com.lanlarix.kit.exception;

/**
 * Used for when we look for specific content based on identifying it with a unique name (or ID)
 * and it isn't present.
 */
public class MissingContentException extends Exception {

    /**
     * The message should name the unique name or id that was looked up.
     */
    public MissingContentException(String detailMessage) {
        super(detailMessage);
    }
}
