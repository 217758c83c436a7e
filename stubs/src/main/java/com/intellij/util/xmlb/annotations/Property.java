// Stand-in for the host IDE platform's serializer annotation: without surroundWithTag the property's
// value is written straight into the bean's element, with no element of the property's own.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property {
    boolean surroundWithTag() default true;
}
