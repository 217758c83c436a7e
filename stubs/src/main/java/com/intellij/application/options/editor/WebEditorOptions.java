// Stand-in for the host IDE platform's settings of the web language editors.
package com.intellij.application.options.editor;

public class WebEditorOptions {
    /**
     * These options live only in memory here, while the platform's service saves them.
     */
    private static final WebEditorOptions INSTANCE = new WebEditorOptions();

    private boolean myShowCssColorPreviewInGutter = true;

    public static WebEditorOptions getInstance() {
        return INSTANCE;
    }

    public boolean isShowCssColorPreviewInGutter() {
        return myShowCssColorPreviewInGutter;
    }

    public void setShowCssColorPreviewInGutter(boolean show) {
        myShowCssColorPreviewInGutter = show;
    }
}
