package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;
import com.intellij.xml.util.HtmlUtil;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the CSS support.
 */
public class CssUtil {
  @NonNls private static final String AURAL = "aural";
  /**
   * Built once; getHtmlTags hands out this same unmodifiable set.
   */
  private static final Set<String> ourHtmlTags = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(HtmlUtil.getHtmlTagNames())));

  private CssUtil() {
  }

  /**
   * The lower-case names of the HTML tags.
   */
  public static Set<String> getHtmlTags() {
    return ourHtmlTags;
  }

  /**
   * The term that holds the element, or the element itself when it is a term; null outside terms.
   */
  @Nullable
  public static CssTerm getTermElement(@Nullable PsiElement element) {
    // getParentOfType skips the element itself, hence the instanceof check first.
    return element instanceof CssTerm ? (CssTerm)element : PsiTreeUtil.getParentOfType(element, CssTerm.class);
  }

  /**
   * Whether the name holds a character that no plain name holds: anything but letters, digits,
   * '-' and '_'.
   */
  public static boolean containsStrangeCharacter(String name) {
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      // Character.isLetterOrDigit accepts non-ASCII letters, so "café" holds no strange character.
      if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') return true;
    }
    return false;
  }

  /**
   * Whether the element stands in an @media rule for aural media.
   */
  public static boolean isInsideAuralMedia(PsiElement element) {
    // Every enclosing @media counts, not only the nearest.
    for (CssMedia media = PsiTreeUtil.getParentOfType(element, CssMedia.class); media != null;
         media = PsiTreeUtil.getParentOfType(media, CssMedia.class)) {
      // A substring match ignoring case, so a medium list "screen, Aural" counts.
      if (media.getMediumList() != null && media.getMediumList().getText().toLowerCase().contains(AURAL)) return true;
    }
    return false;
  }

  /**
   * The declaration that holds the element, or the element itself when it is one; null outside
   * declarations.
   */
  @Nullable
  public static CssDeclaration getDeclaration(@Nullable PsiElement element) {
    // With false, a declaration element matches itself.
    return PsiTreeUtil.getParentOfType(element, CssDeclaration.class, false);
  }

  /**
   * The colour keywords of CSS Color Level 3 with their values (rrggbb).
   */
  @NonNls private static final String NAMED_COLORS =
    "aliceblue f0f8ff antiquewhite faebd7 aqua 00ffff aquamarine 7fffd4 azure f0ffff beige f5f5dc bisque ffe4c4 " +
    "black 000000 blanchedalmond ffebcd blue 0000ff blueviolet 8a2be2 brown a52a2a burlywood deb887 " +
    "cadetblue 5f9ea0 chartreuse 7fff00 chocolate d2691e coral ff7f50 cornflowerblue 6495ed cornsilk fff8dc " +
    "crimson dc143c cyan 00ffff darkblue 00008b darkcyan 008b8b darkgoldenrod b8860b darkgray a9a9a9 " +
    "darkgreen 006400 darkgrey a9a9a9 darkkhaki bdb76b darkmagenta 8b008b darkolivegreen 556b2f " +
    "darkorange ff8c00 darkorchid 9932cc darkred 8b0000 darksalmon e9967a darkseagreen 8fbc8f " +
    "darkslateblue 483d8b darkslategray 2f4f4f darkslategrey 2f4f4f darkturquoise 00ced1 darkviolet 9400d3 " +
    "deeppink ff1493 deepskyblue 00bfff dimgray 696969 dimgrey 696969 dodgerblue 1e90ff firebrick b22222 " +
    "floralwhite fffaf0 forestgreen 228b22 fuchsia ff00ff gainsboro dcdcdc ghostwhite f8f8ff gold ffd700 " +
    "goldenrod daa520 gray 808080 green 008000 greenyellow adff2f grey 808080 honeydew f0fff0 hotpink ff69b4 " +
    "indianred cd5c5c indigo 4b0082 ivory fffff0 khaki f0e68c lavender e6e6fa lavenderblush fff0f5 " +
    "lawngreen 7cfc00 lemonchiffon fffacd lightblue add8e6 lightcoral f08080 lightcyan e0ffff " +
    "lightgoldenrodyellow fafad2 lightgray d3d3d3 lightgreen 90ee90 lightgrey d3d3d3 lightpink ffb6c1 " +
    "lightsalmon ffa07a lightseagreen 20b2aa lightskyblue 87cefa lightslategray 778899 lightslategrey 778899 " +
    "lightsteelblue b0c4de lightyellow ffffe0 lime 00ff00 limegreen 32cd32 linen faf0e6 magenta ff00ff " +
    "maroon 800000 mediumaquamarine 66cdaa mediumblue 0000cd mediumorchid ba55d3 mediumpurple 9370db " +
    "mediumseagreen 3cb371 mediumslateblue 7b68ee mediumspringgreen 00fa9a mediumturquoise 48d1cc " +
    "mediumvioletred c71585 midnightblue 191970 mintcream f5fffa mistyrose ffe4e1 moccasin ffe4b5 " +
    "navajowhite ffdead navy 000080 oldlace fdf5e6 olive 808000 olivedrab 6b8e23 orange ffa500 " +
    "orangered ff4500 orchid da70d6 palegoldenrod eee8aa palegreen 98fb98 paleturquoise afeeee " +
    "palevioletred db7093 papayawhip ffefd5 peachpuff ffdab9 peru cd853f pink ffc0cb plum dda0dd " +
    "powderblue b0e0e6 purple 800080 red ff0000 rosybrown bc8f8f royalblue 4169e1 saddlebrown 8b4513 " +
    "salmon fa8072 sandybrown f4a460 seagreen 2e8b57 seashell fff5ee sienna a0522d silver c0c0c0 " +
    "skyblue 87ceeb slateblue 6a5acd slategray 708090 slategrey 708090 snow fffafa springgreen 00ff7f " +
    "steelblue 4682b4 tan d2b48c teal 008080 thistle d8bfd8 tomato ff6347 turquoise 40e0d0 violet ee82ee " +
    "wheat f5deb3 white ffffff whitesmoke f5f5f5 yellow ffff00 yellowgreen 9acd32";
  private static final Map<String, Color> ourNamedColors = new HashMap<String, Color>();

  static {
    // Words are read in pairs of name and hex value, so the string needs single spaces and an even
    // word count. "aqua 00ffff" maps "aqua" to Color(0x00ffff).
    final String[] words = NAMED_COLORS.split(" ");
    for (int i = 0; i < words.length; i += 2) {
      ourNamedColors.put(words[i], new Color(Integer.parseInt(words[i + 1], 16)));
    }
  }

  /**
   * The colour the element stands for: of its colour term (see getColorTerm), written as #rgb,
   * #rrggbb, rgb(), rgba(), hsl(), hsla() or a colour keyword; null when it is no colour.
   */
  @Nullable
  public static Color getColor(@Nullable PsiElement element) {
    final CssTerm term = getColorTerm(element);
    return term == null ? null : getTermColor(term);
  }

  /**
   * The term that gives the element its colour: the nearest term at or above it that is a colour
   * (so the rgb() term for a number inside it), or the only term of a term list; null for none.
   */
  @Nullable
  public static CssTerm getColorTerm(@Nullable PsiElement element) {
    if (element instanceof CssTermList) {
      final CssTerm[] terms = PsiTreeUtil.getChildrenOfType(element, CssTerm.class);
      // A term list counts only when it holds exactly one term: "1px solid red" has no colour.
      element = terms != null && terms.length == 1 ? terms[0] : null;
    }
    // Walks up so a number inside rgb() resolves to the rgb() term; the nearest colour term wins.
    for (CssTerm term = getTermElement(element); term != null; term = PsiTreeUtil.getParentOfType(term, CssTerm.class)) {
      if (getTermColor(term) != null) return term;
    }
    return null;
  }

  /**
   * The term around the element: its colour term when it has one, else the nearest term.
   */
  @Nullable
  public static CssTerm getEnclosingTerm(@Nullable PsiElement element) {
    final CssTerm colorTerm = getColorTerm(element);
    return colorTerm != null ? colorTerm : getTermElement(element);
  }

  @Nullable
  private static Color getTermColor(@NotNull CssTerm term) {
    final PsiElement child = term.getFirstChild();
    if (child instanceof CssFunction) {
      // The function must be the term's only child.
      return child.getNextSibling() == null ? getFunctionColor((CssFunction)child) : null;
    }
    // Likewise a single token, so "#fff" followed by anything else is no colour.
    if (!(child instanceof XmlToken) || child.getNextSibling() != null) return null;
    final String text = child.getText();
    if (((XmlToken)child).getTokenType() == CssElementTypes.CSS_HASH) {
      final String hex = text.substring(1);
      if (!hex.matches("[0-9a-fA-F]{3}|[0-9a-fA-F]{6}")) return null;
      // Three digits are doubled: "#abc" reads as aabbcc. Four or five digits give null.
      return new Color(Integer.parseInt(hex.length() == 3 ? hex.replaceAll("(.)", "$1$1") : hex, 16));
    }
    if (((XmlToken)child).getTokenType() != CssElementTypes.CSS_IDENT) return null;
    // Locale.ENGLISH keeps lower-casing independent of the default locale.
    final Color color = ourNamedColors.get(text.toLowerCase(Locale.ENGLISH));
    if (color != null) return color;
    // values that a CSS dialect knows as colours
    for (CssElementDescriptorProvider provider : CssElementDescriptorProvider.EP_NAME.getExtensions()) {
      // Consulted only after the CSS keywords; the first provider with a colour wins.
      if (provider.isColorTerm(term)) {
        final Color providerColor = provider.getColorByValue(text);
        if (providerColor != null) return providerColor;
      }
    }
    return null;
  }

  /**
   * rgb(r, g, b[, a]) with numbers 0-255 or percentages, hsl(h, s%, l%[, a]) with h in degrees;
   * the alpha is 0-1. rgba and hsla take the same arguments.
   */
  @Nullable
  private static Color getFunctionColor(@NotNull CssFunction function) {
    final String name = function.getFunctionName();
    final CssTerm[] args = PsiTreeUtil.getChildrenOfType(PsiTreeUtil.getChildOfType(function, CssTermList.class), CssTerm.class);
    // Three or four arguments; rgb with an alpha and rgba without one are both taken.
    if (name == null || args == null || args.length < 3 || args.length > 4) return null;
    try {
      final float[] values = new float[4];
      for (int i = 0; i < args.length; i++) {
        final String text = args[i].getText().trim().toLowerCase(Locale.ENGLISH);
        final boolean percent = text.endsWith("%");
        // "deg" is stripped only from a non-percent value: "120deg" reads 120. Anything unparsable
        // throws and gives null.
        final float value = Float.parseFloat(percent ? text.substring(0, text.length() - 1) : text.replaceFirst("deg$", ""));
        // A percentage scales to 0-255 for rgb channels and to 0-1 for hsl and the alpha: "50%"
        // gives 127.5 in rgb, 0.5 in hsl.
        values[i] = percent ? value / 100 * (i == 3 || name.toLowerCase(Locale.ENGLISH).startsWith("hsl") ? 1 : 255) : value;
      }
      // Alpha 0.5 gives round(127.5) = 128; values out of range are clamped.
      final int alpha = args.length == 4 ? clamp(Math.round(values[3] * 255)) : 255;
      final String lowerName = name.toLowerCase(Locale.ENGLISH);
      if (lowerName.equals("rgb") || lowerName.equals("rgba")) {
        // Rounded, then clamped: 300 gives 255, -5 gives 0.
        return new Color(clamp(Math.round(values[0])), clamp(Math.round(values[1])), clamp(Math.round(values[2])), alpha);
      }
      if (lowerName.equals("hsl") || lowerName.equals("hsla")) {
        // Saturation and lightness arrive as 0-1 from their percentages; hslToRgb clamps them.
        final Color rgb = hslToRgb(values[0], values[1], values[2]);
        return new Color(rgb.getRed(), rgb.getGreen(), rgb.getBlue(), alpha);
      }
    }
    catch (NumberFormatException e) {
      return null;
    }
    return null;
  }

  private static int clamp(int value) {
    return Math.max(0, Math.min(255, value));
  }

  /**
   * Hue in degrees, saturation and lightness in 0-1.
   */
  private static Color hslToRgb(float hue, float saturation, float lightness) {
    // Folds any hue into [0, 1): -120 becomes 240, then 0.667.
    final float h = ((hue % 360) + 360) % 360 / 360;
    final float s = Math.max(0, Math.min(1, saturation));
    final float l = Math.max(0, Math.min(1, lightness));
    // hsl(0, 100%, 50%) gives q = 1 and p = 0, so red 255, green 0, blue 0.
    final float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
    final float p = 2 * l - q;
    return new Color(clamp(Math.round(hueToRgb(p, q, h + 1f / 3) * 255)), clamp(Math.round(hueToRgb(p, q, h) * 255)),
                     clamp(Math.round(hueToRgb(p, q, h - 1f / 3) * 255)));
  }

  private static float hueToRgb(float p, float q, float t) {
    // h plus or minus 1/3 lies in (-1/3, 4/3), so one shift brings t into [0, 1].
    if (t < 0) t += 1;
    if (t > 1) t -= 1;
    if (t < 1f / 6) return p + (q - p) * 6 * t;
    if (t < 1f / 2) return q;
    if (t < 2f / 3) return p + (q - p) * (2f / 3 - t) * 6;
    return p;
  }

  /**
   * #rrggbb, in lower case; the alpha is left out.
   */
  @NonNls
  public static String toHexColor(@NotNull Color color) {
    // Color(255, 0, 0) gives "#ff0000".
    return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }

  /**
   * rgb(r, g, b), or rgba(r, g, b, a) when the colour is not opaque.
   */
  @NonNls
  public static String toRgbColor(@NotNull Color color) {
    final String rgb = color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    return color.getAlpha() < 255 ? "rgba(" + rgb + ", " + formatAlpha(color) + ")" : "rgb(" + rgb + ")";
  }

  /**
   * hsl(h, s%, l%), or hsla(h, s%, l%, a) when the colour is not opaque.
   */
  @NonNls
  public static String toHslColor(@NotNull Color color) {
    final float r = color.getRed() / 255f, g = color.getGreen() / 255f, b = color.getBlue() / 255f;
    final float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
    final float l = (max + min) / 2;
    float h = 0, s = 0;
    if (max != min) {
      final float d = max - min;
      s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
      // The +6 keeps the hue non-negative between blue and red. Pure red (1, 0, 0) gives h 0, s
      // 100%, l 50%.
      h = max == r ? (g - b) / d + (g < b ? 6 : 0) : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
      h *= 60;
    }
    // % 360 because rounding can reach 360, as from 359.6.
    final String hsl = Math.round(h) % 360 + ", " + Math.round(s * 100) + "%, " + Math.round(l * 100) + "%";
    return color.getAlpha() < 255 ? "hsla(" + hsl + ", " + formatAlpha(color) + ")" : "hsl(" + hsl + ")";
  }

  private static String formatAlpha(Color color) {
    // Two decimals, trailing zeros dropped: alpha 128 is 0.50196, written "0.5"; alpha 64 gives
    // "0.25".
    return new BigDecimal(color.getAlpha() / 255.0).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
  }

  /**
   * Whether the element stands inside a selector.
   */
  public static boolean isInSelector(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, CssSelector.class) != null;
  }

  /**
   * Whether the element is the property name of a declaration: its first child.
   */
  public static boolean isCssDeclaration(@Nullable PsiElement element) {
    // Only the first child of a declaration counts, the property name.
    return element != null && element.getParent() instanceof CssDeclaration && element.getParent().getFirstChild() == element;
  }

  /**
   * Replaces the token with a token of the same type holding the text.
   */
  public static void replaceToken(XmlToken token, String text) {
    // The token must have a tree parent; the new leaf keeps the token's type.
    token.getNode().getTreeParent().replaceChild(token.getNode(), Factory.createSingleLeafElement(token.getTokenType(), text, null, token.getManager()));
  }
}
