package com.intellij.psi.css.resolve;

import com.intellij.psi.css.resolve.impl.CssResolverImpl;

/**
 * Application-wide source of CSS resolvers. A resolver keeps the state of one resolve (tag, matches,
 * settings), so each use asks for a new one.
 */
public class CssResolveManager {
  private static final CssResolveManager ourInstance = new CssResolveManager();

  public static CssResolveManager getInstance() {
    return ourInstance;
  }

  /**
   * A fresh resolver on every call, since one holds the settings and state of a single resolve.
   */
  public CssResolver getNewResolver() {
    return new CssResolverImpl();
  }
}
