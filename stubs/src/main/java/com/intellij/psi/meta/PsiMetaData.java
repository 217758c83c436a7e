// Stand-in for the host IDE platform's metadata of a declaring element.
package com.intellij.psi.meta;

public interface PsiMetaData {
}
