package com.kongzue.baseframework.interfaces;

// Stand-in for the baseframework @DarkStatusBarTheme annotation: true gives dark status bar text.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DarkStatusBarTheme {
    boolean value() default true;
}
