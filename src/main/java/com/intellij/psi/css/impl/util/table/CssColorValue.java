/*
 * Describes the CSS colour value for the property tables. A term is accepted when it is a colour
 * term, a call of rgb, rgba, hsl or hsla, or a known colour keyword in any letter case. The
 * constructor builds the completion children of an OR node: a colour picker lookup first, then the
 * basic keywords wrapped so they can be ranked, then the rest as plain names. isTermValue makes
 * the completion matcher take the whole colour as one term.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.codeInsight.lookup.PresentableLookupValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.xml.util.UserColorLookup;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A colour: a colour term (#rgb, #rrggbb), a colour function, or a colour keyword. The children
 * are what completion offers: a colour to pick, and the keywords, the basic ones as
 * {@link MyPopularColorLookupValue}.
 */
public class CssColorValue extends CssPropertyValueImpl {
  /**
   * The 17 basic colour keywords of CSS 2.1.
   */
  @NonNls private static final String[] POPULAR_COLORS = {
    "aqua", "black", "blue", "fuchsia", "gray", "green", "lime", "maroon", "navy", "olive", "orange", "purple", "red",
    "silver", "teal", "white", "yellow"
  };

  /**
   * The other colour keywords of CSS Color Level 3, then the system colours of CSS 2.1.
   */
  @NonNls private static final String[] OTHER_COLORS = {
    "aliceblue", "antiquewhite", "aquamarine", "azure", "beige", "bisque", "blanchedalmond", "blueviolet", "brown",
    "burlywood", "cadetblue", "chartreuse", "chocolate", "coral", "cornflowerblue", "cornsilk", "crimson", "cyan",
    "darkblue", "darkcyan", "darkgoldenrod", "darkgray", "darkgreen", "darkgrey", "darkkhaki", "darkmagenta",
    "darkolivegreen", "darkorange", "darkorchid", "darkred", "darksalmon", "darkseagreen", "darkslateblue",
    "darkslategray", "darkslategrey", "darkturquoise", "darkviolet", "deeppink", "deepskyblue", "dimgray", "dimgrey",
    "dodgerblue", "firebrick", "floralwhite", "forestgreen", "gainsboro", "ghostwhite", "gold", "goldenrod",
    "greenyellow", "grey", "honeydew", "hotpink", "indianred", "indigo", "ivory", "khaki", "lavender", "lavenderblush",
    "lawngreen", "lemonchiffon", "lightblue", "lightcoral", "lightcyan", "lightgoldenrodyellow", "lightgray",
    "lightgreen", "lightgrey", "lightpink", "lightsalmon", "lightseagreen", "lightskyblue", "lightslategray",
    "lightslategrey", "lightsteelblue", "lightyellow", "limegreen", "linen", "magenta", "mediumaquamarine",
    "mediumblue", "mediumorchid", "mediumpurple", "mediumseagreen", "mediumslateblue", "mediumspringgreen",
    "mediumturquoise", "mediumvioletred", "midnightblue", "mintcream", "mistyrose", "moccasin", "navajowhite",
    "oldlace", "olivedrab", "orangered", "orchid", "palegoldenrod", "palegreen", "paleturquoise", "palevioletred",
    "papayawhip", "peachpuff", "peru", "pink", "plum", "powderblue", "rosybrown", "royalblue", "saddlebrown", "salmon",
    "sandybrown", "seagreen", "seashell", "sienna", "skyblue", "slateblue", "slategray", "slategrey", "snow",
    "springgreen", "steelblue", "tan", "thistle", "tomato", "turquoise", "violet", "wheat", "whitesmoke", "yellowgreen",
    "ActiveBorder", "ActiveCaption", "AppWorkspace", "Background", "ButtonFace", "ButtonHighlight", "ButtonShadow",
    "ButtonText", "CaptionText", "GrayText", "Highlight", "HighlightText", "InactiveBorder", "InactiveCaption",
    "InactiveCaptionText", "InfoBackground", "InfoText", "Menu", "MenuText", "Scrollbar", "ThreeDDarkShadow",
    "ThreeDFace", "ThreeDHighlight", "ThreeDLightShadow", "ThreeDShadow", "Window", "WindowFrame", "WindowText"
  };

  /**
   * Compared ignoring case, so RGB(...) is accepted too.
   */
  @NonNls private static final String[] COLOR_FUNCTIONS = {"rgb", "rgba", "hsl", "hsla"};

  /**
   * Holds every keyword in lower case and is filled once when the class loads; isValueBelongs
   * looks terms up here.
   */
  private static final Set<String> ourColorNames = new HashSet<String>();

  static {
    for (String name : POPULAR_COLORS) ourColorNames.add(name);
    // Lower-casing the system colours lets "windowtext" and "WindowText" both match.
    // Locale.ENGLISH keeps the result the same under any default locale, such as Turkish with its
    // dotless i. The basic keywords are already lower case and go in as they stand.
    for (String name : OTHER_COLORS) ourColorNames.add(name.toLowerCase(Locale.ENGLISH));
  }

  public CssColorValue() {
    // As an OR node, each child is one alternative for completion.
    super(Type.OR);
    // The picker lookup comes first among the alternatives.
    addChild(new CssPropertyValueImpl(new UserColorLookup()));
    for (String name : POPULAR_COLORS) {
      addChild(new CssPropertyValueImpl(new MyPopularColorLookupValue(name)));
    }
    // The other keywords keep their written case for completion, while matching uses the
    // lower-cased set.
    for (String name : OTHER_COLORS) {
      addChild(new CssPropertyValueImpl(name));
    }
  }

  @Override
  public boolean isValueBelongs(@Nullable PsiElement element) {
    // A null element, or one with no enclosing term, is never a colour.
    final CssTerm term = element == null ? null : CssUtil.getTermElement(element);
    if (term == null) {
      return false;
    }
    if (term.getTermType() == CssTermTypes.COLOR) {
      return true;
    }
    final PsiElement child = term.getFirstChild();
    // Only a term made of a single function call is checked by name. Any other function, such as
    // url(...), is rejected here without reaching the keyword check.
    if (child instanceof CssFunction && child.getNextSibling() == null) {
      final String name = ((CssFunction)child).getFunctionName();
      for (String function : COLOR_FUNCTIONS) {
        if (function.equalsIgnoreCase(name)) return true;
      }
      return false;
    }
    // E.g. "Red" becomes "red" and matches, while an unknown word such as "redd" fails.
    return ourColorNames.contains(term.getText().toLowerCase(Locale.ENGLISH));
  }

  /**
   * CssCompletionContext then matches this node against one term through isValueBelongs instead of
   * descending into its alternatives.
   */
  @Override
  boolean isTermValue() {
    return true;
  }

  /**
   * The completion object of a basic colour keyword; ranked above the other colours.
   */
  public static class MyPopularColorLookupValue implements PresentableLookupValue {
    private final String myName;

    public MyPopularColorLookupValue(@NotNull String name) {
      myName = name;
    }

    public String getPresentation() {
      return myName;
    }

    /**
     * Equality and hash follow the name alone, so two lookups made for the same keyword count as
     * one.
     */
    public boolean equals(Object o) {
      return o instanceof MyPopularColorLookupValue && myName.equals(((MyPopularColorLookupValue)o).myName);
    }

    public int hashCode() {
      return myName.hashCode();
    }

    /**
     * The name serves as both the presentation and the string form.
     */
    public String toString() {
      return myName;
    }
  }
}
