/*
 * Feeds CSS class and id names from CssIndex into go-to-symbol navigation. getNames keeps only
 * CLASS and ID keys and strips their type prefix. getItemsByName queries the class key and then
 * the id key for a name through one shared processor. That processor turns every stored offset in
 * a local project file into a navigation item showing the file's relative path and its line and
 * column. The processor shares the result list and a one-element id flag with the calling method,
 * so the flag must change between the two queries and not before.
 */
package com.intellij.psi.css.index;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.navigation.PsiElementNavigationItem;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelperRegistrar;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileSystemItemUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ArrayUtil;
import com.intellij.util.indexing.FileBasedIndex;

import gnu.trove.THashSet;
import gnu.trove.TIntArrayList;
import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssIdClassGotoSymbolContributor implements ChooseByNameContributor {
  @NotNull
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    // Returns keys of every kind in the index, not just class and id keys.
    final Collection<String> strings = FileBasedIndex.getInstance().getAllKeys(CssIndex.CSS_INDEX, project);
    // remove key prefix before putting in array
    final THashSet<String> realStrings = new THashSet<String>(strings.size());
    for (final String s : strings) {
      final CssIndex.IndexValue keyType = CssIndex.IndexValue.keyType(s);
      if (keyType == CssIndex.IndexValue.CLASS || keyType == CssIndex.IndexValue.ID) {
        realStrings.add(CssIndex.IndexValue.realKey(s));
      }
    }
    final String[] names = ArrayUtil.toStringArray(realStrings);
    assert names != null;
    return names;
  }

  @NotNull
  public NavigationItem[] getItemsByName(final String name, final String pattern, final Project project, boolean includeNonProjectItems) {
    // Only project files are searched, whatever includeNonProjectItems says.
    final GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    final List<NavigationItem> result = new ArrayList<NavigationItem>();
    final PsiManager manager = PsiManager.getInstance(project);

    // A one-element array lets the anonymous processor read a flag that changes. It is false
    // during the class query and true during the id query, which determines each item's icon.
    final boolean idFlag[] = new boolean[]{false};
    final FileBasedIndex.ValueProcessor<TIntArrayList> processor = new FileBasedIndex.ValueProcessor<TIntArrayList>() {
      public boolean process(final VirtualFile file, final TIntArrayList entries) {
        ProgressManager.checkCanceled();

        // Returning true skips this file and continues with the others.
        if (!(file.getFileSystem() instanceof LocalFileSystem)) {
          return true; // do not work with jars etc
        }

        final PsiFile psiFile = manager.findFile(file);

        if (psiFile != null) {
          // A file whose relative path cannot be computed contributes no items.
          final String relativePath = getRelativePath(psiFile);
          //todo: should it be null?
          if (relativePath != null) {
            entries.forEach(new TIntProcedure() {
              public boolean execute(int offset) {
                // An offset that no longer maps to an element in the current PSI is silently
                // dropped.
                final PsiElement element = psiFile.findElementAt(offset);
                if (element != null) {
                  result.add(new XmlIdNavigationItem(name, file, relativePath, offset, idFlag[0], element));
                }
                return true;
              }
            });
          }
        }

        return true;
      }
    };

    FileBasedIndex.getInstance().processValues(CssIndex.CSS_INDEX, CssIndex.IndexValue.CLASS.indexKey(name), null, processor, scope);
    // Must stay between the two processValues calls, because items created before this line are
    // marked as classes and items created after it as ids.
    idFlag[0] = true;
    FileBasedIndex.getInstance().processValues(CssIndex.CSS_INDEX, CssIndex.IndexValue.ID.indexKey(name), null, processor, scope);

    // An empty result returns the shared empty array instead of allocating a new one.
    final NavigationItem[] items = result.size() > 0 ? result.toArray(new NavigationItem[result.size()]) : NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
    assert items != null;
    return items;
  }

  @Nullable
  private static String getRelativePath(final PsiFile file) {
    final VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) return null;

    final FileReferenceHelper helper = FileReferenceHelperRegistrar.getNotNullHelper(file);
    final PsiFileSystemItem root = helper.findRoot(file.getProject(), virtualFile);
    return PsiFileSystemItemUtil.getRelativePath(root, helper.getPsiFileSystemItem(file.getProject(), virtualFile));
  }

  /**
   * Navigation targets the element's text offset through the descriptor. The raw index offset in
   * myOffset is used only to compute the displayed line and column.
   */
  private static class XmlIdNavigationItem implements PsiElementNavigationItem, DataProvider {
    private final String myName;
    private final OpenFileDescriptor myDescriptor;
    private final String myRelativePath;
    private final boolean myId;
    private final PsiElement myElement;
    private int myOffset;

    public XmlIdNavigationItem(@NotNull final String name, @NotNull final VirtualFile file, @NotNull final String relativePath,
                               final int offset, final boolean id, @NotNull final PsiElement element) {
      myName = name;
      myDescriptor = new OpenFileDescriptor(element.getProject(), file, element.getTextOffset());
      myRelativePath = relativePath;
      myId = id;
      myElement = element;
      myOffset = offset;
    }

    /**
     * Exposes the matched element to actions that ask for PSI_ELEMENT; any other key gets null.
     */
    public Object getData(@NonNls final String dataId) {
      if (LangDataKeys.PSI_ELEMENT.is(dataId)) {
        return myElement;
      } else {
        return null;
      }
    }

    public String getName() {
      return myName;
    }

    public ItemPresentation getPresentation() {
      return new ItemPresentation() {
        // A value of -1 marks line and column as not yet computed; they are computed on first use
        // and then reused.
        private int line = -1;
        private int col;

        public String getPresentableText() {
          return myName;
        }

        public String getLocationString() {
          if (line == -1) {
            final PsiFile file = myElement.getContainingFile();
            final Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
            line = document.getLineNumber(myOffset);
            col = myOffset - document.getLineStartOffset(line) + 1;
          }
          return "(" + myRelativePath + ":" + (line + 1) + ":" + col + ")";
        }

        public Icon getIcon(boolean open) {
          // The id icon is used when the item came from the id query, and the class icon
          // otherwise.
          return myId ? IconLoader.getIcon("/xml/html_id.png") : IconLoader.getIcon("/xml/css_class.png");
        }
      };
    }

    @Nullable
    public PsiElement getTargetElement() {
      // Returns the containing file, not the matched element held in myElement.
      return PsiManager.getInstance(myDescriptor.getProject()).findFile(myDescriptor.getFile());
    }

    public void navigate(boolean requestFocus) {
      myDescriptor.navigate(requestFocus);
    }

    public boolean canNavigate() {
      return myDescriptor.canNavigate();
    }

    public boolean canNavigateToSource() {
      return myDescriptor.canNavigateToSource();
    }
  }
}
