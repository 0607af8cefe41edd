/*
 * Integer codes 1 to 8 for the kind of game event being reported, such as server choice, role
 * creation or a level change. IntDef lets lint reject other ints where the annotation is applied.
 */
package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention keeps the annotation in bytecode for tooling but not visible through runtime
 * reflection.
 */
@Retention(RetentionPolicy.CLASS)
@IntDef({GameDataType.TYPE_SELECT_SERVER, GameDataType.TYPE_CREATE_ROLE, GameDataType.TYPE_ENTER_GAME, GameDataType.TYPE_LEVEL_UP,
        GameDataType.TYPE_EXIT_GAME, GameDataType.TYPE_ENTER_COPY, GameDataType.TYPE_EXIT_COPY, GameDataType.TYPE_VIP_LEVELUP})
public @interface GameDataType {
    int TYPE_SELECT_SERVER = 1;//选择区服
    int TYPE_CREATE_ROLE = 2;//创建角色
    int TYPE_ENTER_GAME = 3;//进入游戏
    int TYPE_LEVEL_UP = 4;//角色升级
    int TYPE_EXIT_GAME = 5;//游戏退出
    int TYPE_ENTER_COPY = 6;//进入副本
    int TYPE_EXIT_COPY = 7;//退出副本
    int TYPE_VIP_LEVELUP = 8;//VIP的等级发生改变时候触发
}
