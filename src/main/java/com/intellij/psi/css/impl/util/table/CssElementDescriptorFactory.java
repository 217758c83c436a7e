/*
 * Loads the classic CSS property table once, on first use of the Table holder, and answers
 * descriptor, name, keyword and vendor-prefix queries from it. The Table constructor parses the
 * XML and turns each property's value node into a tree through createValue. createValue recurses
 * through groups and hands typed nodes to createTypedValue. The constructor then wraps each tree
 * in a descriptor and records whether the property is aural and which keywords it takes.
 * References to other properties stay unresolved while loading; CssReferencePropertyValue looks
 * them up later through getDescriptor. Name arrays are handed out as clones, and the keyword set
 * as an unmodifiable view.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPropertyInfo;
import com.intellij.psi.css.CssPropertyValue;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.completion.AngleUserLookup;
import com.intellij.psi.css.impl.util.completion.CounterUserLookup;
import com.intellij.psi.css.impl.util.completion.FrequencyUserLookup;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.PercentageUserLookup;
import com.intellij.psi.css.impl.util.completion.ShapeUserLookup;
import com.intellij.psi.css.impl.util.completion.TimeUserLookup;
import com.intellij.psi.css.impl.util.completion.UriUserLookup;
import com.intellij.util.ArrayUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The property table of classic CSS, read from css-properties.xml beside this class.
 *
 * <p>The file holds one {@code <property name=".." media="..">} per property (media: the media
 * groups, comma-separated) around one value node: {@code <group [type="or|any|full_any"]>} for a
 * group, {@code <value>keyword</value>} for a keyword, {@code <value vtype=".." [refname=".."]
 * [function-name=".."]/>} for a typed value, a function or (vtype "ref") a whole other property.
 * Any node may carry {@code min}/{@code max} (max -1: no bound), {@code prefix} (the separator
 * before it) and {@code donotcomplete}.
 */
public class CssElementDescriptorFactory {
  @NonNls private static final String TABLE = "css-properties.xml";
  @NonNls private static final String AURAL = "aural";
  @NonNls private static final String FONT_FAMILY = "font-family";

  /**
   * The vendor prefixes that CSS 2.1 (section 4.1.2.2) lists, and -ms-.
   */
  @NonNls private static final String[] VENDOR_PREFIXES = {
    "-ms-", "mso-", "-moz-", "-o-", "-xv-", "-atsc-", "-wap-", "-khtml-", "-webkit-", "prince-", "-ah-", "-hp-", "-ro-",
    "-rim-", "-tc-"
  };

  private CssElementDescriptorFactory() {
  }

  /**
   * The table, read on first use.
   */
  private static final class Table {
    /**
     * The holder idiom builds the table when Table is first initialized; the JVM runs that once,
     * so concurrent first callers share one table. A failure in the constructor surfaces as
     * ExceptionInInitializerError, and later accesses then get NoClassDefFoundError.
     */
    static final Table INSTANCE = new Table();

    /**
     * Insertion order keeps the file's order for myPropertyNames; a repeated name replaces the
     * descriptor but keeps its first position.
     */
    final Map<String, CssPropertyDescriptor> myDescriptors = new LinkedHashMap<String, CssPropertyDescriptor>();
    final String[] myPropertyNames;
    final String[] myNonAuralPropertyNames;
    final Set<String> myPropertyValues = new HashSet<String>();

    private Table() {
      final List<String> nonAural = new ArrayList<String>();
      // Resolved relative to this class's package, so the XML must sit next to the class.
      final InputStream stream = CssElementDescriptorFactory.class.getResourceAsStream(TABLE);
      try {
        try {
          final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
          for (Element property : childElements(root)) {
            final String name = property.getAttribute("name");
            // Splits on commas and the blanks around them, e.g. "visual, aural" gives ["visual",
            // "aural"]; a missing attribute yields [""], so the property counts as non-aural.
            final String[] media = property.getAttribute("media").split("\\s*,\\s*");
            // Only the first child element is read; a property without one throws
            // IndexOutOfBoundsException, which the catch below wraps.
            final CssPropertyValueImpl value = createValue(childElements(property).get(0));
            // A single info lets CssPropertyDescriptorImpl use this tree directly instead of
            // wrapping it in an OR group.
            final CssPropertyInfo[] info = {new CssPropertyInfo(value)};

            myDescriptors.put(name, FONT_FAMILY.equals(name) ? new CssFontFamilyDescriptor(name, info) : new CssPropertyDescriptorImpl(name, info));
            // ArrayUtil.find returns -1 when absent; the match is exact, so only the spelling
            // "aural" marks a property aural.
            if (ArrayUtil.find(media, AURAL) < 0) nonAural.add(name);
            collectKeywords(value, myPropertyValues);
          }
        }
        finally {
          // The inner finally closes the stream whether parsing succeeds or throws, before the
          // outer catch wraps any failure.
          stream.close();
        }
      }
      catch (Exception e) {
        // Any error (bad XML, bad number, unknown type or vtype) aborts the whole table rather
        // than leaving it partly filled.
        throw new IllegalStateException("cannot read the CSS property table " + TABLE, e);
      }
      // Built after the loop so the arrays reflect the final map and list.
      myPropertyNames = ArrayUtil.toStringArray(myDescriptors.keySet());
      myNonAuralPropertyNames = ArrayUtil.toStringArray(nonAural);
    }
  }

  @Nullable
  public static CssPropertyDescriptor getDescriptor(@NotNull String propertyName) {
    // Lower-casing the query means "Color" finds "color"; names are stored as the file writes
    // them, so they must be lower case there to be found.
    return Table.INSTANCE.myDescriptors.get(propertyName.toLowerCase(Locale.ENGLISH));
  }

  @NotNull
  public static String[] getPropertyNamesAsArray() {
    // A clone, so callers cannot change the shared array.
    return Table.INSTANCE.myPropertyNames.clone();
  }

  /**
   * The property names outside the aural media group.
   */
  @NotNull
  public static String[] getNonAuralPropertyNamesAsArray() {
    return Table.INSTANCE.myNonAuralPropertyNames.clone();
  }

  /**
   * Every keyword any property takes, lower case.
   */
  @NotNull
  public static Set<String> getPropertyValues() {
    return Collections.unmodifiableSet(Table.INSTANCE.myPropertyValues);
  }

  /**
   * True for a name with a vendor prefix, such as -moz-box-sizing or -webkit-border-radius.
   */
  public static boolean isVendorSpecificElement(@NotNull String name) {
    // Locale.ENGLISH keeps case mapping independent of the default locale, e.g. "-WebKit-Box"
    // becomes "-webkit-box" and matches "-webkit-".
    final String lowerCase = name.toLowerCase(Locale.ENGLISH);
    for (String prefix : VENDOR_PREFIXES) {
      if (lowerCase.startsWith(prefix)) return true;
    }
    return false;
  }

  /**
   * Keeps only element nodes, in document order, skipping whitespace text and comments between
   * tags.
   */
  private static List<Element> childElements(Element element) {
    final List<Element> result = new ArrayList<Element>();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element) result.add((Element)child);
    }
    return result;
  }

  private static CssPropertyValueImpl createValue(Element element) {
    final CssPropertyValueImpl value;
    if ("group".equals(element.getTagName())) {
      final String type = element.getAttribute("type");
      // An empty type gives DEFAULT; otherwise the upper-cased name picks the enum, e.g.
      // "full_any" gives FULL_ANY, and an unknown name makes valueOf throw.
      value = new CssPropertyValueImpl(type.length() == 0 ? CssTableValue.Type.DEFAULT : CssTableValue.Type.valueOf(type.toUpperCase(Locale.ENGLISH)));
      for (Element child : childElements(element)) {
        value.addChild(createValue(child));
      }
    }
    else if (element.hasAttribute("vtype")) {
      value = createTypedValue(element.getAttribute("vtype"), element);
    }
    else {
      // A keyword leaf: the text is trimmed, so whitespace around it in the XML does not matter.
      value = new CssPropertyValueImpl(element.getTextContent().trim());
    }

    // A min without a max makes parseInt("") throw; max -1 means no upper bound.
    if (element.hasAttribute("min")) {
      value.setMinCount(Integer.parseInt(element.getAttribute("min")));
      value.setMaxCount(Integer.parseInt(element.getAttribute("max")));
    }
    if (element.hasAttribute("prefix")) {
      value.setPrefix(element.getAttribute("prefix"));
    }
    if ("true".equals(element.getAttribute("donotcomplete"))) {
      value.setDoNotComplete(true);
    }
    // For vtype "ref" this sets the same name again; on other nodes it tags the part of a
    // shorthand that CssPropertyDescriptorImpl lists in getRefNames.
    if (element.hasAttribute("refname")) {
      value.setRefName(element.getAttribute("refname"));
    }
    return value;
  }

  @NonNls
  private static CssPropertyValueImpl createTypedValue(String vtype, Element element) {
    // Only the name is kept here; the lookup happens in getChildren, so a property may refer to
    // one defined later in the file.
    if ("ref".equals(vtype)) return new CssReferencePropertyValue(element.getAttribute("refname"));
    if ("function".equals(vtype)) return new CssFunctionPropertyValue(element.getAttribute("function-name"), false);
    if ("optional-function".equals(vtype)) return new CssFunctionPropertyValue(element.getAttribute("function-name"), true);
    if ("angle".equals(vtype)) return new CssLookupValue(new AngleUserLookup(), CssTermTypes.ANGLE);
    if ("percentage".equals(vtype)) return new CssLookupValue(new PercentageUserLookup(), CssTermTypes.PERCENTAGE);
    if ("length".equals(vtype)) return new CssLookupValue(new LengthUserLookup(), CssTermTypes.LENGTH);
    if ("time".equals(vtype)) return new CssLookupValue(new TimeUserLookup(), CssTermTypes.TIME);
    if ("frequency".equals(vtype)) return new CssLookupValue(new FrequencyUserLookup(), CssTermTypes.FREQUENCY);
    if ("uri".equals(vtype)) return new CssLookupValue(new UriUserLookup(), CssTermTypes.URI);
    // counter(...) is written as a function term, hence FUNCTION rather than a type of its own.
    if ("counter".equals(vtype)) return new CssLookupValue(new CounterUserLookup(), CssTermTypes.FUNCTION);
    // A null lookup offers nothing for completion; matching then rests on the term type alone.
    if ("string".equals(vtype)) return new CssLookupValue(null, CssTermTypes.STRING);
    if ("identifier".equals(vtype)) return new CssLookupValue(null, CssTermTypes.IDENT);
    if ("integer".equals(vtype)) return new CssLookupValue(null, CssTermTypes.NUMBER);
    if ("shape".equals(vtype)) {
      // Matching goes to a rect() function value, so only rect(...) is accepted rather than any
      // function term, while ShapeUserLookup still serves completion.
      return new CssLookupValue(new ShapeUserLookup(), CssTermTypes.FUNCTION) {
        private final CssFunctionPropertyValue myRect = new CssFunctionPropertyValue("rect", false);

        @Override
        public boolean isValueBelongs(@Nullable PsiElement element) {
          return myRect.isValueBelongs(element);
        }
      };
    }
    if ("attr".equals(vtype)) return new CssFunctionPropertyValue("attr", false);
    if ("color".equals(vtype)) return new CssColorValue();
    if ("image".equals(vtype)) return new CssImageValue();
    if (FONT_FAMILY.equals(vtype)) return new CssFontFamilyValue();
    if ("generic-font-family".equals(vtype)) return CssExpandedValue.createGenericFontFamilyValue();
    if ("border-style".equals(vtype)) return CssExpandedValue.createBorderStyleValue();
    if ("border-width".equals(vtype)) return CssExpandedValue.createBorderWidthValue();
    if ("margin-width".equals(vtype)) return CssExpandedValue.createMarginWidthValue();
    if ("padding-width".equals(vtype)) return CssExpandedValue.createPaddingWidthValue();
    if ("absolute-size".equals(vtype)) return CssExpandedValue.createAbsoluteSizeValue();
    if ("relative-size".equals(vtype)) return CssExpandedValue.createRelativeSizeValue();
    // Reaches the catch in the Table constructor and fails the whole load.
    throw new IllegalArgumentException("unknown value type " + vtype);
  }

  /**
   * Adds the keywords of the value tree, not looking into referenced properties (they are in the
   * table themselves).
   */
  private static void collectKeywords(CssPropertyValue value, Set<String> result) {
    // Stopping here also keeps getChildren from resolving the reference during loading, when
    // Table.INSTANCE is not yet assigned.
    if (value instanceof CssReferencePropertyValue) return;
    final Object keyword = value.getValue();
    // Plain strings are keywords, and popular color lookups count through their text; other
    // lookups are skipped.
    if (keyword instanceof String || keyword instanceof CssColorValue.MyPopularColorLookupValue) {
      result.add(keyword.toString().toLowerCase(Locale.ENGLISH));
    }
    for (CssPropertyValue child : value.getChildren()) {
      collectKeywords(child, result);
    }
  }
}
