/*
 * Builds a settings page lazily, fills it from the stored state on reset, and reads it back into a
 * fresh state object for both isModified and apply. Apply compares the stored and edited states in
 * two groups, value display options and stepping filters, before it loads the edited state, so the
 * notice says which groups changed. The lookup delay counts toward isModified but belongs to
 * neither group, so a change to the delay alone is stored with both flags false. The controls are
 * shared by createComponent, reset and getEditedState, so reset builds them first if they are
 * missing.
 */
package com.intellij.javascript.debugger.settings;

import com.intellij.javascript.debugger.settings.JSDebuggerSettings.CustomObjectPresentationState;
import com.intellij.javascript.debugger.settings.JSDebuggerSettings.JSDebuggerSettingsState;
import com.intellij.javascript.debugger.settings.JSDebuggerSettings.SteppingFilterState;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.ui.ScrollPaneFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * The settings page of the JavaScript debugger. Applying it stores a new state and tells the running
 * debug processes whether the view settings or the stepping filters changed.
 */
public class JSDebuggerConfigurable implements Configurable {
  private final JSDebuggerSettings mySettings;
  private JPanel myPanel;
  private JSpinner myValueLookupDelay;
  private JCheckBox myShowFunctions;
  private JCheckBox myShowDomProperties;
  private JCheckBox myUserDefinedFunctionsOnly;
  private JCheckBox mySteppingFiltersEnabled;
  /**
   * Rows are {Boolean enabled, String pattern}; column 0 is declared Boolean, so the table draws
   * it as a check box.
   */
  private DefaultTableModel mySteppingFilters;
  private JTable mySteppingFiltersTable;
  private JCheckBox myObjectPresentationEnabled;
  private JTextField myObjectProperties;

  public JSDebuggerConfigurable(@NotNull JSDebuggerSettings settings) {
    mySettings = settings;
  }

  public String getDisplayName() {
    return "JavaScript";
  }

  public JComponent createComponent() {
    // The controls are made once and kept until disposeUIResources clears the panel; the next call
    // after that builds a new set.
    if (myPanel == null) {
      // The spinner starts at 700 ms with a range of 0 to 60000 in steps of 100; reset replaces
      // the start value with the stored one.
      myValueLookupDelay = new JSpinner(new SpinnerNumberModel(700, 0, 60000, 100));
      myShowFunctions = new JCheckBox("Show function values");
      myShowDomProperties = new JCheckBox("Show DOM properties");
      myUserDefinedFunctionsOnly = new JCheckBox("Show user-defined functions only");
      mySteppingFiltersEnabled = new JCheckBox("Do not step into scripts matching:");
      mySteppingFilters = new DefaultTableModel(new Object[]{"Enabled", "URL pattern"}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
          return column == 0 ? Boolean.class : String.class;
        }
      };
      mySteppingFiltersTable = new JTable(mySteppingFilters);
      myObjectPresentationEnabled = new JCheckBox("Show these object properties after the object's value (comma-separated):");
      myObjectProperties = new JTextField();

      JPanel delay = new JPanel(new BorderLayout());
      delay.add(new JLabel("Value tooltip delay (ms):"), BorderLayout.WEST);
      delay.add(myValueLookupDelay, BorderLayout.CENTER);
      JPanel options = new JPanel(new GridLayout(0, 1));
      options.add(delay);
      options.add(myShowFunctions);
      options.add(myShowDomProperties);
      options.add(myUserDefinedFunctionsOnly);
      options.add(myObjectPresentationEnabled);
      options.add(myObjectProperties);
      options.add(mySteppingFiltersEnabled);

      JButton add = new JButton("Add");
      // A new row is enabled with an empty pattern; unless a pattern is typed into it,
      // getEditedState drops it.
      add.addActionListener(e -> mySteppingFilters.addRow(new Object[]{true, ""}));
      JButton remove = new JButton("Remove");
      remove.addActionListener(e -> {
        int row = mySteppingFiltersTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and then no row is removed.
        if (row >= 0) {
          mySteppingFilters.removeRow(row);
        }
      });
      JPanel buttons = new JPanel(new GridLayout(0, 1));
      buttons.add(add);
      buttons.add(remove);
      JPanel buttonColumn = new JPanel(new BorderLayout());
      buttonColumn.add(buttons, BorderLayout.NORTH);
      JPanel filters = new JPanel(new BorderLayout());
      filters.add(ScrollPaneFactory.createScrollPane(mySteppingFiltersTable), BorderLayout.CENTER);
      filters.add(buttonColumn, BorderLayout.EAST);

      myPanel = new JPanel(new BorderLayout());
      myPanel.add(options, BorderLayout.NORTH);
      myPanel.add(filters, BorderLayout.CENTER);
    }
    return myPanel;
  }

  public boolean isModified() {
    JSDebuggerSettingsState state = mySettings.getState();
    JSDebuggerSettingsState edited = getEditedState();
    // The delay is compared only here, since it is part of neither group that apply reports.
    return state.getValueLookupDelay() != edited.getValueLookupDelay() || viewChanged(state, edited) || filtersChanged(state, edited);
  }

  public void apply() throws ConfigurationException {
    JSDebuggerSettingsState state = mySettings.getState();
    JSDebuggerSettingsState edited = getEditedState();
    // Both flags are taken before loadState, while the stored state still holds the old values.
    boolean viewChanged = viewChanged(state, edited);
    boolean filtersChanged = filtersChanged(state, edited);
    mySettings.loadState(edited);
    JSDebuggerSettings.onSettingsChanged(viewChanged, filtersChanged);
  }

  public void reset() {
    // Builds the controls if createComponent has not run yet, so the setters below have targets.
    createComponent();
    JSDebuggerSettingsState state = mySettings.getState();
    myValueLookupDelay.setValue(state.getValueLookupDelay());
    myShowFunctions.setSelected(state.isShowFunctions());
    myShowDomProperties.setSelected(state.isShowDOMProperties());
    myUserDefinedFunctionsOnly.setSelected(state.isShowUserDefinedFunctionsOnly());
    mySteppingFiltersEnabled.setSelected(state.isSteppingFiltersEnabled());
    // Old rows are cleared before the list is refilled, so repeated resets don't stack duplicate
    // filters.
    mySteppingFilters.setRowCount(0);
    for (SteppingFilterState filter : state.getSteppingFilters()) {
      mySteppingFilters.addRow(new Object[]{filter.isEnabled(), filter.getUrlPattern()});
    }
    myObjectPresentationEnabled.setSelected(state.getObjectPresentation().isEnabled());
    // Names are joined with ", ", and getEditedState splits on commas and trims, so a stored list
    // reads back equal: [a, b] shows as "a, b" and returns [a, b].
    myObjectProperties.setText(String.join(", ", state.getObjectPresentation().getPropertiesToShow()));
  }

  public void disposeUIResources() {
    // Only the panel reference is dropped; the next createComponent or reset builds new controls.
    myPanel = null;
  }

  /**
   * The state the page shows; stepping filters with an empty pattern and empty property names are
   * left out.
   */
  private JSDebuggerSettingsState getEditedState() {
    // An open cell editor holds typed text that is not yet in the model; stopping the edit commits
    // that text, so the row values read below include it.
    if (mySteppingFiltersTable.isEditing()) {
      mySteppingFiltersTable.getCellEditor().stopCellEditing();
    }
    JSDebuggerSettingsState state = new JSDebuggerSettingsState();
    state.setValueLookupDelay((Integer)myValueLookupDelay.getValue());
    state.setShowFunctions(myShowFunctions.isSelected());
    state.setShowDOMProperties(myShowDomProperties.isSelected());
    state.setShowUserDefinedFunctionsOnly(myUserDefinedFunctionsOnly.isSelected());
    state.setSteppingFiltersEnabled(mySteppingFiltersEnabled.isSelected());
    List<SteppingFilterState> filters = new ArrayList<SteppingFilterState>();
    for (int row = 0; row < mySteppingFilters.getRowCount(); row++) {
      // Patterns are trimmed, and a row with a blank pattern is dropped whatever its check box
      // says.
      String pattern = String.valueOf(mySteppingFilters.getValueAt(row, 1)).trim();
      if (!pattern.isEmpty()) {
        // Enabled only when the cell holds Boolean.TRUE; any other value counts as disabled.
        filters.add(new SteppingFilterState(Boolean.TRUE.equals(mySteppingFilters.getValueAt(row, 0)), pattern));
      }
    }
    state.setSteppingFilters(filters);
    CustomObjectPresentationState presentation = new CustomObjectPresentationState();
    presentation.setEnabled(myObjectPresentationEnabled.isSelected());
    List<String> properties = new ArrayList<String>();
    // E.g. " a, ,b " splits into " a", " " and "b ", which yield [a, b].
    for (String name : myObjectProperties.getText().split(",")) {
      if (!name.trim().isEmpty()) {
        properties.add(name.trim());
      }
    }
    presentation.setPropertiesToShow(properties);
    state.setObjectPresentation(presentation);
    return state;
  }

  private static boolean viewChanged(JSDebuggerSettingsState state, JSDebuggerSettingsState edited) {
    // The view group covers the three value display check boxes plus the presentation flag and the
    // property list, where the order of the names counts.
    return state.isShowFunctions() != edited.isShowFunctions() ||
           state.isShowDOMProperties() != edited.isShowDOMProperties() ||
           state.isShowUserDefinedFunctionsOnly() != edited.isShowUserDefinedFunctionsOnly() ||
           state.getObjectPresentation().isEnabled() != edited.getObjectPresentation().isEnabled() ||
           !state.getObjectPresentation().getPropertiesToShow().equals(edited.getObjectPresentation().getPropertiesToShow());
  }

  private static boolean filtersChanged(JSDebuggerSettingsState state, JSDebuggerSettingsState edited) {
    // The filters group covers the enabled flag and the filter list, compared by the list's
    // equals, element by element and in order.
    return state.isSteppingFiltersEnabled() != edited.isSteppingFiltersEnabled() ||
           !state.getSteppingFilters().equals(edited.getSteppingFilters());
  }
}
