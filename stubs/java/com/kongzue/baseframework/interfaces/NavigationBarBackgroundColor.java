package com.kongzue.baseframework.interfaces;

// Stand-in for the baseframework @NavigationBarBackgroundColor annotation: navigation bar colour as a, r, g, b.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavigationBarBackgroundColor {
    int a() default 255;

    int r() default 255;

    int g() default 255;

    int b() default 255;
}
