/*
 * Collects the CSS stylesheets that an XML or HTML page pulls in through its link tags, following
 * @import chains, and caches the result for each page. getInfo stores a CachedValue in the file's
 * user data. Its provider builds an instance and declares the page and every reached stylesheet
 * file as dependencies. Public getters first call checkIfModified, which rebuilds the lists
 * through initStylesheets when the page or a recorded stylesheet file has a new modification
 * stamp. Two lists are kept: links that apply to screen and links for every media. A bundled agent
 * stylesheet, loaded once per project, can be put in front of either list.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.diagnostic.LogMessageEx;
import com.intellij.diagnostic.errordialog.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.SplitUtil;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;
import com.intellij.xml.util.HtmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XhtmlFileInfo {
    /**
     * Key under which each page keeps its cached instance.
     */
    private static final Key<CachedValue<XhtmlFileInfo>> XHTML_FILE_INFO = Key.create("XhtmlFileInfo");
    private final XmlFile myXhtmlFile;
    /**
     * Page stamp taken at construction and compared against the live stamp in checkIfModified.
     */
    private final long myModificationStamp;
    /**
     * One entry per stylesheet in myStylesheets at construction, including imported ones, holding
     * its containing file and that file's stamp then.
     */
    private final Pair[] myPairs;
    private CssStylesheet[] myStylesheets = new CssStylesheet[0];
    /**
     * Same as myStylesheets but built with allMedias set, so links and imports for print or other
     * media are kept too.
     */
    private CssStylesheet[] myAllStylesheets = new CssStylesheet[0];
    @NonNls
    private String[] myReferencedStylesheetNames;
    /**
     * Index into myReferencedStylesheetNames of the preferred link, or -1 when no link qualifies.
     */
    private int myPreferredCssStylesheetIndex = -1;
    private final Set<CssStylesheet> myReferencedStylesheets;

    private static final Key<CachedValue<CssStylesheet>> PREDEFINED_STYLESHEET = Key.create("CssPredefinedStylesheet");
    @NonNls
    public static final String DEFAULT_STYLESHEET_FILE_NAME = "css2default_.css";
    @NonNls
    private static final String INTERNAL_DEFAULT_CSS_NAME = "css2default.css.txt";

    /**
     * Overwritten by getInfo on every call, so on a shared cached instance the latest caller's
     * choice applies.
     */
    private boolean myUseAgentStylesheet;
    private CssStylesheet myPredefinedStylesheet;
    private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.resolve.impl.XhtmlFileInfo");

    XhtmlFileInfo(XmlFile xhtmlFile) {
        assert xhtmlFile != null;
        myXhtmlFile = xhtmlFile;
        myModificationStamp = xhtmlFile.getModificationStamp();
        myReferencedStylesheets = new HashSet<>(2);
        initStylesheets();

        // Must follow initStylesheets, because getPairs reads myStylesheets.
        myPairs = getPairs();
    }


    @Nullable
    private static CssStylesheet getPredefinedStylesheet(@NotNull Project project) {
        final CachedValue<CssStylesheet> cachedValue = project.getUserData(PREDEFINED_STYLESHEET);
        // The agent stylesheet is cached once per project, not per page.
        if (cachedValue != null) return cachedValue.getValue();

        final PsiManager manager = PsiManager.getInstance(project);
        final CachedValuesManager cachedValuesManager = CachedValuesManager.getManager(manager.getProject());

        final CachedValue<CssStylesheet> value = cachedValuesManager.createCachedValue(
          new CachedValueProvider<CssStylesheet>() {

            public Result<CssStylesheet> compute() {
                final String text = loadDefaultCssContent();

                if (text != null) {
                    PsiFile file = PsiFileFactory.getInstance(manager.getProject()).createFileFromText(DEFAULT_STYLESHEET_FILE_NAME, CssFileType.INSTANCE, text);

                    if (file instanceof CssFile) {
                        final CssFile cssFile = (CssFile)file;
                        return new Result<CssStylesheet>(cssFile.getStylesheet(), null);
                    }
                }
                return new Result<CssStylesheet>(null, null);
            }
        });
        // If loading failed, a CachedValue that yields null is still stored, and callers then skip
        // the agent sheet.
        project.putUserData(PREDEFINED_STYLESHEET, value);

        return value.getValue();
    }

    @Nullable
    private static String loadDefaultCssContent() {
        // A relative resource name, so it is looked up next to this class in its package.
        final InputStream stream = XhtmlFileInfo.class.getResourceAsStream(INTERNAL_DEFAULT_CSS_NAME);
        if (stream == null) return null;

        try {
          return FileUtil.loadTextAndClose(new InputStreamReader(stream));
        }
        catch (IOException e) {
            // Read failures are logged and turned into null, which leaves the project without an
            // agent stylesheet.
            LOG.error(e);
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                LOG.error(e);
            }
        }
    }

    private void initStylesheets() {
        myPredefinedStylesheet = getPredefinedStylesheet(myXhtmlFile.getProject());

        // Cleared because checkIfModified can call this again on the same instance, and stale
        // entries would keep old sheets counted as referenced or an old link preferred.
        myReferencedStylesheets.clear();
        myPreferredCssStylesheetIndex = -1;

        PsiElement[] linkUrls;

        try {
          // Screen-only pass; its results drive both myStylesheets and the link names.
          linkUrls = gatherLinks( myXhtmlFile, false);
        } catch (PsiInvalidElementAccessException e) {
          final VirtualFile vFile = myXhtmlFile.getVirtualFile();
          if (vFile != null) {
            // The page's file is attached to the log event, and the exception is then rethrown to
            // the caller.
            LOG.error(LogMessageEx.createEvent( "InvalidElementAccess", "", new Attachment(vFile)));
          }
          throw e;
        }

        if (linkUrls != null) {
            myStylesheets = getStylesheets(linkUrls, false);

            myReferencedStylesheetNames = new String[linkUrls.length];
            int nonQualifiedAlternateCount = 0;

            for (int i = 0; i < linkUrls.length; i++) {
                PsiElement linkUrl = linkUrls[i];
                // Each gathered element is an href attribute value, so its parent is the attribute
                // and the grandparent is the link tag.
                XmlTag tag = (XmlTag)linkUrl.getParent().getParent(); // link tag

                String title = tag.getAttributeValue("title");
                final String rel = tag.getAttributeValue("rel");
                final boolean isAlternate = rel != null && rel.indexOf("alternate") != -1;

                // Untitled alternate links get numbered names: three of them become "alternate",
                // "alternate2" and "alternate3".
                if (title == null && rel != null && isAlternate) {
                    nonQualifiedAlternateCount++;
                    title = "alternate" + (nonQualifiedAlternateCount != 1 ? String.valueOf(nonQualifiedAlternateCount):"");
                }

                // The first titled link whose rel lacks "alternate" becomes preferred; e.g.
                // rel="stylesheet" title="Main" at index 0 sets the index to 0, and later titled
                // links do not change it.
                if (!isAlternate && title != null && myPreferredCssStylesheetIndex == -1) myPreferredCssStylesheetIndex = i;
                // Links with neither a title nor an alternate rel fall into the persistent style
                // sheet name.
                myReferencedStylesheetNames[i] = title == null ? CssResolverImpl.PERSISTENT_STYLE_SHEET_NAME:title;
            }
        }
        else {
            myStylesheets = new CssStylesheet[0];
            myReferencedStylesheetNames = ArrayUtil.EMPTY_STRING_ARRAY;
        }

        // Second pass over every media; it feeds getAllLinkStylesheets and getAllLinksCount.
        final PsiElement[] allLinkUrls = gatherLinks(myXhtmlFile, true);
        if (allLinkUrls != null) {
            myAllStylesheets = getStylesheets(allLinkUrls, true);
        } else {
            myAllStylesheets = new CssStylesheet[0];
        }
    }

    public static PsiElement[] gatherLinks(final XmlFile xhtmlFile, final boolean allMedias) {
        final List<PsiElement> result = new ArrayList<>();
        // The processor always returns true, so every link tag in the file is visited.
        HtmlUtil.processLinks(xhtmlFile, new Processor<XmlTag>() {
            @Override
            public boolean process(final XmlTag xmlTag) {
                processLinkTag(xmlTag, result, allMedias);
                return true;
            }
        });
        return PsiUtilBase.toPsiElementArray(result);
    }

    private CssStylesheet[] getStylesheets(@NotNull PsiElement[] linkUrls, final boolean allMedias) {
        List<CssStylesheet> collection = new ArrayList<>();

        for (PsiElement linkUrl : linkUrls) {
            // Links are marked as referenced, which fills myReferencedStylesheets with the
            // top-level sheets only.
            findOneStyleSheet(linkUrl, collection, myXhtmlFile, true, allMedias);
        }

        return ArrayUtil.toObjectArray(collection, CssStylesheet.class);
    }

    private static void processLinkTag(@NotNull XmlTag tag, @NotNull final List<PsiElement> result, final boolean allMedias) {
        final String type = tag.getAttributeValue("type");
        final String href = tag.getAttributeValue("href");

        if (href == null) return;
        // Without a type attribute, the href must end in ".css" exactly, so "style.CSS" or
        // "theme.css?v=2" is skipped; with a type, the suffix is not checked.
        if (type == null && !href.endsWith(CSS_SUFFIX)) return;

        final String media = tag.getAttributeValue("media");
        // The type must be absent or exactly "text/css". Unless allMedias is set, the media must
        // be absent or list "screen" or "all" among its comma-separated entries, so media="print"
        // is dropped.
        if ((type == null || TEXT_CSS_TYPE.equals(type)) &&
            (allMedias || media == null || SplitUtil.contains(media, "screen", ",") || SplitUtil.contains(media, "all", ","))
           ) {
          final XmlAttribute xmlAttribute = tag.getAttribute("href");
          if (xmlAttribute != null) {
            final XmlAttributeValue valueElement = xmlAttribute.getValueElement();
            // The attribute value element is collected instead of the tag, so that
            // findOneStyleSheet can resolve the file from the href.
            if (valueElement != null) result.add(valueElement);
          }
        }
    }


    boolean isReferencedStyleSheet(CssStylesheet stylesheet) {
        return myReferencedStylesheets.contains(stylesheet);
    }

    @Nullable
    String getPreferredStylesheetName() {
        // Returns null when no titled, non-alternate link exists.
        if (myPreferredCssStylesheetIndex == -1) return null;

        return myReferencedStylesheetNames[myPreferredCssStylesheetIndex];
    }

    public CssStylesheet[] getLinkStylesheets() {
        checkIfModified();

        // Uses the flag set by the most recent getInfo call.
        return getLinkStylesheets(myUseAgentStylesheet, false);
    }

    public CssStylesheet[] getAllLinkStylesheets() {
        checkIfModified();

        return getLinkStylesheets(myUseAgentStylesheet, true);
    }

    private CssStylesheet[] getLinkStylesheets(boolean withAgentStylesheet, final boolean allMedias) {
        final CssStylesheet[] stylesheets;

        if (allMedias) stylesheets = myAllStylesheets;
        else stylesheets = myStylesheets;

        // The agent sheet goes first and a new array is built; otherwise the internal array itself
        // is returned.
        if (withAgentStylesheet && myPredefinedStylesheet != null) {
            final List<CssStylesheet> result = new ArrayList<>(Arrays.asList(stylesheets));
            result.add(0, myPredefinedStylesheet);
            return result.toArray(new CssStylesheet[result.size()]);
        }
        return stylesheets;
    }

    @NonNls
    String[] getReferencedStylesheetNames() {
        checkIfModified();
        return myReferencedStylesheetNames;
    }

    public XmlFile getXhtmlFile() {
        return myXhtmlFile;
    }

    private void checkIfModified() {
        boolean modified = false;

        // A changed page stamp alone triggers a rebuild; only when it matches are the recorded
        // stylesheet stamps checked.
        if (myModificationStamp == myXhtmlFile.getModificationStamp()) {
            for (Pair pair : myPairs) {
                if (pair.getModificationStamp() != pair.getFile().getModificationStamp()) {
                    modified = true;
                    break;
                }
            }
        }
        else {
            modified = true;
        }

        if (modified) {
            // Rebuilds the lists, names and referenced set in place on this instance.
            initStylesheets();
        }
    }

    private void findOneStyleSheet(PsiElement linkUrl, List<CssStylesheet> collection, PsiFile base, boolean referenced, boolean allMedias) {
        CssFile file = null;

        // Non-file elements are resolved as references relative to base; an element that is
        // already a CssFile is used directly.
        if (!(linkUrl instanceof CssFile)) {
            PsiFile psiFile = CssResolverImpl.resolveFile(linkUrl, base);

            if (psiFile instanceof CssFile) {
                file = (CssFile)psiFile;
            } else if (psiFile != null) {
                // For a file that is not CSS itself, the CSS tree from its view provider is used,
                // if it has one.
                final PsiFile cssFile = psiFile.getViewProvider().getPsi(CssFileType.INSTANCE.getLanguage());
                if (cssFile instanceof CssFile) file = (CssFile)cssFile;
            }
        }
        else {
            file = (CssFile)linkUrl;
        }

        if (file == null) return;
        CssStylesheet stylesheet = file.getStylesheet();
        // Skipping sheets already collected also stops import cycles: if a.css imports b.css and
        // b.css imports a.css, the second visit of a.css returns here.
        if (collection.contains(stylesheet)) return;
        if (referenced) {
            myReferencedStylesheets.add(stylesheet);
        }
        collection.add(stylesheet);

        CssImport[] imports = stylesheet.getImports();
        for (CssImport anImport : imports) {
            if (allMedias || anImport.isScreen()) {
                // Imports recurse with referenced false, and the importing file serves as base so
                // that relative URIs resolve against it.
                findOneStyleSheet(anImport.getUriElement(), collection, file, false, allMedias);
            }
        }
    }

    private Pair[] getPairs() {
        Collection<Pair> collection = new ArrayList<>();

        for (CssStylesheet stylesheet : myStylesheets) {
            final PsiFile containingFile = stylesheet.getContainingFile();
            collection.add(new Pair(containingFile, containingFile.getModificationStamp()));
        }

        return ArrayUtil.toObjectArray(collection, Pair.class);
    }

    public void setUseAgentStyleSheet(boolean useAgentStylesheet) {
        myUseAgentStylesheet = useAgentStylesheet;
    }

    @Nullable
    public static XhtmlFileInfo getInfo(@NotNull final XmlFile file, boolean useAgentStylesheets) {
        CachedValue<XhtmlFileInfo> cachedValue = file.getUserData(XHTML_FILE_INFO);

        if (cachedValue == null) {
            final Project project = file.getProject();
            final PsiManager manager = PsiManager.getInstance(project);
            final CachedValuesManager cachedValuesManager = CachedValuesManager.getManager(manager.getProject());
            cachedValue = cachedValuesManager.createCachedValue(
              new CachedValueProvider<XhtmlFileInfo>() {

                  public Result<XhtmlFileInfo> compute() {
                      XhtmlFileInfo info = new XhtmlFileInfo(file);
                      final Set<PsiFile> stylesheetFiles = new HashSet<>();
                      // myUseAgentStylesheet is still false here, because getInfo sets it only
                      // after getValue, so the agent sheet never becomes a dependency.
                      CssStylesheet[] stylesheets = info.getAllLinkStylesheets();
                      for (CssStylesheet stylesheet : stylesheets) {
                          stylesheetFiles.add(stylesheet.getContainingFile());
                      }
                      final Object[] dependencies = ArrayUtil.toObjectArray(stylesheetFiles);
                      // The value depends on the page and on the files of every stylesheet reached
                      // for all media.
                      return new Result<XhtmlFileInfo>(info, file, dependencies);
                  }
              },
              false
            );

            file.putUserData(XHTML_FILE_INFO, cachedValue);
        }
        final XhtmlFileInfo info = cachedValue.getValue();
        // The flag is applied after the cached value is read, so even a reused instance takes the
        // current caller's choice.
        if (info != null) info.setUseAgentStyleSheet(useAgentStylesheets);
        return info;
    }

    /**
     * An immutable record of a stylesheet file and the stamp it had when recorded.
     */
    private static final class Pair {
        private final PsiFile myFile;
        private final long myModificationStamp;

        private Pair(PsiFile file, long modificationStamp) {
            myFile = file;
            myModificationStamp = modificationStamp;
        }

        private PsiFile getFile() {
            return myFile;
        }

        private long getModificationStamp() {
            return myModificationStamp;
        }
    }

    public int getLinksCount() {
        // Counts resolved stylesheets, imports included, not link tags; a link that resolves to
        // nothing adds zero.
        return myStylesheets.length;
    }

    public int getAllLinksCount() {
        return myAllStylesheets.length;
    }
    @NonNls
    private static final String CSS_SUFFIX = ".css";
    @NonNls
    private static final String TEXT_CSS_TYPE = "text/css";
}
