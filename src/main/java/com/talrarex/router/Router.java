/*
 * Marks a method with the route strings it handles; SOURCE retention discards it at compile time.
 */
package com.talrarex.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface Router {
    String[] value();
}
