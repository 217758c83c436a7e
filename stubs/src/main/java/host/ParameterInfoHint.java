// Stand-in for the host IDE platform's parameter info popup: runs the handler registered for the
// file's language at an offset and records the items, the hint's offset and the text of each item.
package host;

import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class ParameterInfoHint implements CreateParameterInfoContext {
    private final PsiFile myFile;
    private final int myOffset;
    private Object[] myItems = new Object[0];
    private PsiElement myElement;
    private int myHintOffset = -1;
    private final List<String> myTexts = new ArrayList<>();

    private ParameterInfoHint(PsiFile file, int offset) {
        myFile = file;
        myOffset = offset;
    }

    /**
     * Asks the handler registered for the language for the element at the offset, shows its hint and
     * has each item presented.
     */
    @SuppressWarnings("unchecked")
    public static ParameterInfoHint show(String languageId, PsiFile file, int offset) {
        ParameterInfoHandler<Object, Object> handler = (ParameterInfoHandler<Object, Object>)
                Registry.extension("com.intellij.codeInsight.parameterInfo", "language", languageId);
        ParameterInfoHint hint = new ParameterInfoHint(file, offset);
        if (handler == null) return hint;
        Object element = handler.findElementForParameterInfo(hint);
        if (element == null) return hint;
        handler.showParameterInfo(element, hint);
        if (hint.myElement == null) return hint;
        for (Object item : hint.myItems) {
            handler.updateUI(item, new ParameterInfoUIContext() {
                public void setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset,
                                                         boolean flag1, boolean flag2, boolean flag3, Color background) {
                    hint.myTexts.add(text);
                }

                // Null here, while the platform's popup returns a colour.
                public Color getDefaultParameterColor() {
                    return null;
                }
            });
        }
        return hint;
    }

    public PsiFile getFile() {
        return myFile;
    }

    public int getOffset() {
        return myOffset;
    }

    public void setItemsToShow(Object[] items) {
        myItems = items;
    }

    /**
     * The handler argument is ignored here, while the platform keeps it to update the popup it
     * shows.
     */
    public void showHint(PsiElement element, int offset, ParameterInfoHandler handler) {
        myElement = element;
        myHintOffset = offset;
    }

    /** The element the hint was shown for, or null when none was. */
    public PsiElement getElement() {
        return myElement;
    }

    public int getHintOffset() {
        return myHintOffset;
    }

    /** The text of each item, as presented. */
    public List<String> getTexts() {
        return myTexts;
    }
}
