/*
 * String keys naming channel, server, payment, analytics and SDK settings. The StringDef lets lint
 * check that annotated parameters receive only these sixteen keys. With no explicit Retention, the
 * annotation defaults to CLASS retention.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.StringDef;

@StringDef({ConfigName.APP_ID, ConfigName.SUB_ID, ConfigName.APP_KEY, ConfigName.PAY_PRIVATE_KEY, ConfigName.TEST_SERVER_URL, ConfigName.SERVER_URL,
        ConfigName.CHARGE_TYPE, ConfigName.SAND_BOX, ConfigName.SUB_CHANNEL, ConfigName.SINGLE_GAME, ConfigName.CHANNEL,
        ConfigName.ANALYTICS_URL, ConfigName.ANALYTICS, ConfigName.SDK_VERSION_CODE, ConfigName.SDK_OVERSEA_CHANNEL,
        ConfigName.SDK_SHOW_SPLASH})
public @interface ConfigName {
    String APP_ID = "U8_APPID";
    String APP_KEY = "U8_APPKEY";
    String SUB_ID = "U8_Sub_ID";
    String PAY_PRIVATE_KEY = "U8_PAY_PRIVATEKEY";
    String TEST_SERVER_URL = "PIGEONTESTSERVER_URL";
    String SERVER_URL = "PIGEONSERVER_URL";
    String CHANNEL = "U8_Channel";
    String SUB_CHANNEL = "U8_Sub_Channel";
    // AbsPay.getChargeType reads this key and SAND_BOX as string literals rather than through
    // these constants, so a change here must be made there too.
    String CHARGE_TYPE = "chargeType";
    String SAND_BOX = "sandBoxChargeType";
    String SINGLE_GAME = "U8_SINGLE_GAME";
    String ANALYTICS_URL = "U8_ANALYTICS_URL";
    String ANALYTICS = "U8_ANALYTICS";
    String SDK_VERSION_CODE = "U8_SDK_VERSION_CODE";
    String SDK_OVERSEA_CHANNEL = "U8_SDK_OVERSEA_CHANNEL";
    String SDK_SHOW_SPLASH = "U8_SDK_SHOW_SPLASH";
}
