package com.beltador.gamelib.model.bean;

/**
 * Reply of the check whether a third-party account needs a takeover.
 */
public class CheckTPResult extends BaseSvrResult {
}
