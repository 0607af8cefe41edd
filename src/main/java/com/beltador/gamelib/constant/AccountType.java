package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Account types the game sends as "accountType" and the server takes as "accounttype"; 0 means
 * unset. Third-party types are the numbers the server assigns to each platform.
 */
@Retention(RetentionPolicy.CLASS)
@IntDef({AccountType.GUEST})
public @interface AccountType {
    int GUEST = 3;//游客
}
