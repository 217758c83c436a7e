/*
 * Holds the JavaScript debugger's persisted options under the "javascript" settings id, with
 * nested state classes whose annotations map each option to an XML tag or attribute. The platform
 * reads the state through getState and replaces it through loadState, so every other method works
 * on whatever object is current in myState. Stepping filters are flattened into a list of URL
 * patterns, and onSettingsChanged pushes view or filter changes to every live JavaScript debug
 * process in all open projects. The hide methods change one display flag and then trigger that
 * broadcast.
 */
package com.intellij.javascript.debugger.settings;

import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.settings.XDebuggerSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JSDebuggerSettings extends XDebuggerSettings<JSDebuggerSettings.JSDebuggerSettingsState> {
  /**
   * Starts with defaults so the settings work before anything is loaded; loadState swaps in a
   * whole new object rather than copying fields into this one.
   */
  private JSDebuggerSettingsState myState = new JSDebuggerSettingsState();

  public JSDebuggerSettings() {
    super("javascript");
  }

  public static JSDebuggerSettings getInstance() {
    return getInstance(JSDebuggerSettings.class);
  }

  @NotNull
  public Configurable createConfigurable() {
    return new JSDebuggerConfigurable(this);
  }

  /**
   * Returns the live state object itself, so edits made through it change these settings directly.
   */
  public JSDebuggerSettingsState getState() {
    return myState;
  }

  public void loadState(final JSDebuggerSettingsState state) {
    myState = state;
  }

  /**
   * Builds a fresh list on each call, which stays empty when the master switch is off, whatever
   * the individual filters say. Otherwise the patterns of enabled filters are kept in list order:
   * filters (enabled, "a") and (disabled, "b") give ["a"]. An enabled filter with a null pattern
   * adds null.
   */
  @SuppressWarnings({"ReturnOfCollectionOrArrayField"})
  public Collection<String> getEnabledSteppingFilters() {
    List<String> patterns = new ArrayList<>();
    if (myState.isSteppingFiltersEnabled()) {
      for (SteppingFilterState filter : myState.getSteppingFilters()) {
        if (filter.isEnabled()) {
          patterns.add(filter.getUrlPattern());
        }
      }
    }
    return patterns;
  }

  /**
   * Static, so it reaches every open project rather than acting on one settings instance, and
   * processes whose session is stopped are skipped. For a view change the process is told first
   * and then its session rebuilds its views. The two flags are independent, so both kinds of
   * change can be handled in one pass.
   */
  public static void onSettingsChanged(boolean viewSettingsChanged, boolean filtersChanged) {
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      Collection<? extends JSDebugProcess> processes = XDebuggerManager.getInstance(project).getDebugProcesses(JSDebugProcess.class);
      for (JSDebugProcess process : processes) {
        if (!process.getSession().isStopped()) {
          if (viewSettingsChanged) {
            process.onViewSettingsChanged();
            process.getSession().rebuildViews();
          }
          if (filtersChanged) {
            process.onSteppingFiltersChanged();
          }
        }
      }
    }
  }

  /**
   * Turns off one display flag and broadcasts only a view change, leaving stepping filters
   * untouched.
   */
  public void hideDomProperties() {
    myState.setShowDOMProperties(false);
    onSettingsChanged(true, false);
  }

  /**
   * Same pattern as hideDomProperties, applied to function values.
   */
  public void hideFunctionValues() {
    myState.setShowFunctions(false);
    onSettingsChanged(true, false);
  }

  /**
   * Each getter's tag names its XML element, and the field initializers give the values of a
   * freshly created object.
   */
  public static class JSDebuggerSettingsState {
    private int myValueLookupDelay = 700;
    private boolean myShowFunctions = true;
    private boolean myShowDOMProperties = true;
    private boolean myShowUserDefinedFunctionsOnly = true;
    private boolean mySteppingFiltersEnabled = true;
    private List<SteppingFilterState> mySteppingFilters = new ArrayList<>();
    private CustomObjectPresentationState myObjectPresentation = new CustomObjectPresentationState();

    @Tag("value-lookup-delay")
    public int getValueLookupDelay() {
      return myValueLookupDelay;
    }

    public void setValueLookupDelay(int valueLookupDelay) {
      myValueLookupDelay = valueLookupDelay;
    }

    @Tag("show-functions")
    public boolean isShowFunctions() {
      return myShowFunctions;
    }

    public void setShowFunctions(boolean showFunctions) {
      myShowFunctions = showFunctions;
    }

    @Tag("show-dom-properties")
    public boolean isShowDOMProperties() {
      return myShowDOMProperties;
    }

    public void setShowDOMProperties(boolean showDOMProperties) {
      myShowDOMProperties = showDOMProperties;
    }

    @Tag("show-only-user-defined-functions")
    public boolean isShowUserDefinedFunctionsOnly() {
      return myShowUserDefinedFunctionsOnly;
    }

    public void setShowUserDefinedFunctionsOnly(boolean showUserDefinedFunctionsOnly) {
      myShowUserDefinedFunctionsOnly = showUserDefinedFunctionsOnly;
    }

    @Tag("stepping-filters-enabled")
    public boolean isSteppingFiltersEnabled() {
      return mySteppingFiltersEnabled;
    }

    public void setSteppingFiltersEnabled(boolean steppingFiltersEnabled) {
      mySteppingFiltersEnabled = steppingFiltersEnabled;
    }

    /**
     * Filters are written as sibling elements with no enclosing wrapper; the setter keeps the
     * given list itself, so the caller and this state share it.
     */
    @Tag("stepping-filters")
    @AbstractCollection(surroundWithTag = false)
    public List<SteppingFilterState> getSteppingFilters() {
      return mySteppingFilters;
    }

    public void setSteppingFilters(final List<SteppingFilterState> steppingFilters) {
      mySteppingFilters = steppingFilters;
    }

    /**
     * Inlined without an extra wrapper tag, because the nested class carries its own
     * custom-object-presentation tag.
     */
    @Property(surroundWithTag = false)
    public CustomObjectPresentationState getObjectPresentation() {
      return myObjectPresentation;
    }

    public void setObjectPresentation(CustomObjectPresentationState objectPresentation) {
      myObjectPresentation = objectPresentation;
    }
  }

  @Tag("custom-object-presentation")
  public static class CustomObjectPresentationState {
    private boolean myEnabled = true;
    /**
     * Copying into an ArrayList makes the default list resizable, since the fixed-size list from
     * Arrays.asList rejects add and remove.
     */
    private List<String> myPropertiesToShow = new ArrayList<>(Arrays.asList("id", "name"));

    @Attribute("enabled")
    public boolean isEnabled() {
      return myEnabled;
    }

    public void setEnabled(boolean enabled) {
      myEnabled = enabled;
    }

    @Tag("properties")
    @AbstractCollection(surroundWithTag = false, elementTag = "property")
    public List<String> getPropertiesToShow() {
      return myPropertiesToShow;
    }

    public void setPropertiesToShow(List<String> propertiesToShow) {
      myPropertiesToShow = propertiesToShow;
    }
  }

  /**
   * One filter entry stored as two attributes; a fresh instance is enabled with a null pattern.
   */
  @Tag("stepping-filter")
  public static class SteppingFilterState {
    private boolean myEnabled = true;
    private String myUrlPattern;

    public SteppingFilterState() {
    }

    public SteppingFilterState(boolean enabled, String urlPattern) {
      myEnabled = enabled;
      myUrlPattern = urlPattern;
    }

    @Attribute("enabled")
    public boolean isEnabled() {
      return myEnabled;
    }

    public void setEnabled(boolean enabled) {
      myEnabled = enabled;
    }

    @Attribute("url-pattern")
    public String getUrlPattern() {
      return myUrlPattern;
    }

    public void setUrlPattern(String urlPattern) {
      myUrlPattern = urlPattern;
    }

    /**
     * Compares both the pattern and the enabled flag, so the same pattern enabled and disabled
     * counts as two different filters. Two null patterns match each other.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof SteppingFilterState)) return false;

      final SteppingFilterState that = (SteppingFilterState)o;

      if (myUrlPattern != null ? !myUrlPattern.equals(that.myUrlPattern) : that.myUrlPattern != null) return false;
      if (myEnabled != that.myEnabled) return false;
      return true;
    }

    /**
     * Consistent with equals: (true, null) hashes to 31*1+0 = 31, and (false, null) hashes to 0.
     */
    public int hashCode() {
      int result = myEnabled ? 1 : 0;
      result = 31 * result + (myUrlPattern != null ? myUrlPattern.hashCode() : 0);
      return result;
    }
  }

}
