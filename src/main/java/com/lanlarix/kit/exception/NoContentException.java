package com.lanlarix.kit.exception;

/**
 * used for when api calls succeed at the server level, but don't yield any results.
 * e.g. - we fetched categories and we got 0 categories
 */
public class NoContentException extends Exception {

    /**
     * Marks a successful call that returned zero results, as opposed to a failed call.
     */
    public NoContentException(String detailMessage) {
        super(detailMessage);
    }
}
