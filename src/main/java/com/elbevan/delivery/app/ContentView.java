/*
 * Marks an activity class with the layout to show under its title bar. RUNTIME retention is needed
 * because BaseActivity reads the annotation by reflection in onCreate.
 */
package com.elbevan.delivery.app;

import androidx.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a BaseActivity subclass shows under its title bar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    @LayoutRes int value();
}
