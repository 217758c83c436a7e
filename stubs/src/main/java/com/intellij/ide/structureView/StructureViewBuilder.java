// Stand-in for the host IDE platform's builder of a structure view.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
