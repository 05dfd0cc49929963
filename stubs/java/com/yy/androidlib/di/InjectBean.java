/* Stand-in for the outside com.yy.androidlib DI library (not served by any registry): marks a field that DI fills. */
package com.yy.androidlib.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBean {
}
