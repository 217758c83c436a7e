// Stand-in for the host IDE platform's serializer annotation of a collection: whether its items sit in
// an element of their own ("collection"), and the element name of plain items.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AbstractCollection {
    boolean surroundWithTag() default true;

    /**
     * The default is "item" here; the platform's default is "option".
     */
    String elementTag() default "item";
}
