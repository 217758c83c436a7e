// Stand-in for the host IDE platform's serializer annotation: the property is an attribute of that name.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Attribute {
    /**
     * Required here; the platform's defaults to empty, which means the property's name.
     */
    String value();
}
