// Stand-in for the host IDE platform's presentation of one item of a parameter info hint.
package com.intellij.lang.parameterInfo;

import java.awt.Color;

public interface ParameterInfoUIContext {
    /**
     * Shows the text, with the range from highlightStartOffset to highlightEndOffset highlighted (-1: none);
     * the three flags change its look (the callers pass false).
     */
    void setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset,
                                      boolean flag1, boolean flag2, boolean flag3, Color background);

    Color getDefaultParameterColor();
}
