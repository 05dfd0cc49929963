/* Stand-in for the outside com.yy.androidlib DI library: marks a method DI runs once the object's fields are filled. */
package com.yy.androidlib.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterInject {
}
