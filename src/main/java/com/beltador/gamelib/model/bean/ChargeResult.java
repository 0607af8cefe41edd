package com.beltador.gamelib.model.bean;

/**
 * Reply of the youth charge check and report, passed to the game as it is.
 */
public class ChargeResult extends AsSentResult {
}
