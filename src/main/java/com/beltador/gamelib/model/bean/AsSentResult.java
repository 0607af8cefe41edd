package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A server reply passed to the game as it is: its fields beyond ret and msg are kept so that they
 * reach the game too.
 */
public class AsSentResult extends BaseSvrResult implements ExtraProcessable {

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
