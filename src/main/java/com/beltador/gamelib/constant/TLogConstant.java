/*
 * Annotation-checked constants for tlog records, each group with CLASS retention. It defines
 * database names for charge and session logs, stages of a charge, and session event ids.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TLogConstant {
    @Retention(RetentionPolicy.CLASS)
    @StringDef({DBName.CHARGE_DB, DBName.SESSION_DB})
    public @interface DBName {
        String CHARGE_DB = "AccountCharge";
        String SESSION_DB = "NNSDKSession";
    }

    @Retention(RetentionPolicy.CLASS)
    @IntDef({ChargeState.ORDER, ChargeState.PAY, ChargeState.DELIVER})
    public @interface ChargeState {
        // Values rise with the stage names, from placing an order at 0 through payment at 1 to
        // delivery at 2.
        int ORDER = 0;
        int PAY = 1;
        int DELIVER = 2;
    }

    @Retention(RetentionPolicy.CLASS)
    @IntDef({SessionEventId.OPEN_GAME})
    public @interface SessionEventId {
        //启动游戏
        int OPEN_GAME = 1;
    }
}
