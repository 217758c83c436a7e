// Stand-in for the host IDE platform's live template: text segments and variables in order.
package com.intellij.codeInsight.template;

import java.util.ArrayList;
import java.util.List;

public class Template {
    /** Text segments (String) and variables in the order added. */
    private final List<Object> mySegments = new ArrayList<>();

    private record Variable(String name, Expression expression, Expression defaultValue, boolean alwaysStopAt) {
    }

    public void addTextSegment(String text) {
        mySegments.add(text);
    }

    public void addVariable(String name, Expression expression, Expression defaultValueExpression, boolean isAlwaysStopAt) {
        mySegments.add(new Variable(name, expression, defaultValueExpression, isAlwaysStopAt));
    }

    public void addEndVariable() {
        mySegments.add(new Variable("END", null, null, false));
    }
}
