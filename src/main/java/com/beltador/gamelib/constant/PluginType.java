package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plugin types as given by the type attribute in u8_plugin_config.xml.
 */
@Retention(RetentionPolicy.CLASS)
@IntDef({PluginType.USER, PluginType.PAY, PluginType.SHARE, PluginType.ANALYTICS})
public @interface PluginType {
    int USER = 1;//用户
    int PAY = 2;//支付
    int SHARE = 4;//分享
    int ANALYTICS = 5;//统计
}
