// Stand-in for the host IDE platform's serializer annotation: the element name of a bean or a property.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Tag {
    // Required here; the platform's defaults to empty, which means the default name.
    String value();
}
