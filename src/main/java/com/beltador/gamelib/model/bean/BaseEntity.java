package com.beltador.gamelib.model.bean;

/**
 * A bare answer to the game: ret is the error code (0 for none) and result the value asked for.
 */
public class BaseEntity<T> {
    public int ret;
    public T result;
}
