/*
 * Registers the jsp, xjsp, jsf, jspf, tag and tagf extensions with the new JSP file type, and jspx
 * and tagx with the JSPX file type, after the constructor passes its verifier to the plugin check.
 */
package com.intellij.openapi.fileTypes.impl;

import com.intellij.ide.highlighter.JspxFileType;
import com.intellij.ide.highlighter.NewJspFileType;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.ultimate.PluginVerifier;
import com.intellij.ultimate.UltimateVerifier;

import org.jetbrains.annotations.NotNull;

public class JspFileTypeFactory extends FileTypeFactory {
  public JspFileTypeFactory(final UltimateVerifier v) {
    PluginVerifier.verifyUltimatePlugin(v);
  }
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(NewJspFileType.INSTANCE,"xjsp;jsp;jsf;jspf;tag;tagf");
    consumer.consume(JspxFileType.INSTANCE,"jspx;tagx");
  }
}
