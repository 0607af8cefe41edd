package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.AsSentResult;

/**
 * Reply of the real-name query of the signed-in account, passed to the game as it is.
 */
public class QueryRNResult extends AsSentResult {
}
