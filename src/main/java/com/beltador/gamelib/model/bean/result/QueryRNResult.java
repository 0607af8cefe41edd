package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;
import com.beltador.gamelib.model.bean.BaseSvrResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply of the real-name query of the signed-in account, passed to the game as it is.
 */
public class QueryRNResult extends BaseSvrResult implements ExtraProcessable {

    /** The reply's fields beyond ret and msg, kept so that they reach the game too. */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    @JSONField(unwrapped = true)
    public Map<String, Object> getFields() {
        return fields;
    }

    @Override
    public void processExtra(String key, Object value) {
        fields.put(key, value);
    }
}
