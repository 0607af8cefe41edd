package com.beltador.gamelib.model.bean;

/**
 * Reply of the real-name query for a third-party account.
 */
public class QueryAgeResult extends BaseSvrResult {
}
