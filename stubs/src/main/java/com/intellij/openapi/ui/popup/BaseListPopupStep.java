// Stand-in for the host IDE platform's list popup step over a title and an array of values.
package com.intellij.openapi.ui.popup;

import java.util.Arrays;
import java.util.List;

public class BaseListPopupStep<T> implements ListPopupStep<T> {
    private final String myTitle;
    private final List<T> myValues;

    public BaseListPopupStep(String title, T[] values) {
        myTitle = title;
        myValues = Arrays.asList(values);
    }

    @Override
    public String getTitle() {
        return myTitle;
    }

    @Override
    public List<T> getValues() {
        return myValues;
    }

    @Override
    public String getTextFor(T value) {
        return value.toString();
    }

    @Override
    public PopupStep onChosen(T selectedValue, boolean finalChoice) {
        return FINAL_CHOICE;
    }
}
