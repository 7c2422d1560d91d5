package com.kongzue.baseframework.interfaces;

// Stand-in for the baseframework @SwipeBack annotation: a swipe from the left edge closes the screen.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SwipeBack {
    boolean value() default true;
}
