/*
 * Holds a single string constant naming a message field. Interface fields are implicitly public
 * static final.
 */
package com.beltador.gamelib.constant;

public interface FieldName {
    String YOUTH_MSG = "youth_msg"; //防沉迷回调类型
}
