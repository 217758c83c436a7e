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

    /** The text with each variable at its default value, as when the template is finished at once. */
    public String getDefaultText() {
        StringBuilder text = new StringBuilder();
        for (Object segment : mySegments) text.append(defaultText(segment));
        return text.toString();
    }

    /** Where the caret ends in the default text: at the end variable, or after the text. */
    public int getDefaultEndOffset() {
        int offset = 0;
        for (Object segment : mySegments) {
            // Any variable without an expression marks the caret end here; IntelliJ goes by the
            // END name.
            if (segment instanceof Variable && ((Variable) segment).expression() == null) return offset;
            offset += defaultText(segment).length();
        }
        return offset;
    }

    private static String defaultText(Object segment) {
        if (segment instanceof String) return (String) segment;
        Variable variable = (Variable) segment;
        ExpressionContext context = new ExpressionContext() {
        };
        Result result = variable.expression() == null ? null : variable.expression().calculateResult(context);
        if (result == null && variable.defaultValue() != null) result = variable.defaultValue().calculateResult(context);
        return result == null ? "" : result.toString();
    }
}
