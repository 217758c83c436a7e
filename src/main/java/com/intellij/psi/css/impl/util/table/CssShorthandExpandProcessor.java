/*
 * Turns a shorthand CSS property descriptor into the names of the longhand properties it sets, and
 * finds the value pattern for one of those names. expand tries fixed name rules first, then the
 * four-side rule, then a walk over the descriptor's value tree. getPropertyValue uses the same
 * walk, which maps each longhand name back to the reference name it came from, and then looks up
 * that reference's value. A referenced shorthand is expanded in turn through its own descriptor.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPropertyValue;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssShorthandExpandProcessor {
  private final CssPropertyDescriptor myDescriptor;

  /**
   * Side order used by suggestValueNames; the generated names come out in this order.
   */
  @NonNls private static final String[] VALUE_4 = new String[]{"top", "right", "bottom", "left"};

  public CssShorthandExpandProcessor(@NotNull CssPropertyDescriptor descriptor) {
    myDescriptor = descriptor;
  }

  /**
   * Factory that asserts the descriptor is a shorthand; the public constructor makes no such
   * check.
   */
  public static CssShorthandExpandProcessor create(@NotNull CssPropertyDescriptor descriptor) {
    assert descriptor.isShorthandValue();
    return new CssShorthandExpandProcessor(descriptor);
  }

  @NotNull
  public String[] expand(@NotNull CssDeclaration decl) {
    String propertyName = myDescriptor.getPropertyName();

    // Checked before the general border-radius rule below, because these names also contain
    // border-radius but use the joined corner spelling such as topleft.
    if (propertyName.startsWith("-moz-border-radius")) {
      return new String[]{"-moz-border-radius-topleft", "-moz-border-radius-topright", "-moz-border-radius-bottomright", "-moz-border-radius-bottomleft"};
    }
    else if (propertyName.contains("border-radius") || propertyName.contains("border-corner")) {
      // Text before the matched part is kept as a prefix: -webkit-border-radius gives prefix
      // -webkit- and then -webkit-border-top-left-radius; border-corner names end in -image
      // instead of -radius.
      int index = propertyName.indexOf("border-radius");
      String propertyType = "radius";
      if (index == -1) {
        index = propertyName.indexOf("border-corner");
        propertyType = "image";
      }
      String prefix = propertyName.substring(0, index);
      return new String[]{prefix + "border-top-left-" + propertyType,
        prefix + "border-top-right-" + propertyType,
        prefix + "border-bottom-right-" + propertyType,
        prefix + "border-bottom-left-" + propertyType};
    }
    else if (propertyName.contains("border-image")) {
      String prefix = propertyName.substring(0, propertyName.indexOf("border-image"));
      return new String[]{prefix + "border-top-image", prefix + "border-right-image", prefix + "border-bottom-image", prefix + "border-left-image"};
    }
    else
    if (myDescriptor.is4ValueProperty()) {
      return suggestValueNames();
    }
    else if ("overflow".equals(myDescriptor.getPropertyName())) {
      return new String[]{"overflow-x", "overflow-y"};
    }
    else {
      // Fallback: the longhand names found in the value tree; the map is a HashMap, so the order
      // of the returned names is not fixed.
      Map<String, String> refNames = processReferences(decl);
      Set<String> keys = refNames.keySet();
      return ArrayUtil.toStringArray(keys);
    }
  }

  @Nullable
  public CssPropertyValue getPropertyValue(@NotNull CssDeclaration decl,
                                           @NotNull String propertyName) {
    // Every name of a four-value property shares the descriptor's whole value, so propertyName is
    // not consulted here.
    if (myDescriptor.is4ValueProperty()) {
      return myDescriptor.getValue();
    }

    // The reference map is rebuilt on each call.
    Map<String, String> expanded2refName = processReferences(decl);
    String refName = expanded2refName.get(propertyName);

    if (refName != null) {
      return myDescriptor.getReferencedPropertyValue(refName);
    }

    return null;
  }

  @NotNull
  private Map<String, String> processReferences(@NotNull final CssDeclaration decl) {
    // Without a full context nothing is visited and the map stays empty, so expand and
    // getPropertyValue find no names.
    CssCompletionContext context = CssPropertyDescriptorImpl.buildFullContext(decl);

    final Map<String, String> result = new HashMap<String, String>();

    if (context != null) {
      myDescriptor.getValue().accept(new CssTableValueVisitor.Recursive<CssPropertyValueImpl>() {
        final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(decl);
        public void visitValue(@NotNull CssPropertyValueImpl value) {
          // Only children of plain groups are looked at, and a child counts only when it has a
          // reference name and is completed in the context.
          if (value.isGroup() && !(value instanceof CssReferencePropertyValue)) {
            for (CssPropertyValue each : value.getChildren()) {
              String refName = each.getRefName();
              if (refName != null && each.isCompleted(context)) {
                String referencedPropertyName = createName(refName);
                CssPropertyDescriptor referencedDescriptor = provider != null ?
                                                             provider.getPropertyDescriptor(referencedPropertyName, decl) : null;

                if (referencedDescriptor != null) {
                  // A referenced shorthand is expanded through its own descriptor, and every
                  // resulting name maps to this refName; a later child yielding the same name
                  // overwrites the earlier entry.
                  if (referencedDescriptor.isShorthandValue()) {
                    String[] expandedValues = referencedDescriptor.expand(decl);
                    for (String expandedValue : expandedValues) {
                      result.put(expandedValue, refName);
                    }
                  }
                  else {
                    result.put(referencedPropertyName, refName);
                  }
                }
              }
            }
          }
        }
      });
    }

    return result;
  }

  @NotNull
  private String createName(@NotNull String refName) {
    String propertyName = myDescriptor.getPropertyName();
    // Keeps the part from the last dash on and puts this property's name in front: refName
    // border-width under outline gives outline-width. A refName with no dash is used as is.
    int index = refName.lastIndexOf('-');
    String result = index == -1 ? refName : propertyName + refName.substring(index);

    assert result != null;
    return result;
  }

  private String[] suggestValueNames() {
    String propertyName = myDescriptor.getPropertyName();
    // Only the first two dash parts are used: margin gives margin-top, margin-right,
    // margin-bottom, margin-left, and border-width gives border-top-width and so on.
    String[] strings = propertyName.split("-");
    List<String> result = new ArrayList<String>();

    for(int i = 0; i < 4; ++i) {
      StringBuffer b = new StringBuffer(strings[0]);
      b.append('-').append(VALUE_4[i]);
      if (strings.length > 1) b.append('-').append(strings[1]);

      result.add(b.toString());
    }

    return ArrayUtil.toStringArray(result);
  }
}
