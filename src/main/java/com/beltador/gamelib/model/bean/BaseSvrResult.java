package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;

/**
 * A reply of the SDK server: ret and msg, plus the fields of each subclass.
 */
public class BaseSvrResult extends BaseResult {

    /**
     * Only ret 0 is a success. Not serialized, so the reply reaches the game as the server sent it.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return Results.isSuccess(this);
    }
}
