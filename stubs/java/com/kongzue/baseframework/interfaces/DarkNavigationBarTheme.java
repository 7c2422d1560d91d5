package com.kongzue.baseframework.interfaces;

// Stand-in for the baseframework @DarkNavigationBarTheme annotation: true gives dark navigation bar buttons.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DarkNavigationBarTheme {
    boolean value() default true;
}
