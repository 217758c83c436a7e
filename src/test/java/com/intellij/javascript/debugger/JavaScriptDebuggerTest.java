/*
 * Runs the JavaScript debugger's registered breakpoint types, run configuration editor, settings
 * page, file finder and scripts tab against the host project and a throwaway test process. The
 * project files are written once for the class and shared by every test; each test points the
 * project at them and starts its components. Tests may record the breakpoints they add and the
 * process they start, and cleanup removes or stops them so no test sees another's state. Console
 * input and output go through the test process's capture helper, which feeds scripted lines to
 * prompts and returns what was printed.
 */
package com.intellij.javascript.debugger;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.javascript.debugger.breakpoints.JavaScriptBreakpointType;
import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointProperties;
import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointType;
import com.intellij.javascript.debugger.execution.LocalFileMappingTree;
import com.intellij.javascript.debugger.execution.RemoteDebuggingFileFinder;
import com.intellij.javascript.debugger.execution.RemoteJavaScriptDebugConfiguration;
import com.intellij.javascript.debugger.execution.RemoteJavaScriptDebugConfiguration.RemoteUrlMappingBean;
import com.intellij.javascript.debugger.impl.DefaultDebuggableFileFinder;
import com.intellij.javascript.debugger.settings.JSDebuggerSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;
import com.intellij.xdebugger.ui.DebuggerIcons;
import host.HostProject;
import host.Main;
import host.Registry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.intellij.psi.css.CssTestUtil.find;
import static org.junit.jupiter.api.Assertions.*;

/** The debugger's jobs through its registered parts, on a small project of a script, a page and a folder. */
class JavaScriptDebuggerTest {
  /**
   * Static so the one-time setup can write the files that every test reads.
   */
  @TempDir static Path dir;
  private final XBreakpointManager myBreakpoints = XDebuggerManager.getInstance(HostProject.INSTANCE).getBreakpointManager();
  /**
   * Line and exception breakpoints added here are removed after each test.
   */
  private final List<XBreakpoint<?>> myAdded = new ArrayList<>();
  private TestDebugProcess myProcess;

  @BeforeAll
  static void writeProject() throws Exception {
    // In 0-based lines: 0 is the function header, 1 is blank, 2 is a comment and 3 is the return;
    // the line-breakpoint test relies on this layout.
    Files.writeString(dir.resolve("app.js"), "function add(a, b) {\n\n  // the sum\n  return a + b;\n}\n");
    Files.writeString(dir.resolve("page.html"), "<html><body>\n<script>\n  go();\n</script>\n<button onclick=\"go()\">Go</button>\n</body></html>\n");
    Files.createDirectory(dir.resolve("lib"));
    Files.writeString(dir.resolve("lib/util.js"), "var x = 1;\n");
  }

  @BeforeEach
  void openProject() {
    // An empty path resolves to the temporary folder itself, which becomes the project base.
    HostProject.INSTANCE.setBaseDir(file(""));
    HostProject.INSTANCE.startComponents();
  }

  @AfterEach
  void cleanUp() {
    myAdded.forEach(myBreakpoints::removeBreakpoint);
    if (myProcess != null) myProcess.getSession().stop();
  }

  private static VirtualFile file(String path) {
    // Paths are relative to the temporary folder and go through the local file system.
    return LocalFileSystem.getInstance().findFileByPath(dir.resolve(path).toString());
  }

  private static RemoteJavaScriptDebugConfiguration newConfiguration() {
    // Takes the first registered configuration type and its first factory, so it depends on
    // registration order.
    ConfigurationType type = (ConfigurationType)Registry.extensions("com.intellij.configurationType").get(0);
    return (RemoteJavaScriptDebugConfiguration)type.getConfigurationFactories()[0].createTemplateConfiguration(HostProject.INSTANCE);
  }

  private XLineBreakpoint<XBreakpointProperties> lineBreakpoint(String path, int line) {
    XLineBreakpoint<XBreakpointProperties> breakpoint =
      myBreakpoints.addLineBreakpoint(XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptBreakpointType.class), file(path).getUrl(), line, null);
    myAdded.add(breakpoint);
    return breakpoint;
  }

  private static String presentation(XBreakpoint<?> breakpoint) {
    XBreakpointBase<?> base = (XBreakpointBase<?>)breakpoint;
    // Joins the custom icon and the error message, so a breakpoint with neither reads "null null".
    return base.getCustomIcon() + " " + base.getErrorMessage();
  }

  @Test
  @SuppressWarnings("unchecked")
  void runConfigurationEditedAppliedToItsSessionWrittenAndReadBack() throws Exception {
    RemoteJavaScriptDebugConfiguration configuration = newConfiguration();
    configuration.getSettings().getMappings().add(new RemoteUrlMappingBean(file("app.js").getPath(), "http://127.0.0.1:8000/app.js"));
    // The process's finder shares the configuration's mapping list, so later edits to that list
    // are what the process must pick up.
    myProcess = TestDebugProcess.start(configuration, new RemoteDebuggingFileFinder(configuration.getSettings().getMappings()));
    SettingsEditor<RemoteJavaScriptDebugConfiguration> editor = (SettingsEditor<RemoteJavaScriptDebugConfiguration>)configuration.getConfigurationEditor();
    // The editor must be loaded from the configuration before its fields are edited and applied.
    editor.resetFrom(configuration);
    find(editor.getComponent(), JTextField.class).get(0).setText("http://127.0.0.1:8000/index.html");
    LocalFileMappingTree tree = find(editor.getComponent(), LocalFileMappingTree.class).get(0);
    for (int row = 0; row < tree.getRowCount(); row++) {
      // Matches the folder row by its displayed name, then sets the remote URL in column 1.
      if (tree.getValueAt(row, 0).toString().trim().equals("lib/")) tree.setValueAt("http://127.0.0.1:8000/lib", row, 1);
    }
    // Applying to a configuration whose process is running must push one breakpoint update to that
    // process.
    editor.applyTo(configuration);

    assertEquals("http://127.0.0.1:8000/index.html", configuration.getSettings().getFileUrl());
    assertEquals(1, myProcess.breakpointUpdates);
    // The folder mapping covers files under it: lib maps to .../lib, and util.js is appended to
    // give .../lib/util.js.
    assertEquals("http://127.0.0.1:8000/lib/util.js", myProcess.getFinder().getRemoteUrl(file("lib/util.js")));
    String xml = Main.configurationXml(configuration);
    assertTrue(xml.contains("<mapping local-file=\"" + file("app.js").getPath() + "\" url=\"http://127.0.0.1:8000/app.js\"/>"), xml);
    assertTrue(xml.contains("<mapping local-file=\"" + file("lib").getPath() + "\" url=\"http://127.0.0.1:8000/lib\"/>"), xml);

    // The written XML is parsed and read into a fresh configuration; writing that out, and writing
    // a clone, must reproduce the same text.
    Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    RemoteJavaScriptDebugConfiguration read = newConfiguration();
    read.readExternal(element);
    assertEquals(xml, Main.configurationXml(read));
    assertEquals(xml, Main.configurationXml(configuration.clone()));
  }

  @Test
  void lineBreakpointsOnlyOnJavaScriptAndNotInEventHandlers() {
    JavaScriptBreakpointType type = XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptBreakpointType.class);
    // Only the function header (0) and the return (3) take a breakpoint; the blank line and the
    // comment line do not.
    assertEquals(List.of(true, false, false, true), List.of(type.canPutAt(file("app.js"), 0, HostProject.INSTANCE), type.canPutAt(file("app.js"), 1, HostProject.INSTANCE),
                                                            type.canPutAt(file("app.js"), 2, HostProject.INSTANCE), type.canPutAt(file("app.js"), 3, HostProject.INSTANCE)));
    // The script tag line itself is refused, code inside the script is accepted, and so is the
    // onclick line.
    assertEquals(List.of(false, true, true), List.of(type.canPutAt(file("page.html"), 1, HostProject.INSTANCE), type.canPutAt(file("page.html"), 2, HostProject.INSTANCE),
                                                     type.canPutAt(file("page.html"), 4, HostProject.INSTANCE)));
    // A breakpoint in an event handler can be placed but is shown invalid with this message.
    assertEquals("invalid breakpoint Breakpoints in event handlers are not supported", presentation(lineBreakpoint("page.html", 4)));
    assertEquals("null null", presentation(lineBreakpoint("page.html", 2)));
  }

  @Test
  void exceptionBreakpointsAndTheToggle() throws Exception {
    myProcess = TestDebugProcess.start(null, DefaultDebuggableFileFinder.INSTANCE);
    JavaScriptExceptionBreakpointType type = XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptExceptionBreakpointType.class);
    // The default exception breakpoint stands for all exceptions.
    XBreakpoint<JavaScriptExceptionBreakpointProperties> all = myBreakpoints.getDefaultBreakpoint(type);
    assertEquals("All exceptions", type.getDisplayText(all));

    // The toggle is the first action on the session's left toolbar.
    AnAction toggle = myProcess.getSession().getLeftToolbar().getChildren(null)[0];
    assertEquals("Toggle Break on Exception", toggle.getTemplatePresentation().getText());
    // The event's data context answers only the project key, looked up by its name.
    AnActionEvent event = new AnActionEvent(Map.of(PlatformDataKeys.PROJECT.getName(), HostProject.INSTANCE)::get);
    toggle.update(event);
    assertTrue(event.getPresentation().isEnabled());
    boolean enabled = all.isEnabled();
    toggle.actionPerformed(event);
    assertEquals(!enabled, all.isEnabled());
    // Toggling a second time restores the original state, so later tests see it unchanged.
    toggle.actionPerformed(event);
    // With no project in the context, update must disable the toggle.
    AnActionEvent noProject = new AnActionEvent(id -> null);
    toggle.update(noProject);
    assertFalse(noProject.getPresentation().isEnabled());

    List<XBreakpoint<JavaScriptExceptionBreakpointProperties>> added = new ArrayList<>();
    // The scripted input answers three prompts: "TypeError", then an empty line that gives an
    // empty name, then end of input, which gives null.
    String printed = TestDebugProcess.withConsole("TypeError\n\n", () -> {
      for (int i = 0; i < 3; i++) added.add(type.addBreakpoint(HostProject.INSTANCE, null));
    });
    // Only the first two were created, so only they are queued for removal.
    myAdded.addAll(added.subList(0, 2));
    assertTrue(printed.startsWith("Add Exception Breakpoint: Enter exception name: "), printed);
    assertEquals("TypeError", type.getDisplayText(added.get(0)));
    assertEquals("", added.get(1).getProperties().getExceptionName());
    assertNull(added.get(2));
  }

  @Test
  void settingsPageAppliesToRunningProcessesAndWritesTaggedXml() throws Exception {
    JSDebuggerSettings settings = JSDebuggerSettings.getInstance();
    myProcess = TestDebugProcess.start(newConfiguration(), DefaultDebuggableFileFinder.INSTANCE);
    Configurable page = settings.createConfigurable();
    // The checkbox is picked by its label prefix rather than by position.
    JCheckBox showFunctions = find(page.createComponent(), JCheckBox.class).stream().filter(b -> b.getText().startsWith("Show function")).findFirst().get();
    // After reset the page matches the stored state, so it must not report changes until the
    // checkbox is changed.
    page.reset();
    assertFalse(page.isModified());
    showFunctions.setSelected(false);
    assertTrue(page.isModified());
    page.apply();

    assertFalse(settings.getState().isShowFunctions());
    // Applying notifies the running process once, and its session records that the views were
    // rebuilt.
    assertEquals(1, myProcess.viewSettingsChanges);
    assertTrue(myProcess.getSession().getRecords().contains("views rebuilt"));
    String xml = JDOMUtil.writeElement(XmlSerializer.serialize(settings.getState()));
    assertTrue(xml.contains("<show-functions>false</show-functions>") && xml.contains("<value-lookup-delay>700</value-lookup-delay>")
               && xml.contains("<custom-object-presentation enabled=\"true\">") && xml.contains("<property>name</property>"), xml);
    // Loading a fresh state puts the shared settings back to defaults for later tests.
    settings.loadState(new JSDebuggerSettings.JSDebuggerSettingsState());
  }

  @Test
  void unmappedFilesWarnOnceAndTheSpecifiedUrlIsMapped() throws Exception {
    RemoteJavaScriptDebugConfiguration configuration = newConfiguration();
    // Only lib is mapped, so app.js and page.html have no remote URL.
    configuration.getSettings().getMappings().add(new RemoteUrlMappingBean(file("lib").getPath(), "http://127.0.0.1:8000/lib/"));
    myProcess = TestDebugProcess.start(configuration, new RemoteDebuggingFileFinder(configuration.getSettings().getMappings()));
    XLineBreakpoint<XBreakpointProperties> inApp = lineBreakpoint("app.js", 0);
    // Two unmapped files and one mapped file are validated inside a single capture.
    String printed = TestDebugProcess.withConsole("", () -> {
      myProcess.validateBreakpoint(inApp);
      myProcess.validateBreakpoint(lineBreakpoint("page.html", 2));
      myProcess.validateBreakpoint(lineBreakpoint("lib/util.js", 0));
      try {
        // Waits inside the capture so output printed after a delay is still caught; the expected
        // output has one warning line even though two files are unmapped.
        Thread.sleep(700);
      }
      catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });
    assertEquals(DebuggerIcons.INVALID_BREAKPOINT_ICON + " Remote URL isn't specified", presentation(inApp));
    assertEquals("[WARNING] JavaScript debugger: Remote URLs aren't specified for several files. <a href=\"edit\">Edit the run configuration</a>\n", printed);

    // The popup menu of the invalid breakpoint offers an action to give its file a remote URL.
    List<? extends AnAction> actions = XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptBreakpointType.class)
      .getAdditionalPopupMenuActions(inApp, myProcess.getSession());
    assertEquals("Specify remote URL for app.js", actions.get(0).getTemplatePresentation().getText());
    // The action reads the URL from console input and is run with a null event.
    TestDebugProcess.withConsole("http://127.0.0.1:8000/js/app.js\n", () -> actions.get(0).actionPerformed(null));
    assertEquals(1, myProcess.breakpointUpdates);
    assertEquals("http://127.0.0.1:8000/js/app.js", myProcess.getFinder().getRemoteUrl(file("app.js")));
    // The new app.js mapping is added to the configuration's list, growing it from 1 to 2, and the
    // process receives one breakpoint update.
    assertEquals(2, configuration.getSettings().getMappings().size());
  }

  @Test
  void scriptsTabListsTheScriptsAndOpensTheChosenOne() throws Exception {
    myProcess = TestDebugProcess.start(null, DefaultDebuggableFileFinder.INSTANCE);
    myProcess.scripts().addScript(file("app.js").getUrl(), null, 1, 0, 4, "function add(a, b) {...}");
    myProcess.scripts().addScript("http://127.0.0.1:8000/gone.js", null, 2, 0, 0, "");
    myProcess.scripts().addScript(null, null, 3, 0, 0, "1 + 1");
    // The removed script leaves two entries in the tree.
    myProcess.scripts().removeScript("http://127.0.0.1:8000/gone.js", 2);
    // Running an empty task on the event thread and waiting for it lets earlier queued tree
    // updates finish first.
    SwingUtilities.invokeAndWait(() -> { });

    JTree tree = find(myProcess.getSession().getUi().findContent("Scripts").getComponent(), JTree.class).get(0);
    Object root = tree.getModel().getRoot();
    assertEquals(2, tree.getModel().getChildCount(root));
    assertEquals("app.js (lines 1-5) " + file("app.js").getUrl(), tree.getModel().getChild(root, 0).toString());
    // A script with no URL is named by its id, 3 here.
    assertEquals("script 3 (lines 1-1)", tree.getModel().getChild(root, 1).toString());
    tree.setSelectionRow(1);
    // A double click (click count 2) opens the selected script; the printed path and text show
    // that row 1 here is the app.js node.
    String printed = TestDebugProcess.withConsole("", () -> tree.dispatchEvent(
      new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false)));
    assertEquals("opened " + file("app.js").getPath() + "\n" + Files.readString(dir.resolve("app.js")), printed);
  }

  @Test
  void finderWithFolderMappingAndUrlParameters() {
    // The folder URL ends with a slash, while the file is mapped to a full URL.
    List<RemoteUrlMappingBean> mappings = new ArrayList<>(List.of(new RemoteUrlMappingBean(file("lib").getPath(), "http://127.0.0.1:8000/static/"),
                                                                  new RemoteUrlMappingBean(file("app.js").getPath(), "http://127.0.0.1:8000/app.js")));
    RemoteDebuggingFileFinder finder = new RemoteDebuggingFileFinder(mappings);
    // The query and fragment are dropped before matching, so .../static/util.js resolves to
    // lib/util.js.
    assertEquals(file("lib/util.js"), finder.findFile("http://127.0.0.1:8000/static/util.js?v=2#top", HostProject.INSTANCE));
    // The ";jsessionid" path parameter is dropped too.
    assertEquals(file("app.js"), finder.findFile("http://127.0.0.1:8000/app.js;jsessionid=1", HostProject.INSTANCE));
    // A URL under a mapped folder with no matching local file gives null.
    assertNull(finder.findFile("http://127.0.0.1:8000/static/none.js", HostProject.INSTANCE));
    // Joining the folder URL and the relative path yields no doubled slash.
    assertEquals("http://127.0.0.1:8000/static/util.js", finder.getRemoteUrl(file("lib/util.js")));
    // page.html is under no mapping, so it is not debuggable.
    assertEquals(List.of(true, false), List.of(finder.isDebuggable(file("lib/util.js")), finder.isDebuggable(file("page.html"))));

    // An unchanged mapping list reports no update; after the URL edit the update is reported and
    // the new URL resolves to the file.
    assertFalse(finder.updateRemoteUrlMapping(mappings));
    mappings.get(1).setRemoteUrl("http://127.0.0.1:8000/js/app.js");
    assertTrue(finder.updateRemoteUrlMapping(mappings));
    assertEquals(file("app.js"), finder.findFile("http://127.0.0.1:8000/js/app.js", HostProject.INSTANCE));
  }
}
