package com.intellij.psi.css.browse;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.breadcrumbs.BreadcrumbsItem;

/**
 * A breadcrumb for one tag of the path from the root tag to the tag the styles panel was opened on.
 */
public class BreadcrumbsHtmlItem extends BreadcrumbsItem {
  private final XmlTag myTag;

  public BreadcrumbsHtmlItem(XmlTag tag) {
    myTag = tag;
  }

  public XmlTag getTag() {
    return myTag;
  }

  /**
   * The tag as a selector would name it, e.g. "div#main.note".
   */
  @Override
  public String getDisplayText() {
    // The same text as the styles tab's title; both come from
    // BrowseCssStylesUtil.getFormattedName.
    return BrowseCssStylesUtil.getFormattedName(myTag);
  }
}
