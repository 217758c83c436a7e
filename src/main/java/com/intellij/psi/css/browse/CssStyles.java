package com.intellij.psi.css.browse;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.Nullable;

/**
 * The styles that apply to a tag: one row per property (and pseudo-class) with the declaration that
 * wins it, as the resolver finds them in the tag's file. A combo above the list chooses the
 * stylesheet set by title when the file links alternate stylesheets; its empty entry stands for the
 * preferred set.
 */
public class CssStyles extends JPanel implements Disposable {
  private static final Icon ICON = IconLoader.getIcon("/xml/css_class.png");

  private final CssResolver myResolver;
  private final JComboBox<String> myStylesheets = new JComboBox<String>();
  private final DefaultListModel<Row> myRows = new DefaultListModel<Row>();
  private final JList<Row> myList = new JList<Row>(myRows);
  private XmlTag myTag;
  /**
   * True while fillStylesheets rebuilds the combo; the combo's action events from that rebuild
   * must not resolve again.
   */
  private boolean myFillingStylesheets;

  public CssStyles(CssResolver resolver) {
    super(new BorderLayout());
    myResolver = resolver;
    myList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myStylesheets.setVisible(false);
    // Choosing a stylesheet set re-resolves; filling the combo for a new tag does not.
    myStylesheets.addActionListener(e -> {
      if (!myFillingStylesheets) onStylesheetChange();
    });
    add(myStylesheets, BorderLayout.NORTH);
    add(new JScrollPane(myList), BorderLayout.CENTER);
  }

  public static Icon getIcon() {
    return ICON;
  }

  /**
   * Called when another stylesheet set is chosen; by default the rows are rebuilt for the same tag.
   */
  protected void onStylesheetChange() {
    // The choice survives the rebuild because setTag reads it before refilling the combo.
    if (myTag != null) setTag(myTag);
  }

  /**
   * Lists the declarations that win for the tag under the chosen stylesheet set, plain properties
   * first, then each pseudo-class, each group by property name. The selection is cleared.
   */
  public void setTag(XmlTag tag) {
    myTag = tag;
    final XmlFile file = (XmlFile)tag.getContainingFile();
    // Read before the refill, since removeAllItems drops the selection.
    final String chosen = getChosenStylesheet();
    fillStylesheets(myResolver.resolveStyleSheetNames(file), chosen);

    // The chosen title is read again after the refill because a title the file no longer has has
    // fallen back to the preferred set, null. Plain properties have the empty pseudo-class, which
    // sorts first.
    final Map<String, Map<String, CssDeclaration>> styles =
      new TreeMap<String, Map<String, CssDeclaration>>(myResolver.resolveActiveDeclarations(tag, new XmlFile[]{file}, getChosenStylesheet()));
    myList.clearSelection();
    myRows.clear();
    for (Map.Entry<String, Map<String, CssDeclaration>> pseudoClass : styles.entrySet()) {
      for (Map.Entry<String, CssDeclaration> property : new TreeMap<String, CssDeclaration>(pseudoClass.getValue()).entrySet()) {
        myRows.addElement(new Row(pseudoClass.getKey(), property.getKey(), property.getValue()));
      }
    }
  }

  @Nullable
  private String getChosenStylesheet() {
    final String chosen = (String)myStylesheets.getSelectedItem();
    // The empty entry stands for the preferred set, which the resolver gets as null.
    return chosen == null || chosen.length() == 0 ? null : chosen;
  }

  /**
   * The titles of the file's stylesheet sets, after an empty entry for the preferred set; the
   * chosen title stays chosen while the file still has it. Hidden when the file names no sets.
   */
  private void fillStylesheets(String[] names, @Nullable String chosen) {
    final List<String> sorted = new ArrayList<String>(Arrays.asList(names));
    // Natural String order is case-sensitive: "Zed" sorts before "alt".
    sorted.sort(null);
    // removeAllItems, addItem and setSelectedItem can all fire action events, which the flag keeps
    // from calling setTag inside setTag. The flag is reset in finally, so a failure here does not
    // silence later choices.
    myFillingStylesheets = true;
    try {
      myStylesheets.removeAllItems();
      myStylesheets.addItem("");
      for (String name : sorted) myStylesheets.addItem(name);
      myStylesheets.setSelectedItem(chosen != null && sorted.contains(chosen) ? chosen : "");
    }
    finally {
      myFillingStylesheets = false;
    }
    // Only the empty entry left means there is no set to choose.
    myStylesheets.setVisible(!sorted.isEmpty());
  }

  public void addListSelectionListener(ListSelectionListener listener) {
    myList.addListSelectionListener(listener);
  }

  public void removeListSelectionListener(ListSelectionListener listener) {
    myList.removeListSelectionListener(listener);
  }

  /**
   * The declaration of the selected row, or null when none is selected.
   */
  @Nullable
  public CssDeclaration getSelectedItem() {
    final Row row = myList.getSelectedValue();
    return row == null ? null : row.myDeclaration;
  }

  public void dispose() {
    myRows.clear();
    myTag = null;
  }

  /**
   * A row shows the property (after its pseudo-class), the text of the declaration that gives it
   * (a shorthand for its longhands) and where that declaration is.
   */
  private static class Row {
    private final String myPseudoClass;
    private final String myProperty;
    private final CssDeclaration myDeclaration;

    private Row(String pseudoClass, String property, CssDeclaration declaration) {
      myPseudoClass = pseudoClass;
      myProperty = property;
      myDeclaration = declaration;
    }

    @Override
    public String toString() {
      // e.g. pseudo-class "hover", property "color", text "color: red" in /site/a.css gives
      // ":hover color   color: red   (/site/a.css)".
      return (myPseudoClass.length() == 0 ? "" : ":" + myPseudoClass + " ") + myProperty + "   " + myDeclaration.getText() + "   "
             + BrowseCssStylesUtil.getFilePathPresentation(myDeclaration.getContainingFile());
    }
  }
}
