// Working replacement for the xUtils 2 annotation OnItemClick, which no registry serves: only what this app uses.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method(AdapterView, View, int, long) that ViewUtils.inject binds as the item click listener of these ids. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
    int[] value();
}
