package com.beltador.gamelib.exception;

/**
 * Implemented by the SDK's own exceptions, so a handler can find the SDK's failure in a cause
 * chain (see Qos).
 */
public interface IException {
}
