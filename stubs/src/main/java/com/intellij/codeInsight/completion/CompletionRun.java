// Stand-in for the host IDE platform's code completion at an offset: the items of the language's
// registered completion data and of the references at the position, in the registered weighers'
// order, and the insertion of a chosen item into the file's text.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.DeferredUserLookupValue;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.codeInsight.lookup.PresentableLookupValue;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import host.Registry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class CompletionRun implements CompletionProcess {
    /** Inserted at the offset in a copy of the file, so that the position is a token of its own. */
    private static final String DUMMY_IDENTIFIER = "CompletionDummy";

    private final PsiFile myFile;
    private final int myOffset;
    private final boolean myAutopopup;
    private final PsiElement myPosition;
    private final String myPrefix;
    private final List<LookupElement> myItems = new ArrayList<>();
    private final Map<LookupElement, InsertHandler<LookupElement>> myHandlers = new IdentityHashMap<>();
    private final LookupImpl myLookup;
    private int myCaretOffset;

    /** Collects the items at the offset and opens their lookup; autopopup tells whether it opened while typing. */
    public CompletionRun(PsiFile file, int offset, boolean autopopup) {
        myFile = file;
        myOffset = offset;
        myAutopopup = autopopup;
        String text = file.getText();
        // The inserted text differs from the platform's dummy identifier, so code that looks for
        // that text finds nothing here.
        PsiFile copy = PsiFileFactory.getInstance(file.getProject())
                .createFileFromText(file.getName(), file.getFileType(), text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset));
        myPosition = copy.findElementAt(offset);
        Object registered = Registry.extension("com.intellij.completionData", "language", myPosition.getLanguage().getID());
        CompletionData data = registered != null ? (CompletionData) registered : new CompletionData();
        myPrefix = data.findPrefix(myPosition, offset);

        List<CompletionVariant> variants = data.findVariants(myPosition);
        CompletionContext context = new CompletionContext();
        for (CompletionVariant variant : variants) {
            for (Object object : variant.getCompletions(myPosition, context)) {
                if (variant.isAcceptable(object, myPosition)) add(object, variant);
            }
        }
        // The references' variants pass through the variants at the position that offer nothing of their own,
        // and get the insert handler of the first that lets them through.
        for (PsiReference reference : CompletionData.getReferencesAt(myPosition, offset)) {
            for (Object object : reference.getVariants()) {
                variants.stream().filter(v -> !v.hasCompletions() && v.isAcceptable(object, myPosition)).findFirst().ifPresent(v -> add(object, v));
            }
        }
        sortByWeighers();
        myLookup = new LookupImpl(myPosition, myItems, myPrefix, offset - myPrefix.length());
        CompletionService.getCompletionService().setCurrentCompletion(this);
    }

    /** Offers the object when its lookup string starts with the prefix (ignoring case if the variant does). */
    private void add(Object object, CompletionVariant variant) {
        LookupElement item = object instanceof LookupElement ? (LookupElement) object : new LookupItem<>(object, lookupString(object));
        String lookupString = item.getLookupString();
        // Only a plain start match counts here; the platform's matcher also accepts camel-hump
        // matches.
        if (!lookupString.regionMatches(variant.isCaseInsensitive(), 0, myPrefix, 0, myPrefix.length())) return;
        myItems.add(item);
        InsertHandler<LookupElement> own = item instanceof LookupElementBuilder ? ((LookupElementBuilder) item).getInsertHandler() : null;
        myHandlers.put(item, own != null ? own : variant.getInsertHandler());
    }

    private static String lookupString(Object object) {
        if (object instanceof String) return (String) object;
        if (object instanceof PresentableLookupValue) return ((PresentableLookupValue) object).getPresentation();
        if (object instanceof PsiNamedElement) return ((PsiNamedElement) object).getName();
        return String.valueOf(object);
    }

    /** Greater weights first, by each registered completion weigher in turn; ties keep their order. */
    private void sortByWeighers() {
        CompletionLocation location = new CompletionLocation();
        Comparator<LookupElement> order = (a, b) -> 0;
        for (Object extension : Registry.extensions("com.intellij.weigher")) {
            if (!(extension instanceof CompletionWeigher)) continue;
            CompletionWeigher weigher = (CompletionWeigher) extension;
            order = order.thenComparing((a, b) -> weigher.weigh(b, location).compareTo(weigher.weigh(a, location)));
        }
        myItems.sort(order);
    }

    /** The items in the order the lookup shows them. */
    public List<LookupElement> getItems() {
        return myItems;
    }

    public List<String> getLookupStrings() {
        return myItems.stream().map(LookupElement::getLookupString).toList();
    }

    public Lookup getLookup() {
        return myLookup;
    }

    @Override
    public boolean isAutopopupCompletion() {
        return myAutopopup;
    }

    /**
     * Chooses the item with Enter and closes the lookup: a deferred value first turns the item into
     * its template, the item's lookup string replaces the prefix, then the item's insert handler (or
     * its variant's) runs on an editor over the file's text. Returns the new text.
     */
    public String choose(LookupElement item) {
        return choose(item, '\n');
    }

    /** Chooses the item with the typed character, which then goes in at the caret unless the insert handler takes it; Enter adds nothing. */
    public String choose(LookupElement item, char completionChar) {
        CompletionService.getCompletionService().setCurrentCompletion(null);
        myCaretOffset = myOffset;
        if (item.getObject() instanceof DeferredUserLookupValue && item instanceof LookupItem
                && !((DeferredUserLookupValue) item.getObject()).handleUserSelection((LookupItem) item, myFile.getProject())) {
            return myFile.getText();
        }
        int start = myOffset - myPrefix.length();
        String text = myFile.getText();
        Document document = new DocumentImpl(text.substring(0, start) + item.getLookupString() + text.substring(myOffset));
        Editor editor = new EditorImpl(document, start + item.getLookupString().length());
        InsertionContext context = new InsertionContext(myFile.getProject(), editor, start, () -> committed(document.getCharsSequence().toString()), completionChar);
        InsertHandler<LookupElement> handler = myHandlers.get(item);
        if (handler != null) handler.handleInsert(context, item);
        myCaretOffset = editor.getCaretModel().getOffset();
        if (completionChar != '\n' && context.shouldAddCompletionChar()) document.insertString(myCaretOffset++, String.valueOf(completionChar));
        return document.getCharsSequence().toString();
    }

    /** The caret's offset in the text after the last choice. */
    public int getCaretOffset() {
        return myCaretOffset;
    }

    /** What a typed character does to the lookup: the first registered char filter's decision; without one, a character of a name adds to the prefix and any other chooses the current item. */
    public CharFilter.Result acceptChar(char c) {
        for (Object filter : Registry.extensions("com.intellij.lookup.charFilter")) {
            CharFilter.Result result = ((CharFilter) filter).acceptChar(c, myPrefix.length(), myLookup);
            if (result != null) return result;
        }
        return Character.isJavaIdentifierPart(c) ? CharFilter.Result.ADD_TO_PREFIX : CharFilter.Result.SELECT_ITEM_AND_FINISH_LOOKUP;
    }

    /** The file of the document: its text parsed again, as a commit brings the PSI up to date. */
    private PsiFile committed(String text) {
        // Each call parses a new file. The platform's commit updates the one file, so elements
        // taken earlier keep the old text here.
        return PsiFileFactory.getInstance(myFile.getProject()).createFileFromText(myFile.getName(), myFile.getFileType(), text);
    }
}
