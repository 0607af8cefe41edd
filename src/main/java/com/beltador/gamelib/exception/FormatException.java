package com.beltador.gamelib.exception;

/**
 * Data that does not fit the expected format, such as a missing or wrongly typed TLog field. The
 * message is built with String.format from the format and its arguments.
 */
public class FormatException extends RuntimeException implements IException {

    public FormatException(String format, Object... args) {
        super(String.format(format, args));
    }
}
