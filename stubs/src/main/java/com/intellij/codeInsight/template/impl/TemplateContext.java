// Stand-in for the host IDE platform's set of the contexts a live template is enabled in.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateContextType;

import java.util.HashSet;
import java.util.Set;

public class TemplateContext {
    private final Set<String> myEnabled = new HashSet<>();

    /** Whether the context of the type's id is enabled. */
    public boolean isEnabled(TemplateContextType contextType) {
        return myEnabled.contains(contextType.getContextId());
    }

    public void setEnabled(TemplateContextType contextType, boolean value) {
        if (value) myEnabled.add(contextType.getContextId()); else myEnabled.remove(contextType.getContextId());
    }
}
