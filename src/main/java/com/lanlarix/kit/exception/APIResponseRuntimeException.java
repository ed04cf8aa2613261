/*
 * An unchecked exception carrying no message or cause.
 */
package com.lanlarix.kit.exception;

public class APIResponseRuntimeException extends RuntimeException {

    public APIResponseRuntimeException() {
    }
}
