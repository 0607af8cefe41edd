package com.beltador.gamelib.model.bean;

/**
 * Reply of the account type query for a nid, passed to the game as it is.
 */
public class BindInfoResult extends AsSentResult {
}
