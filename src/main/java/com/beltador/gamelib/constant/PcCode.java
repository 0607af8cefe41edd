/*
 * Result codes for SDK operations, checked by lint through IntDef. Success is 0, and every other
 * code is negative, from -1 down to -8, covering failure, cancellation, parameter errors, and
 * guest or takeover account states.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@IntDef({PcCode.NORMAL_SUCCESS, PcCode.NORMAL_FAILED, PcCode.NORMAL_CANCEL, PcCode.NORMAL_UNINSTALL, PcCode.NORMAL_PARAM_ERROR, PcCode.NO_GUEST
        , PcCode.ACCOUNT_HAS_LOGED_IN, PcCode.ACCOUNT_CAN_TAKEOVER, PcCode.ACCOUNT_BEEN_TAKEOVER})
public @interface PcCode {
    // Callers can test for success with equality to 0, since every non-success code listed is
    // below zero.
    int NORMAL_SUCCESS = 0; //成功
    int NORMAL_FAILED = -1; //失败
    int NORMAL_CANCEL = -2; //取消
    int NORMAL_UNINSTALL = -3;
    int NORMAL_PARAM_ERROR = -4;
    int NO_GUEST = -5; //无本地游客账号
    int ACCOUNT_HAS_LOGED_IN = -6; //该账号在本设备已登录
    int ACCOUNT_CAN_TAKEOVER = -7; //用户选择游客接管第三方账号
    int ACCOUNT_BEEN_TAKEOVER = -8; //游客被 第三方账号 接管
}
