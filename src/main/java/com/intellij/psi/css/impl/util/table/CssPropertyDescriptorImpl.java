package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPropertyInfo;
import com.intellij.psi.css.CssPropertyValue;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A property of the property table. Its value tree is the one of its table rows (an OR of them
 * when there are several).
 */
public class CssPropertyDescriptorImpl implements CssPropertyDescriptor {
  /**
   * For one to four values, the value that gives the top, right, bottom and left side.
   */
  private static final int[][] SIDE_VALUE_INDEX = {{0, 0, 0, 0}, {0, 1, 0, 1}, {0, 1, 2, 1}, {0, 1, 2, 3}};

  private final String myPropertyName;
  private final CssPropertyValueImpl myValue;
  private final boolean my4ValueProperty;
  @Nullable private final String[] myRefNames;

  public CssPropertyDescriptorImpl(@NotNull String propertyName, @NotNull CssPropertyInfo[] info) {
    myPropertyName = propertyName;
    if (info.length == 1) {
      // A single row is used as it is; its value must be a CssPropertyValueImpl.
      myValue = (CssPropertyValueImpl)info[0].getValue();
    }
    else {
      // Several rows are joined under a new OR group.
      myValue = new CssPropertyValueImpl(CssTableValue.Type.OR);
      for (CssPropertyInfo each : info) {
        myValue.addChild(each.getValue());
      }
    }

    boolean fourValues = false;
    final Set<String> refNames = new LinkedHashSet<String>();
    // References are not followed, so the counts and refnames of referenced properties don't count
    // here.
    for (CssPropertyValue value : ownNodes()) {
      // Only a node with min exactly 1 and max exactly 4 marks a four-value property.
      if (value.getMinCount() == 1 && value.getMaxCount() == 4) fourValues = true;
      if (value.getRefName() != null) refNames.add(value.getRefName());
    }
    my4ValueProperty = fourValues;
    // Null rather than empty when there are none; isShorthandValue tests for null.
    myRefNames = refNames.isEmpty() ? null : ArrayUtil.toStringArray(refNames);
  }

  @NotNull
  public String getPropertyName() {
    return myPropertyName;
  }

  @NotNull
  public CssPropertyValue getValue() {
    return myValue;
  }

  /**
   * The value that completion offers variants from.
   */
  protected CssPropertyValueImpl getInternalValue() {
    return myValue;
  }

  public boolean isShorthandValue() {
    return is4ValueProperty() || getRefNames() != null;
  }

  /**
   * True when a node of the value repeats one to four times, as in margin or border-color.
   */
  public boolean is4ValueProperty() {
    return my4ValueProperty;
  }

  @NotNull
  public String[] expand(@NotNull CssDeclaration declaration) {
    // A non-shorthand expands to an empty array.
    return isShorthandValue() ? CssShorthandExpandProcessor.create(this).expand(declaration) : ArrayUtil.EMPTY_STRING_ARRAY;
  }

  /**
   * A four-value property gives each side its term by position (one value: all sides; two:
   * vertical, horizontal; three: top, horizontal, bottom). Other shorthands give the terms that
   * matched the longhand's part of the value.
   */
  @Nullable
  public PsiElement[] getShorthandPsiValue(@NotNull CssDeclaration declaration, @NotNull String propertyName) {
    if (!isShorthandValue()) return null;

    if (is4ValueProperty()) {
      // The position in the expansion is used as the side column of SIDE_VALUE_INDEX, so expand
      // must list top, right, bottom, left.
      final int side = Arrays.asList(expand(declaration)).indexOf(propertyName);
      final CssTermList termList = declaration.getValue();
      final CssTerm[] terms = termList == null ? null : PsiTreeUtil.getChildrenOfType(termList, CssTerm.class);
      // An unknown longhand, no terms or more than four terms gives null.
      if (side < 0 || terms == null || terms.length > SIDE_VALUE_INDEX.length) return null;
      // "margin: 1px 2px" has two terms and uses row {0, 1, 0, 1}, so the left side (index 3) gets
      // terms[1], "2px".
      return new PsiElement[]{terms[SIDE_VALUE_INDEX[terms.length - 1][side]]};
    }

    // Other shorthands match the declaration against the value tree and take the terms matched to
    // the longhand's node.
    final CssPropertyValue value = CssShorthandExpandProcessor.create(this).getPropertyValue(declaration, propertyName);
    final CssCompletionContext context = buildFullContext(declaration);
    if (value == null || context == null) return null;
    final List<PsiElement> terms = context.getTerms(value);
    return terms.toArray(new PsiElement[terms.size()]);
  }

  @Nullable
  public CssPropertyValue getReferencedPropertyValue(@NotNull String refName) {
    // The first own node with the name in tree order, with the node above before its children.
    for (CssPropertyValue value : ownNodes()) {
      if (refName.equals(value.getRefName())) return value;
    }
    return null;
  }

  /**
   * The names written in the table, e.g. "border-top-color" for border-left too.
   */
  @Nullable
  public String[] getRefNames() {
    return myRefNames;
  }

  public boolean hasStringValue() {
    return hasStringValue(myValue);
  }

  private static boolean hasStringValue(CssPropertyValue value) {
    // getChildren resolves references, so strings inside referenced properties count too.
    if (value instanceof CssLookupValue && ((CssLookupValue)value).getTermType() == CssTermTypes.STRING) return true;
    for (CssPropertyValue child : value.getChildren()) {
      if (hasStringValue(child)) return true;
    }
    return false;
  }

  public boolean isMultiValueProperty() {
    return maxTermCount(myValue) > 1;
  }

  /**
   * How many terms the node takes at most, counting anything above one as two.
   */
  private static int maxTermCount(CssPropertyValue value) {
    int count;
    // A term value counts as one term even with children. For other implementations, only leaves
    // do.
    if (value instanceof CssPropertyValueImpl ? ((CssPropertyValueImpl)value).isTermValue() : !value.isGroup()) {
      count = 1;
    }
    else {
      count = 0;
      for (CssPropertyValue child : value.getChildren()) {
        final int childCount = maxTermCount(child);
        // OR takes its largest branch, and other types add up: a DEFAULT group of two keywords
        // gives 2.
        count = value.getType() == CssTableValue.Type.OR ? Math.max(count, childCount) : count + childCount;
      }
    }
    // Min -1 means exactly once. A node that may repeat (max -1 or above 1) doubles, so a single
    // length with max 4 gives 2.
    if (value.getMinCount() != -1 && (value.getMaxCount() == -1 || value.getMaxCount() > 1)) {
      count *= 2;
    }
    // Capped at 2: the result only tells one term from many, and the cap keeps deep trees from
    // growing the count.
    return Math.min(count, 2);
  }

  public boolean isValidValue(@NotNull PsiElement element) {
    return getValue().isValueBelongs(element);
  }

  @NotNull
  public Object[] getVariants(@NotNull PsiElement contextElement) {
    return gatherVariants(contextElement, getInternalValue());
  }

  @NotNull
  public Object[] getAllVariants() {
    return gatherVariants(null, getInternalValue());
  }

  /**
   * The completion objects of the leaves of the values (keywords and lookups), each once, in tree
   * order. Nodes marked "do not complete" offer nothing.
   */
  @NotNull
  protected Object[] gatherVariants(@Nullable PsiElement contextElement, @NotNull CssPropertyValue... values) {
    // LinkedHashSet keeps the first of equal variants and their tree order.
    final Set<Object> result = new LinkedHashSet<Object>();
    for (CssPropertyValue value : values) {
      collectVariants(value, result);
    }
    return result.toArray();
  }

  private static void collectVariants(CssPropertyValue value, Set<Object> result) {
    // Marking a node do-not-complete hides its whole subtree.
    if (value instanceof CssPropertyValueImpl && ((CssPropertyValueImpl)value).isDoNotComplete()) return;
    if (value.isGroup()) {
      for (CssPropertyValue child : value.getChildren()) {
        collectVariants(child, result);
      }
    }
    else if (value.getValue() != null) {
      result.add(value.getValue());
    }
  }

  /**
   * The value of the declaration around the element, or the term list around it.
   */
  @Nullable
  protected static CssTermList extractCssTermList(@NotNull PsiElement element) {
    // The false argument lets the element itself count as the declaration.
    final CssDeclaration declaration = PsiTreeUtil.getParentOfType(element, CssDeclaration.class, false);
    if (declaration != null) {
      // Inside a declaration, its value is returned even when null; the term list search only
      // applies outside declarations.
      return declaration.getValue();
    }
    return PsiTreeUtil.getParentOfType(element, CssTermList.class, false);
  }

  /**
   * The declaration's terms matched against its property's value, or null when the declaration
   * has no value or no known property.
   */
  @Nullable
  public static CssCompletionContext buildFullContext(@NotNull CssDeclaration declaration) {
    final CssTermList termList = declaration.getValue();
    final CssPropertyDescriptor descriptor = declaration.getDescriptor();
    // The descriptor may come from any provider, so its value tree is used rather than this one.
    if (termList == null || descriptor == null) return null;
    return new CssCompletionContext(descriptor.getValue(), termList);
  }

  /**
   * The nodes of the value tree, without looking into the properties it refers to.
   */
  private List<CssPropertyValue> ownNodes() {
    final List<CssPropertyValue> result = new ArrayList<CssPropertyValue>();
    collectOwnNodes(myValue, result);
    return result;
  }

  private static void collectOwnNodes(CssPropertyValue value, List<CssPropertyValue> result) {
    // Reference nodes themselves are included, but their children are not, so no other property
    // gets looked up.
    result.add(value);
    if (value instanceof CssReferencePropertyValue) return;
    for (CssPropertyValue child : value.getChildren()) {
      collectOwnNodes(child, result);
    }
  }
}
