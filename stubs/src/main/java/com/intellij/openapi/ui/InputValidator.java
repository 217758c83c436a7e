// Stand-in for the host IDE platform's check of the text typed in an input dialog.
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean checkInput(String inputString);
}
