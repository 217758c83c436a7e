// Stand-in for the host IDE platform's step of a list popup: the values listed and their texts.
package com.intellij.openapi.ui.popup;

import java.util.List;

public interface ListPopupStep<T> extends PopupStep<T> {
    List<T> getValues();

    String getTextFor(T value);
}
