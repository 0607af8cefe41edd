package com.beltador.gamelib.exception;

/**
 * A misuse of the SDK, such as a wrong parameter type or a call on the wrong thread. The message is
 * built with String.format from the format and its arguments.
 */
public class SdkException extends RuntimeException implements IException {

    public SdkException(String format, Object... args) {
        super(String.format(format, args));
    }
}
