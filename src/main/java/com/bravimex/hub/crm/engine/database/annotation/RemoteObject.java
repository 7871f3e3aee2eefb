/*
 * Runtime-retained annotations that give a class a remote name and give each field a Property with
 * a name, a declared type defaulting to String, and three boolean flags.
 */
package com.bravimex.hub.crm.engine.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteObject {

    public String name();


    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Property {

        public String name();

        public Class<?> type() default String.class;

        public boolean isEmpty() default true;

        public boolean isUpload() default true;

        public boolean isPicPath() default false;
    }

}
