/*
 * Runtime annotation whose value is the type string BrickFactory registers a builder under.
 */
package com.yy.werewolf.brickfw;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Brick {
    String value();
}
