/*
 * Models the root tag of a JSP document in XML syntax, named jsp:root in the JSP namespace, with
 * no parent tag and no next sibling in a tag. Its prefix-to-namespace map and
 * namespace-to-descriptor map are built together and cached in the tag's user data. Every
 * namespace query (getNamespaceByPrefix, knownNamespaces, getPrefixByNamespace, getNSDescriptor,
 * getLocalNamespaceDeclarations) reads that one cached NamespaceData, and clearCaches drops it so
 * the next query rebuilds it. createChildTag builds JSP directives, scriptlets, declarations and
 * expressions by parsing their scriptlet text instead of building XML markup.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.lang.jsp.JspWithOtherWorldIntegrationService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.UserDataCache;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTagValueImpl;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.tree.CustomParsingType;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CharTable;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.schema.XmlNSDescriptorImpl;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspXmlRootTagImpl extends XmlTagImpl implements JspXmlRootTag {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag");

  /**
   * Pairs the two maps filled by one computation so that both are cached and dropped together.
   */
  private static final class NamespaceData {
    private final BidirectionalMap<String,String> myNamespacePrefixMap;
    private final Map<String,CachedValue<XmlNSDescriptor>> myNamespaceMap;

    public NamespaceData(final Map<String, CachedValue<XmlNSDescriptor>> namespaceMap,
                                             final BidirectionalMap<String, String> namespacePrefixMap) {
      myNamespaceMap = namespaceMap;
      myNamespacePrefixMap = namespacePrefixMap;
    }
  }
  private static final Key<NamespaceData> NAMESPACE_DATA_KEY = new Key("NAMESPACE_DATA_KEY");

  /**
   * Computes NamespaceData for a tag on first lookup and keeps it under NAMESPACE_DATA_KEY. If the
   * same tag asks again while its data is being computed, RecursionManager refuses the nested call
   * and yields null, which is why every caller checks for null.
   */
  private static final UserDataCache<NamespaceData, JspXmlRootTagImpl, Object> ourNamespaceCache = new UserDataCache<NamespaceData, JspXmlRootTagImpl, Object>() {
    @Override
    protected NamespaceData compute(@NotNull final JspXmlRootTagImpl tag, Object p) {
      return RecursionManager.doPreventingRecursion(tag, true, new Computable<NamespaceData>() {
        public NamespaceData compute() {
          final Map<String, CachedValue<XmlNSDescriptor>> namespaceMap = new HashMap<String, CachedValue<XmlNSDescriptor>>();
          final BidirectionalMap<String, String> namespacePrefixMap = new BidirectionalMap<String, String>();
          final NamespaceData result = new NamespaceData(namespaceMap, namespacePrefixMap);

          try {
            // Binds the jsp prefix before the integration service runs, so the map holds at least
            // this entry even if filling stops early.
            namespacePrefixMap.put(JSP_TAG_PREFIX,"http://java.sun.com/JSP/Page");
            // If indexes are not ready, the exception is swallowed and the partly filled data is
            // returned and cached. It holds the jsp binding plus whatever the service added before
            // failing.
            JspWithOtherWorldIntegrationService.getInstance().fillInNamespaces(tag, namespacePrefixMap, namespaceMap);
          } catch (IndexNotReadyException ignored) {
          } catch (ProcessCanceledException e) {
            // On cancellation the entry for this tag is cleared before rethrowing, so the next
            // lookup computes it again instead of reusing a cancelled result.
            ourNamespaceCache.clear(NAMESPACE_DATA_KEY, tag);
            throw e;
          }

          return result;
        }
      });
    }
  };

  /**
   * Marker value that a cached descriptor may hold. getNSDescriptor reports it as null, so a
   * namespace can be known without having a usable descriptor.
   */
  public static final XmlNSDescriptorImpl EMPTY_DESCRIPTOR = new XmlNSDescriptorImpl();

  @NonNls private static final String JSP_TAG_PREFIX = "jsp";
  @NonNls private static final String JSP_ROOT_TAG = "jsp:root";
  @NonNls private static final String JSP_ROOT_TAG_LOCAL = "root";

  public JspXmlRootTagImpl() {
    super(BaseJspElementType.JSP_ROOT_TAG);
  }

  /**
   * Collects only direct children that are XmlTag instances; nested tags are left to their own
   * parents.
   */
  protected void fillSubTags(List<XmlTag> result) {

    for (PsiElement el : getChildren()) {
      if (el instanceof XmlTag) result.add((XmlTag) el);
    }
  }

  @NotNull
  public XmlTagValue getValue() {
    // The value spans every direct XmlTagChild child. With none, an empty array is passed rather
    // than a zero-length copy.
    final List<XmlTagChild> tagChildren = new ArrayList<XmlTagChild>();

    for (PsiElement el : getChildren()) {
      if (el instanceof XmlTagChild) tagChildren.add((XmlTagChild) el);
    }
    final XmlTagChild[] bodyElements = (tagChildren.isEmpty() ? XmlTagChild.EMPTY_ARRAY
                                                              : tagChildren.toArray(new XmlTagChild[tagChildren.size()]));

    return new XmlTagValueImpl(bodyElements, this);
  }

  public XmlTag getParentTag() {
    return null;
  }

  public XmlTagChild getNextSiblingInTag() {
    return null;
  }

  public String toString() {
    return "JspXmlRootTag";
  }

  public boolean hasNamespaceDeclarations() {
    return true;
  }

  @Override
  public XmlTag createChildTag(@NonNls final String localName, final String namespace, final String bodyText,
                               final boolean enforceNamespacesDeep) {
    // The namespace must be non-null, since equals is called on it. Only the four JSP element
    // kinds below are built specially; any other local name, or any other namespace, goes to
    // XmlUtil.createChildTag.
    if (namespace.equals("http://java.sun.com/JSP/Page")) {
      String text;
      final CharTable table = SharedImplUtil.findCharTableByTree(this);
      // The element is built in a dummy holder that shares this tree's char table, so its text can
      // later be inserted into this tree.
      final FileElement holder = DummyHolderFactory.createHolder(getManager(), null, table).getTreeElement();

      CustomParsingType type;
      if (localName.startsWith("directive.")) {
        // Directives take no body text. For example, localName "directive.page" becomes the text
        // "<%@ page %>".
        LOG.assertTrue(bodyText == null || bodyText.length() == 0);
        String directiveName;
        type = BaseJspElementType.JSP_DIRECTIVE;
        directiveName = localName.substring("directive.".length());
        text = "<%@ " + directiveName + " %>";
      } else if (localName.equals("scriptlet")){
        type = BaseJspElementType.JSP_SCRIPTLET;
        text = "<% " + (bodyText != null ? bodyText : "") + " %>";
      }
      else if (localName.equals("declaration")){
        type = BaseJspElementType.JSP_DECLARATION;
        text = "<%! " + (bodyText != null ? bodyText : "") + " %>";
      }
      else if (localName.equals("expression")) {
        type = BaseJspElementType.JSP_EXPRESSION;
        text = "<%= " + (bodyText != null ? bodyText : "") + " %>";
      }
      else {
        return XmlUtil.createChildTag(this, localName, namespace, bodyText, enforceNamespacesDeep);
      }

      // Parses the scriptlet text with the element type's own parser, and hands back the holder's
      // first child as the new tag.
      TreeElement composite = (TreeElement)type.parse(text, table);
      holder.rawAddChildren(composite);
      return (XmlTag)holder.getFirstChildNode();
    }

    return XmlUtil.createChildTag(this, localName, namespace, bodyText, enforceNamespacesDeep);
  }

  @Override
  public void clearCaches() {
    super.clearCaches();
    // Drops the cached namespace data along with the inherited caches, so prefixes and descriptors
    // are rebuilt after the tree changes.
    ourNamespaceCache.clear(NAMESPACE_DATA_KEY, this);
  }

  /**
   * Returns null only when the cache computation was refused because it was reentrant.
   */
  private Map<String,CachedValue<XmlNSDescriptor>> initNameSpaceMap() {
    final NamespaceData data = initTaglibs();
    return data != null ? data.myNamespaceMap : null;
  }

  private BidirectionalMap<String, String> initNameSpacePrefixMap() {
    final NamespaceData data = initTaglibs();
    return data != null ? data.myNamespacePrefixMap : null;
  }

  private NamespaceData initTaglibs() {
    return ourNamespaceCache.get(NAMESPACE_DATA_KEY, this, null);
  }

  @NotNull
  public String getNamespaceByPrefix(final String prefix) {
    final BidirectionalMap<String, String> nsPrefixMap = initNameSpacePrefixMap();
    if (nsPrefixMap == null) return "";
    final String ns = nsPrefixMap.get(prefix);
    return ns != null ? ns : "";
  }

  public String[] knownNamespaces() {
    final BidirectionalMap<String, String> nsPrefixMap = initNameSpacePrefixMap();
    // While the namespace data is unavailable, only the JSP namespace URI is reported.
    return nsPrefixMap != null ? ArrayUtil.toStringArray(nsPrefixMap.values())
                               : new String[]{"http://java.sun.com/JSP/Page"};
  }

  /**
   * The first prefix bound to the namespace is returned, or "" if there is none.
   */
  public String getPrefixByNamespace(final String namespace) {
    // Also yields an empty string when the namespace data is unavailable.
    final BidirectionalMap<String, String> nsPrefixMap = initNameSpacePrefixMap();
    if(nsPrefixMap == null) return "";

    final List<String> nsPrefixes = nsPrefixMap.getKeysByValue(namespace);

    return (nsPrefixes == null || nsPrefixes.isEmpty()) ? "":nsPrefixes.get(0);
  }

  @Nullable
  public XmlNSDescriptor getNSDescriptor(final String namespace, boolean strict) {
    final Map<String, CachedValue<XmlNSDescriptor>> descriptorMap = initNameSpaceMap();

    // Known namespaces are resolved from the cache. In dumb mode null is returned without
    // evaluating the cached value, which might need indexes.
    if (descriptorMap != null && descriptorMap.containsKey(namespace)) {
      if (DumbService.getInstance(getProject()).isDumb()) return null;
      final XmlNSDescriptor xmlNSDescriptor = descriptorMap.get(namespace).getValue();
      return xmlNSDescriptor == EMPTY_DESCRIPTOR ? null : xmlNSDescriptor;
    }

    // Namespaces not in the cache fall back to the containing document's default descriptor. If
    // the parent is not an XmlDocument, null is returned.
    final PsiElement parentElement = getParent();
    return parentElement instanceof XmlDocument ? 
           ((XmlDocument)parentElement).getDefaultNSDescriptor(namespace, strict) :
           null;
  }

  @Nullable
  public XmlElementDescriptor getDescriptor() {
    // The root tag is described by the JSP actions library of its containing file. If the file has
    // no such library, there is no descriptor.
    final XmlNSDescriptor actionsLibrary = JspWithOtherWorldIntegrationService.getInstance()
      .getJspManagerInstance(getProject()).getActionsLibrary(getContainingFile());
    return actionsLibrary == null ? null : actionsLibrary.getElementDescriptor(this);
  }


  @NotNull
  public Map<String, String> getLocalNamespaceDeclarations() {
    // This is the same map instance that the cache holds; empty while that map is being filled.
    final BidirectionalMap<String, String> nsPrefixMap = initNameSpacePrefixMap();
    return nsPrefixMap != null ? nsPrefixMap : Collections.<String, String>emptyMap();
  }

  @NotNull
  public String getName() {
    return JSP_ROOT_TAG;
  }

  @NotNull
  public String getLocalName() {
    return JSP_ROOT_TAG_LOCAL;
  }

  @NotNull
  public String getNamespace() {
    return "http://java.sun.com/JSP/Page";
  }

  protected InsertTransaction getBodyInsertTransaction(TreeElement first) {
    return new GenericInsertTransaction(this, first, null, false);
  }
}
