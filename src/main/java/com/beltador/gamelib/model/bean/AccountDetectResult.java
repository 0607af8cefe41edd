package com.beltador.gamelib.model.bean;

/**
 * Reply of the account existence check, passed to the game as it is.
 */
public class AccountDetectResult extends BaseSvrResult {
}
