// Stand-in for the host IDE platform's step of a popup: its title and what a choice does.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
    /** Returned by onChosen when the choice ends the popup. */
    PopupStep FINAL_CHOICE = null;

    String getTitle();

    /** Acts on the chosen value; returns the next step, or FINAL_CHOICE. */
    PopupStep onChosen(T selectedValue, boolean finalChoice);
}
