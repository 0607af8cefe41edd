/*
 * Field annotation that gives a field a float position and a flag to skip it; it is kept at
 * runtime so it can be read through reflection.
 */
package com.beltador.gamelib.utils.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldOrder {

    float value();

    /**
     * 是否忽略该字段
     *
     * @return true表示忽略, others表示不忽略(default)
     */
    boolean ignored() default false;
}
