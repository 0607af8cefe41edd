package com.beltador.gamelib.utils.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Names the Provider that supplies a field's value when the field itself is null.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldProvider {

    Class<? extends Provider<?>> value();

    abstract class Provider<T> {

        public abstract T get();

        /**
         * A new instance of the field's provider (its no-arg constructor may be non-public) is
         * asked for the value. Null when the field has no FieldProvider or the provider cannot be
         * created; exceptions thrown by get() pass through.
         */
        public static Object inquire(Field field) {
            FieldProvider annotation = field.getAnnotation(FieldProvider.class);
            if (annotation == null) {
                return null;
            }
            Provider<?> provider;
            try {
                Constructor<? extends Provider<?>> constructor = annotation.value().getDeclaredConstructor();
                constructor.setAccessible(true);
                provider = constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return provider.get();
        }
    }
}
