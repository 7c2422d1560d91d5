package com.kongzue.baseframework.interfaces;

// Stand-in for the baseframework @Layout annotation: the layout BaseActivity/BaseFragment inflate.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}
