/*
 * Extends the login result with a youth_msg value typed as Object, so whatever arrives under that
 * key is kept uncast for callers to inspect.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.AuthLoginResult;

public class AntiAddictionResult extends AuthLoginResult {
    @JSONField(name = "youth_msg")
    private Object youthMsg;

    public Object getYouthMsg() {
        return youthMsg;
    }

    public void setYouthMsg(Object youth) {
        this.youthMsg = youth;
    }
}
