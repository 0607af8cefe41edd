/*
 * Builds and inspects result objects where a ret code of 0 means success and -1 is the generic
 * failure. The factory methods all funnel into assign, which writes ret and msg onto a result the
 * caller passes in or onto a new BaseResult. toJson serializes such a result with fastjson and
 * appends extra key-value pairs.
 */
package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class Results {
    private static final int SUCCESS = 0;
    private static final int FAILED = -1;

    /**
     * A null result counts as a failure, so isError(null) is true.
     */
    public static boolean isSuccess(Result result) {
        return result != null && result.getRet() == SUCCESS;
    }

    public static boolean isError(Result result) {
        return !isSuccess(result);
    }

    public static String getMsg(Result result) {
        return result == null ? null : result.getMsg();
    }

    public static int getRet(Result result) {
        // Null maps to FAILED, so copying the code from a missing result gives -1.
        return result == null ? FAILED : result.getRet();
    }

    public static <T extends Result> T success(T result, String msg) {
        return assign(result, SUCCESS, msg);
    }

    public static BaseResult defaultError(String msg) {
        return defaultError(FAILED, msg);
    }

    public static BaseResult defaultError(Throwable t) {
        return defaultError(t.getMessage());
    }

    public static BaseResult defaultError(int ret, String msg) {
        return error(new BaseResult(), ret, msg);
    }

    public static BaseResult defaultError(Result result) {
        return error(new BaseResult(), getRet(result), getMsg(result));
    }

    public static BaseResult defaultError(Result result, String msg) {
        // The given message is put in front of the inner one: "login" over an inner "timeout"
        // gives "login: timeout", and a null result gives "login: null" through string
        // concatenation.
        return error(new BaseResult(), getRet(result), msg + ": " + getMsg(result));
    }

    public static <T extends Result> T error(T result, String msg) {
        return assign(result, FAILED, msg);
    }

    public static <T extends Result> T error(T result, int ret, String msg) {
        return assign(result, ret, msg);
    }

    public static <T extends Result> T assign(T result, int ret, String msg) {
        // Null passes through unchanged instead of throwing, so chained calls also return null.
        if (result != null) {
            result.setRet(ret);
            result.setMsg(msg);
        }
        return result;
    }

    /**
     * 生成结果Json字符串
     *
     * @param result 返回结果
     * @param kv     自定义key-value表
     * @return 返回JSON字符串
     */
    public static String toJson(Result result, Object... kv) {
        JSONObject jo = (JSONObject) JSON.toJSON(result);
        if (kv != null && kv.length > 0) {
            // Arguments are read as key, value, key, value. A trailing key with no value is
            // ignored because i + 1 must stay in range, so ("a", 1, "b") adds only "a". A pair can
            // overwrite a serialized field that has the same name.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                Object key = kv[i];
                if (!(key instanceof String)) {
                    throw new SdkException("parameters at %d(%s) isn't type of String", i, key);
                }
                jo.put((String)key, kv[i+1]);
            }
        }
        return jo.toJSONString();
    }

    public static String toJson(int ret, String msg, Object... kv) {
        return toJson(assign(new BaseResult(), ret, msg), kv);
    }
}
