/*
 * Carries a return code and a message, built directly or through static success and error
 * factories that take their codes from PcCode. toJson serializes the object with fastjson and can
 * append extra key/value pairs before producing the string.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.Result;

public class BaseResult implements Result {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BaseResult() {
    }

    public BaseResult(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    /**
     * exportFields is read as alternating key, value pairs, and a trailing odd element is ignored:
     * ("a", 1, "b") adds only a=1.
     */
    public String toJson(Object... exportFields) {
        JSONObject json = (JSONObject) JSON.toJSON(this);
        if (exportFields != null && exportFields.length > 0) {
            for (int i = 0; i + 1 < exportFields.length; i += 2) {
                // A non-String key throws SdkException naming its index and value, after earlier
                // pairs were already put but before any later ones.
                if (!(exportFields[i] instanceof String))
                    throw new SdkException("parameters at %d(%s) isn't type of String", i, exportFields[i]);
                // A key that matches a serialized property such as ret or msg replaces that entry.
                json.put((String) exportFields[i], exportFields[i + 1]);
            }
        }
        return json.toJSONString();
    }

    public static BaseResult success(String msg) {
        return new BaseResult(PcCode.NORMAL_SUCCESS, msg);
    }

    public static BaseResult success() {
        // Passes an empty message rather than null.
        return success("");
    }

    public static BaseResult error(String msg) {
        return error(PcCode.NORMAL_FAILED, msg);
    }

    public static BaseResult error(int code, String msg) {
        return new BaseResult(code,msg);
    }
}
