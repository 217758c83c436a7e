/*
 * Holds one node of a tree of CSS value patterns read from text form, with a link to its parent,
 * and writes that tree out as XML. Each leaf keeps a raw string in which markers such as #func,
 * #optfunc, #propref, #typeref and #helpref follow the value text. write reads these markers to
 * choose the tag and attributes, using the static type table for value kinds. Groups are written
 * as a group tag around their children, recursively, and toString renders the same tree in bracket
 * notation.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.util.containers.HashSet;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CssTableLoaderValue extends CssTableValueBase<CssTableLoaderValue, String> {

    /**
     * Maps the key cut from a raw value by getMapKey to the vtype written out; several keys share
     * a vtype, for example number and non-negative-integer both give integer.
     */
    @NonNls private static final Map<String, String> ourValueTypes = new THashMap<String, String>();
    /**
     * Raw leaf strings, matched whole, that get donotcomplete=true when written.
     */
    @NonNls private static final List<String> ourDoNotCompleteValues;

    /**
     * Kept in step by addChild, removeChild and removeAllChildren; null for a root or detached
     * node.
     */
    private CssTableLoaderValue myParent;

    static {
        ourValueTypes.put("angle", "angle");
        ourValueTypes.put("percentage", "percentage");
        ourValueTypes.put("length", "length");
        ourValueTypes.put("shape", "shape");
        ourValueTypes.put("uri", "uri");
        ourValueTypes.put("counter", "counter");
        ourValueTypes.put("attr", "attr");
        ourValueTypes.put("string", "string");
        ourValueTypes.put("border-style", "border-style");
        ourValueTypes.put("border-width", "border-width");
        ourValueTypes.put("color", "color");
        ourValueTypes.put("identifier", "identifier");
        ourValueTypes.put("integer", "integer");
        ourValueTypes.put("number", "integer");
        ourValueTypes.put("time", "time");
        ourValueTypes.put("generic-family", "generic-font-family");
        ourValueTypes.put("family-name", "font-family");
        ourValueTypes.put("absolute-size", "absolute-size");
        ourValueTypes.put("relative-size", "relative-size");
        ourValueTypes.put("frequency", "frequency");
        ourValueTypes.put("margin-width", "margin-width");
        ourValueTypes.put("padding-width", "padding-width");
        ourValueTypes.put("non-negative-integer", "integer");
        ourValueTypes.put("image", "image");

        ourValueTypes.put(", family-name#helpref=fonts.html#value-def-family-name", "font-family");

        ourDoNotCompleteValues = new ArrayList<String>();
        ourDoNotCompleteValues.add("string#helpref=syndata.html#value-def-string");
        ourDoNotCompleteValues.add("number#helpref=syndata.html#value-def-number");
    }

    public CssTableLoaderValue(@NotNull Type type) {
        super(type);
    }

    public CssTableLoaderValue(@Nullable String value) {
        super(value);
    }

    @Nullable
    public CssTableLoaderValue getParent() {
        return myParent;
    }

    public void setParent(@Nullable CssTableLoaderValue parent) {
        myParent = parent;
    }

    @Override
    public CssTableLoaderValue addChild(@NotNull CssTableLoaderValue child) {
        // The parent link is set before the child joins the list.
        child.setParent(this);
        return super.addChild(child);
    }

    @Override
    public void removeChild(@NotNull CssTableLoaderValue child) {
        super.removeChild(child);
        child.setParent(null);
    }

    @Override
    protected void removeAllChildren() {
        // Parents must be cleared before the list is emptied, since after clear there would be no
        // children left to reach.
        for (CssTableLoaderValue child : getChildren()) {
            child.setParent(null);
        }
        super.removeAllChildren();
    }

    public void write(@NotNull final String propertyName, @NotNull XmlStringWriter writer) {
        // Only ANY, FULL_ANY and OR write a type attribute, in lower case; any other type writes
        // none. All attributes in this method are added before the tag that follows them is
        // printed.
        switch (getType()) {
            case ANY:
                writer.addAttribute("type", Type.ANY.toString().toLowerCase());
                break;

            case FULL_ANY:
                writer.addAttribute("type", Type.FULL_ANY.toString().toLowerCase());
                break;

            case OR:
                writer.addAttribute("type", Type.OR.toString().toLowerCase());
                break;
        }

        // -1 is the unset value from the base class; min and max are written together only when
        // min was set.
        if (-1 != getMinCount()) {
            writer.addAttribute("min", getMinCount());
            writer.addAttribute("max", getMaxCount());
        }
        if (getPrefix() != null) {
            writer.addAttribute("prefix", getPrefix());
        }

        if (isGroup()) {
            final boolean[] notComplete = new boolean[]{false};
            // The inherited accept calls visit once on this node, so only direct children are
            // checked for the identifier help value. The flag sits in an array because the
            // anonymous class cannot assign a local variable.
            accept(new CssTableValueVisitor<CssTableLoaderValue>() {
                public void visit(@NotNull CssTableLoaderValue value) {
                    for (CssTableLoaderValue each : value.getChildren()) {
                        String s = each.getValue();
                        if (s != null) {
                            if (s.equals("identifier#helpref=syndata.html#value-def-identifier")) {
                                notComplete[0] = true;
                            }
                        }
                    }
                }
            });

            if (notComplete[0]) {
                writer.addAttribute("donotcomplete", "true");
            }

            writer.printlnOpeningTag("group");
            for (CssTableLoaderValue each : getChildren()) {
                each.write(propertyName, writer);
            }
            writer.printlnClosingTag();
        }
        else {
            String value = getValue();
            // A node without children must carry a value string.
            assert value != null;
            if (ourDoNotCompleteValues.contains(value)) {
                writer.addAttribute("donotcomplete", "true");
            }

            int funcNdx = value.indexOf("#func");
            if (funcNdx >= 0) {
                // For a function value the name is the text before the first ( or #:
                // rect(<shape>)#func gives rect.
                String functionName = getMapKey(value);
                if (functionName != null) {
                    writer.addAttribute("vtype", "function");
                    writer.addAttribute("function-name", functionName);
                    writer.printlnShortTag("value");
                    return;
                }
            }

            int optfuncNdx = value.indexOf("#optfunc");
            if (optfuncNdx >= 0) {
                String functionName = getMapKey(value);
                if (functionName != null) {
                    writer.addAttribute("vtype", "optional-function");
                    writer.addAttribute("function-name", functionName);
                    writer.printlnShortTag("value");
                    return;
                }
            }

            int proprefNdx = value.indexOf("#propref");

            boolean forceTypeRef = value.contains("#typeref");

            // Key for the type table, for example length#typeref gives length.
            String key = getMapKey(value);

            String valueType = ourValueTypes.get(key);
            // A #typeref marker whose key is not in the table still writes vtype identifier, and
            // the key is recorded in the shared ourUnknownTypes set.
            if (forceTypeRef && valueType == null) {
                valueType = "identifier";
                ourUnknownTypes.add(key);
            }

            if (valueType != null) {
                writer.addAttribute("vtype", valueType);
                // refname is left out when the text before #propref is this property's own name;
                // border-width#propref inside border writes vtype border-width and refname
                // border-width.
                if ((-1 != proprefNdx) && (!propertyName.equals(value.substring(0, proprefNdx)))) {
                    writer.addAttribute("refname", value.substring(0, proprefNdx));
                }
                writer.printlnShortTag("value");
            }
            else {
                int helprefNdx = value.indexOf("#helpref=");
                if (-1 != helprefNdx) {
                    // The offset skips the whole #helpref= marker: auto#helpref=box.html writes
                    // helpRef box.html and tag text auto.
                    writer.addAttribute("helpRef", value.substring(helprefNdx + "helpref=".length() + 1));
                    writer.printlnFullTag("value", value.substring(0, helprefNdx));
                }
                else if (-1 != proprefNdx) {
                    // A #propref value with no known type becomes a plain reference to the named
                    // property.
                    writer.addAttribute("vtype", "ref");
                    writer.addAttribute("refname", value.substring(0, proprefNdx));
                    writer.printlnShortTag("value");
                }
                else {
                    writer.printlnFullTag("value", value);
                }
            }
        }
    }

    @Nullable
    private static String getMapKey(String value) {
        // The key is the text before whichever of # and ( comes first; it is null when the string
        // has neither, as for auto.
        int sharpIndex = value.indexOf('#');
        int parenIndex = value.indexOf('(');
        String key = null;

        if (sharpIndex != -1) {
            int min = (parenIndex < sharpIndex) && (parenIndex != -1) ? parenIndex : sharpIndex;
            key = value.substring(0, min);
        } else if (parenIndex != -1) {
            key = value.substring(0, parenIndex);
        }
        return key;
    }

    /**
     * Static and shared by all nodes; write adds to it and nothing here clears it.
     */
    static Set<String> ourUnknownTypes = new HashSet<String>();

    @Override
    public String toString() {
        if (!isGroup()) {
            return getValue();
        }

        StringBuilder builder = new StringBuilder();

        builder.append("[");
        // Children are joined by the group's operator: OR gives [a | b], ANY gives [a || b],
        // FULL_ANY gives [a && b], and any other type a single space. Nested groups add their own
        // brackets.
        for (Iterator<CssTableLoaderValue> it = getChildren().iterator(); it.hasNext();) {
            CssTableLoaderValue child = it.next();

            builder.append(child);
            if (it.hasNext()) {
                if (getType() == Type.OR) {
                    builder.append(" | ");
                }
                else if (getType() == Type.ANY) {
                    builder.append(" || ");
                }
                else if (getType() == Type.FULL_ANY) {
                    builder.append(" && ");
                }
                else {
                    builder.append(" ");
                }
            }
        }
        builder.append("]");

        return builder.toString();
    }
}
