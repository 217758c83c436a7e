// Stand-in for the host IDE platform's per-language source of parameter info hints.
package com.intellij.lang.parameterInfo;

import com.intellij.codeInsight.lookup.LookupElement;

public interface ParameterInfoHandler<ParameterOwner, ParameterType> {
    boolean couldShowInLookup();

    Object[] getParametersForLookup(LookupElement item, ParameterInfoContext context);

    Object[] getParametersForDocumentation(ParameterType p, ParameterInfoContext context);

    /** The element the hint is for, or null; sets the items to show on the context. */
    ParameterOwner findElementForParameterInfo(CreateParameterInfoContext context);

    void showParameterInfo(ParameterOwner element, CreateParameterInfoContext context);

    ParameterOwner findElementForUpdatingParameterInfo(UpdateParameterInfoContext context);

    void updateParameterInfo(ParameterOwner o, UpdateParameterInfoContext context);

    String getParameterCloseChars();

    boolean tracksParameterIndex();

    /** Presents one item of the hint on the UI context. */
    void updateUI(ParameterType p, ParameterInfoUIContext context);
}
