/*
 * Each test writes its page files into the temporary folder and starts a debug session with
 * start(). From then on it follows the session only through its text records, which a listener
 * pushes into myRecords and await() takes out by prefix. Suspended states are read through top(),
 * label(), children() and evaluate(), each of which blocks on the asynchronous debugger callbacks
 * with a timeout. Breakpoints, browser settings and launched browsers live in shared services, so
 * useOwnProfile() points Chrome at a profile inside the test folder before each test and
 * stopBrowser() undoes the rest afterwards. Some tests launch their own Chromium, or put a small
 * DevTools endpoint from devTools() in front of one, to control what the connector sees.
 */
package com.intellij.chromeConnector;

import com.intellij.chromeConnector.connection.impl.ChromeConnectionManagerImpl;
import com.intellij.chromeConnector.connection.impl.V8ConnectionImpl;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.ide.browsers.chrome.ChromeSettings;
import com.intellij.javascript.debugger.TestDebugProcess;
import com.intellij.javascript.debugger.actions.ToggleExceptionBreakpointAction;
import com.intellij.javascript.debugger.breakpoints.JavaScriptBreakpointType;
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfigurationBase;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.util.io.socketConnection.ConnectionStatus;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import host.DebugConsole;
import host.HostProject;
import host.Registry;
import org.chromium.sdk.JavascriptVm;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Debug sessions through the registered configuration, runner and chrome engine against headless Chromium on loopback. */
@Timeout(90)
class ChromeDebuggerTest {
  private static final String SCRIPT = String.join("\n",
    "function add(a, b) {",
    "  var sum = a + b;",
    "  return sum;",
    "}",
    "function run() {",
    "  var r = add(1, 2);",
    "  return r;",
    "}",
    "var text = 'hi', items = [1, 'two', 3], user = {id: 7, name: 'ann'};",
    "setTimeout(run, 1500);",
    "setTimeout(function () { throw new TypeError('late'); }, 3000);",
    "setTimeout(function () { throw new Error('again'); }, 4500);",
    "");

  /**
   * JUnit gives every test a fresh folder, so pages and the Chrome profile never carry over from
   * one test to the next.
   */
  @TempDir Path dir;
  /**
   * The project's breakpoint manager outlives each test instance, which is why stopBrowser clears
   * out what the tests add.
   */
  private final XBreakpointManager myBreakpoints = XDebuggerManager.getInstance(HostProject.INSTANCE).getBreakpointManager();
  /**
   * start() fills this with the records already present and then with each new one; await consumes
   * entries, so a record it skips is gone for later calls.
   */
  private final LinkedBlockingQueue<String> myRecords = new LinkedBlockingQueue<>();
  /**
   * The session the last start() picked; it stays null when no session was created, and teardown
   * then skips stopping it.
   */
  private XDebugSession mySession;

  @BeforeEach
  void useOwnProfile() {
    // a profile folder of the test's own, never the user's default one
    chromeSettings().setUseCustomProfile(true);
    // The folder is only named here, not created; the custom-profile test later checks that
    // launching the browser created it.
    chromeSettings().setUserDataDirectoryPath(dir.resolve("profile").toString());
  }

  /**
   * The session is stopped before settings are reset and browsers closed. Line breakpoints are
   * removed, while breakpoints of other kinds are only disabled.
   */
  @AfterEach
  void stopBrowser() {
    if (mySession != null) mySession.stop();
    for (XBreakpoint<?> b : myBreakpoints.getAllBreakpoints()) {
      if (b instanceof XLineBreakpoint) myBreakpoints.removeBreakpoint(b); else b.setEnabled(false);
    }
    // A fresh ChromeSettings drops the port, remote-debug and profile choices the test set.
    BrowsersConfiguration.getInstance().updateBrowserSpecificSettings(BrowsersConfiguration.BrowserFamily.CHROME, new ChromeSettings());
    // Restores the command that some tests replace, either with an empty path or with another
    // program.
    BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME).setPath("chromium");
    BrowsersConfiguration.closeLaunchedBrowsers();
  }

  /**
   * Tests change this object in place, so each change applies to the next launch of the same test.
   */
  private static ChromeSettings chromeSettings() {
    return (ChromeSettings) BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME).getBrowserSpecificSettings();
  }

  /**
   * Binding port 0 lets the system choose an unused port. The socket is closed on return, so the
   * caller can give the number to a browser or a server, or leave it unbound so that connections
   * to it are refused.
   */
  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private JSDebugProcess start() throws Exception {
    return start(url("page.html"));
  }

  /** page.html loading page.js?v=2 with SCRIPT; the session runs the page at the URL. */
  private JSDebugProcess start(String page) throws Exception {
    // Both files are rewritten on every call, so a second start() in one test loads the same
    // script again.
    Files.writeString(dir.resolve("page.js"), SCRIPT);
    Files.writeString(dir.resolve("page.html"), "<html><body><script src=\"page.js?v=2\"></script></body></html>");
    // The first registered configuration type and its first factory are used, so registry order
    // decides which configuration the test runs.
    ConfigurationType type = (ConfigurationType) Registry.extensions("com.intellij.configurationType").get(0);
    JavaScriptDebugConfigurationBase configuration =
      (JavaScriptDebugConfigurationBase) type.getConfigurationFactories()[0].createTemplateConfiguration(HostProject.INSTANCE);
    configuration.getSettings().setFileUrl(page);
    // "chrome" selects the Chrome engine for the configuration.
    configuration.getSettings().setEngineId("chrome");
    ((ProgramRunner) Registry.extensions("com.intellij.programRunner").get(0)).execute(configuration);
    List<XDebugSession> sessions = XDebuggerManager.getInstance(HostProject.INSTANCE).getDebugSessions();
    // Null tells callers that the launch produced no session, as happens when the cannot-start
    // prompts end without a launch.
    if (sessions.isEmpty()) return null;
    // The last session in the manager's list is taken as the one just started.
    mySession = sessions.get(sessions.size() - 1);
    // Records written before the listener is added are copied first, so await also sees early ones
    // such as the first breakpoint verification.
    myRecords.addAll(mySession.getRecords());
    mySession.addRecordListener(myRecords::add);
    return (JSDebugProcess) mySession.getDebugProcess();
  }

  /** A DevTools endpoint on the port (0: any free one) that answers each /json path with the body the answer gives. */
  private static HttpServer devTools(int port, Answer answer) throws IOException {
    // A backlog of 0 takes the system default; binding the loopback interface keeps the endpoint
    // local.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    // The /json context matches every path under it, so /json/list, /json/version and
    // /json/close/... all reach the answer.
    server.createContext("/json", exchange -> {
      // The length comes from the UTF-8 bytes rather than the string's characters, so a body with
      // non-ASCII text is sent in full.
      byte[] bytes = answer.body(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      // Closing the exchange ends the response; the client would otherwise keep waiting for more
      // data.
      exchange.close();
    });
    server.start();
    return server;
  }

  /**
   * The answer may throw IOException, for example when it forwards the request elsewhere, and the
   * exchange handler passes it on.
   */
  private interface Answer {
    String body(String path) throws IOException;
  }

  private String url(String name) {
    return "file://" + dir.resolve(name);
  }

  /**
   * Takes a one-based line, as labels and records show, and passes line - 1 because the breakpoint
   * API counts from zero: breakAt(2, ...) sets index 1, the var sum line of add. Condition and log
   * may be null. fireBreakpointChanged makes the debugger pick up the values set after the
   * breakpoint was added.
   */
  private XLineBreakpoint<?> breakAt(int line, String condition, String log) {
    XLineBreakpoint<?> b = myBreakpoints.addLineBreakpoint(XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptBreakpointType.class), url("page.js"), line - 1, null);
    ((XLineBreakpointImpl<?>) b).setCondition(condition);
    ((XLineBreakpointImpl<?>) b).setLogExpression(log);
    myBreakpoints.fireBreakpointChanged(b);
    return b;
  }

  /** The next record that starts with the text, skipping others; null when none comes in time. */
  private String await(String start, long seconds) throws InterruptedException {
    // Each poll waits only for the time left, but at least 1 ms, so after the deadline one short
    // poll still runs and its null ends the loop. For example, await("stopped", 10) drops any log
    // or breakpoint record it meets before the stop.
    long end = System.currentTimeMillis() + seconds * 1000;
    for (String r; (r = myRecords.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
      if (r.startsWith(start)) return r;
    }
    return null;
  }

  /**
   * Only meaningful while the session is suspended, so callers first await a stopped record.
   */
  private XStackFrame top() {
    return mySession.getSuspendContext().getActiveExecutionStack().getTopFrame();
  }

  /**
   * Renders the frame into a component and returns its plain text, such as "add(), page.js:2", or
   * "page.js:11" for the anonymous callback that throws.
   */
  private static String label(XStackFrame frame) {
    SimpleColoredComponent c = new SimpleColoredComponent();
    frame.customizePresentation(c);
    return c.getText();
  }

  /**
   * The console text for a value: strings are quoted, as "\"hi\"", arrays show as "Array[3]",
   * objects show their fields.
   */
  private static String shown(XValue value) {
    return DebugConsole.presentation(value);
  }

  /** Name to value of the children a node gets up to its last batch. */
  private static Map<String, XValue> children(java.util.function.Consumer<XCompositeNode> compute) {
    // Keeps children in arrival order; a later child with the same name replaces the earlier one.
    Map<String, XValue> children = new LinkedHashMap<>();
    CompletableFuture<Void> done = new CompletableFuture<>();
    compute.accept(new XCompositeNode() {
      public void addChildren(XValueChildrenList list, boolean last) {
        for (int i = 0; i < list.size(); i++) children.put(list.getName(i), list.getValue(i));
        // Only the batch flagged as last ends the wait; earlier batches just add entries.
        if (last) done.complete(null);
      }

      public void tooManyChildren(int remaining) {
      }

      public void setErrorMessage(String errorMessage) {
        // An error fails the wait, so join rethrows it wrapped and the test fails with that
        // message.
        done.completeExceptionally(new AssertionError(errorMessage));
      }

      // Never obsolete, so the computation is not abandoned partway through.
      public boolean isObsolete() {
        return false;
      }
    });
    // The wait fails after 10 seconds instead of blocking forever.
    done.orTimeout(10, TimeUnit.SECONDS).join();
    return children;
  }

  /**
   * Evaluates the expression in the top frame and returns the shown text of the result, or "error:
   * " followed by the message, such as "error: ReferenceError: nosuch is not defined". Both come
   * back as strings, so tests compare either one with assertEquals.
   */
  private String evaluate(String expression) {
    CompletableFuture<String> result = new CompletableFuture<>();
    top().getEvaluator().evaluate(expression, new XDebuggerEvaluator.XEvaluationCallback() {
      public void evaluated(XValue value) {
        result.complete(shown(value));
      }

      public void errorOccurred(String errorMessage) {
        result.complete("error: " + errorMessage);
      }
    }, null);
    return result.orTimeout(10, TimeUnit.SECONDS).join();
  }

  @Test
  void startsConnectsAndOpensThePage() throws Exception {
    JSDebugProcess process = start();
    // The "views rebuilt" record is taken as the sign that the session is up; after it, the
    // location URL is polled for up to 10 seconds, 100 tries of 100 ms each.
    assertTrue(await("views rebuilt", 20) != null);
    for (int i = 0; i < 100 && !url("page.html").equals(process.getCurrentLocationUrl()); i++) Thread.sleep(100);
    assertEquals(ConnectionStatus.CONNECTED, process.getBrowserConnection().getStatus());
    // The pattern requires a loopback port from 7900 to 7999 in the status message.
    assertTrue(process.getBrowserConnection().getStatusMessage().matches("Connected to 127\\.0\\.0\\.1:79\\d\\d"));
    assertEquals(url("page.html"), process.getCurrentLocationUrl());
  }

  @Test
  void runningChromeWithoutDebugPortAsksAndTheCustomProfileIsUsedNext() throws Exception {
    // A copy of sleep named chrome, kept running for 60 seconds, gives a Chrome-named process that
    // has no debug port open.
    Path chrome = Files.copy(Path.of("/bin/sleep"), dir.resolve("chrome"), StandardCopyOption.COPY_ATTRIBUTES);
    Process running = new ProcessBuilder(chrome.toString(), "60").start();
    int port = freePort();
    // Custom profile off and a chosen port, so the cannot-start prompts have both options to
    // offer.
    chromeSettings().setUseCustomProfile(false);
    chromeSettings().setRemoteShellPort(port);
    PrintStream stdout = System.out;
    InputStream stdin = System.in;
    ByteArrayOutputStream shown = new ByteArrayOutputStream();
    try {
      System.setOut(new PrintStream(shown, true));
      // Three answers for the console prompts that the cannot-start dialog reads.
      System.setIn(new ByteArrayInputStream("0\n1\ny\n".getBytes()));
      // This first attempt produces no session.
      assertNull(start());
      // Stdout is restored before asserting, so failure messages still print.
      System.setOut(stdout);
      // Splitting on the title gives 3 pieces only if it occurs twice, so the dialog was shown two
      // times.
      assertEquals(3, shown.toString().split("Cannot Start JavaScript Debugger").length, shown.toString());
      // Both options come out checked, naming the temp profile path and the chosen port.
      assertTrue(shown.toString().contains("[x] Use custom profile folder: " + dir.resolve("profile") + "\n  [x] Enable remote debugging on port: " + port), shown.toString());
      // The port is saved in chrome.properties under the host config folder.
      assertTrue(Files.readString(Path.of(System.getProperty("host.config"), "chrome.properties")).contains("remoteShellPort=" + port));
      // The second start launches with those settings, connects on that port and leaves the
      // profile folder created.
      JSDebugProcess process = start();
      for (int i = 0; i < 100 && process.getBrowserConnection().getStatus() != ConnectionStatus.CONNECTED; i++) Thread.sleep(100);
      assertEquals("Connected to 127.0.0.1:" + port, process.getBrowserConnection().getStatusMessage());
      assertTrue(Files.isDirectory(dir.resolve("profile")));
    } finally {
      // Streams are restored and the fake chrome killed even when an assertion fails.
      System.setOut(stdout);
      System.setIn(stdin);
      running.destroy();
    }
  }

  @Test
  void browserListeningOnTheProfileOpensThePageAndStops() throws Exception {
    int port = freePort();
    chromeSettings().setEnableRemoteDebug(true);
    chromeSettings().setRemoteShellPort(port);
    // A real headless Chromium already listening with the profile folder and port that the
    // settings name, so the session finds a browser waiting.
    Process browser = new ProcessBuilder("chromium", "--ozone-platform=headless", "--no-sandbox", "--no-first-run", "--disable-background-networking",
      "--user-data-dir=" + dir.resolve("profile"), "--remote-debugging-port=" + port, "about:blank").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    try {
      // Waits up to 10 seconds for the debug port to accept connections before starting.
      for (int i = 0; i < 100 && !ChromeConnectionManagerImpl.canConnectToSocket(port); i++) Thread.sleep(100);
      breakAt(2, null, null);
      start();
      assertEquals("stopped at breakpoint " + url("page.js") + ":2", await("stopped", 20));
    } finally {
      // Chromium runs helper processes, so they are destroyed before the parent, which is then
      // waited for.
      browser.descendants().forEach(ProcessHandle::destroy);
      browser.destroy();
      browser.waitFor();
    }
  }

  @Test
  void browserThatCannotBeStartedGivesTheConnectorsError() {
    // An empty command must fail before any session exists, with the connector's own message.
    BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME).setPath("");
    ExecutionException e = assertThrows(ExecutionException.class, this::start);
    assertEquals("Chrome command line is not specified in Settings | Web Browsers", e.getMessage());
  }

  @Test
  void lineBreakpointOnParameterUrlLogsAndRunsToALine() throws Exception {
    // The log expression a + b gives 1 + 2 = 3 for run's call add(1, 2).
    breakAt(2, null, "a + b");
    start();
    // The breakpoint is set on page.js while the page loads page.js?v=2, and it still has to be
    // verified, so the query does not block the match.
    assertTrue(await("breakpoint", 20).endsWith("verified breakpoint"));
    assertEquals("log: 3", await("log:", 20));
    // A breakpoint with a log expression and no condition still suspends, which the label check
    // depends on.
    await("stopped at breakpoint", 5);
    assertEquals("add(), page.js:2", label(top()));
    ((JSDebugProcess) mySession.getDebugProcess()).runToPosition(
      XDebuggerUtil.getInstance().createPosition(LocalFileSystem.getInstance().findFileByPath(dir.resolve("page.js").toString()), 6));
    assertEquals("stopped", await("stopped", 10));
    assertEquals("run(), page.js:7", label(top()));
  }

  @Test
  void exceptionBreakpointStopsAThrowUntilToggledOff() throws Exception {
    // The event answers only the project data key, with the host project; every other key gets
    // null.
    AnActionEvent event = new AnActionEvent(id -> PlatformDataKeys.PROJECT.getName().equals(id) ? HostProject.INSTANCE : null);
    ToggleExceptionBreakpointAction toggle = new ToggleExceptionBreakpointAction();
    toggle.setSelected(event, true);
    JSDebugProcess process = start();
    assertEquals("stopped at breakpoint All exceptions", await("stopped", 20));
    assertEquals("page.js:11", label(top()));
    toggle.setSelected(event, false);
    process.resume();
    assertNull(await("stopped", 3));
  }

  @Test
  void stepsOverIntoOutAndPauses() throws Exception {
    breakAt(6, null, null);
    JSDebugProcess process = start();
    await("stopped at breakpoint", 20);
    process.startStepInto();
    await("stopped", 10);
    assertEquals("add(), page.js:2", label(top()));
    process.startStepOver();
    await("stopped", 10);
    assertEquals("add(), page.js:3", label(top()));
    process.startStepOut();
    await("stopped", 10);
    assertEquals("run(), page.js:7", label(top()));
    process.resume();
    // A pause right after resume must stop again; only the stopped record is checked, not where it
    // stopped.
    process.startPausing();
    assertEquals("stopped", await("stopped", 10));
  }

  @Test
  void inspectsEvaluatesAndSetsVariables() throws Exception {
    breakAt(2, null, null);
    start();
    await("stopped at breakpoint", 20);
    List<String> frames = new ArrayList<>();
    mySession.getSuspendContext().getActiveExecutionStack().computeStackFrames(0, (list, last) -> list.forEach(f -> frames.add(label(f))));
    assertEquals(List.of("add(), page.js:2", "run(), page.js:6"), frames);
    Map<String, XValue> vars = children(top()::computeChildren);
    assertEquals("1", shown(vars.get("a")));
    // The "global" child of the frame holds the page's globals.
    XValue global = vars.get("global");
    Map<String, XValue> globals = children(global::computeChildren);
    assertEquals("\"hi\"", shown(globals.get("text")));
    assertEquals("Array[3]", shown(globals.get("items")));
    // Array children are named by index, so "1" is the second element.
    assertEquals("\"two\"", shown(children(globals.get("items")::computeChildren).get("1")));
    assertEquals("Object {id=7, name=\"ann\"}", shown(globals.get("user")));
    assertEquals("3", evaluate("a + b"));
    assertEquals("error: ReferenceError: nosuch is not defined", evaluate("nosuch"));
    CompletableFuture<String> set = new CompletableFuture<>();
    // Sets a to 5; the callback yields "modified" or the error text, so either one is asserted.
    vars.get("a").getModifier().setValue("5", new XValueModifier.XModificationCallback() {
      public void valueModified() {
        set.complete("modified");
      }

      public void errorOccurred(String errorMessage) {
        set.complete(errorMessage);
      }
    });
    assertEquals("modified", set.orTimeout(10, TimeUnit.SECONDS).join());
    // With a = 5 and b = 2, a + b is now 7.
    assertEquals("7", evaluate("a + b"));
  }

  @Test
  void scriptsViewListsThePageScript() throws Exception {
    breakAt(2, null, null);
    JSDebugProcess process = start();
    await("stopped at breakpoint", 20);
    RunnerLayoutUi ui = RunnerLayoutUi.Factory.getInstance(HostProject.INSTANCE).create("debug", "Debug", "scripts", process);
    process.registerAdditionalContent(ui);
    // An empty task run on the event thread returns only after the UI work already queued by
    // registerAdditionalContent.
    SwingUtilities.invokeAndWait(() -> { });
    JTree tree = find(ui.findContent("Scripts").getComponent());
    List<String> scripts = new ArrayList<>();
    // The text of each top-level node names a script, its line range and its URL with the query
    // kept.
    for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); i++) scripts.add(tree.getModel().getChild(tree.getModel().getRoot(), i).toString());
    assertTrue(scripts.contains("page.js?v=2 (lines 1-13) " + url("page.js") + "?v=2"), scripts.toString());
  }

  /**
   * Depth-first search that returns the first JTree found; components that are not containers have
   * no children to search.
   */
  private static JTree find(Component c) {
    if (c instanceof JTree) return (JTree) c;
    for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
      JTree found = find(child);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void stopDetachesAndClosingTheTabEndsTheSession() throws Exception {
    JSDebugProcess process = start();
    for (int i = 0; i < 100 && process.getBrowserConnection().getStatus() != ConnectionStatus.CONNECTED; i++) Thread.sleep(100);
    mySession.stop();
    // Stopping writes a "session stopped" record, and the connection must reach DISCONNECTED
    // within 5 seconds.
    assertEquals("session stopped", await("session", 10));
    for (int i = 0; i < 50 && process.getBrowserConnection().getStatus() != ConnectionStatus.DISCONNECTED; i++) Thread.sleep(100);
    assertEquals(ConnectionStatus.DISCONNECTED, process.getBrowserConnection().getStatus());

    // The launched browser is closed first, so the second start launches a new one.
    BrowsersConfiguration.closeLaunchedBrowsers();
    myRecords.clear();
    process = start();
    for (int i = 0; i < 100 && process.getCurrentLocationUrl() == null; i++) Thread.sleep(100);
    // The greedy .*: removes everything up to the last colon of the status message, leaving only
    // the port.
    String port = process.getBrowserConnection().getStatusMessage().replaceAll(".*:", "");
    HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    // The browser's /json/list names its targets; the id of the last one of type page is kept.
    String list = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/json/list")).build(), HttpResponse.BodyHandlers.ofString()).body();
    String id = null;
    for (JsonElement target : JsonParser.parseString(list).getAsJsonArray()) {
      if (target.getAsJsonObject().get("type").getAsString().equals("page")) id = target.getAsJsonObject().get("id").getAsString();
    }
    // Closing that tab through /json/close/<id> must end the session without any other action.
    http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/json/close/" + id)).build(), HttpResponse.BodyHandlers.ofString());
    assertEquals("session stopped", await("session", 10));
  }

  @Test
  void stopClosesTheConnectionWhenDetachFails() throws Exception {
    // a VM whose socket broke: detach throws
    JavascriptVm vm = (JavascriptVm) Proxy.newProxyInstance(JavascriptVm.class.getClassLoader(), new Class<?>[] {JavascriptVm.class}, (proxy, method, args) -> {
      if (method.getName().equals("detach")) throw new IllegalStateException("socket closed");
      // isAttached answers true, so detach is attempted; every other method returns null.
      return method.getName().equals("isAttached") ? true : null;
    });
    // The initializer starts processing, connect reports CONNECTED without opening a socket, and
    // the disconnect and close hooks do nothing.
    V8ConnectionImpl connection = new V8ConnectionImpl() {
      { startProcessing(); }
      protected JavascriptVm getJavascriptVm() { return vm; }
      protected boolean connect() { setStatus(ConnectionStatus.CONNECTED, null); return true; }
      protected void onDisconnected() { }
      protected void onClosed() { }
    };
    for (int i = 0; i < 50 && connection.getStatus() != ConnectionStatus.CONNECTED; i++) Thread.sleep(100);
    CompletableFuture<String> closed = new CompletableFuture<>();
    // The callback must still run even though detach threw.
    connection.detachAndClose(() -> closed.complete("closed"));
    // completeOnTimeout turns a missing callback into "open", so the assertion names the failure
    // instead of hanging.
    assertEquals("closed", closed.completeOnTimeout("open", 5, TimeUnit.SECONDS).join());
    assertEquals(ConnectionStatus.DISCONNECTED, connection.getStatus());
  }

  @Test
  void attachFailingAtOnceIsRetriedAndTheNewConnectionStays() throws Exception {
    int port = freePort();
    Process browser = new ProcessBuilder("chromium", "--ozone-platform=headless", "--no-sandbox", "--no-first-run", "--disable-background-networking",
      "--user-data-dir=" + dir.resolve("profile"), "--remote-debugging-port=" + port, "about:blank").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    // the browser's DevTools endpoint, but the first list with the start page offers a socket that refuses
    AtomicInteger lists = new AtomicInteger();
    // A port released at once, so connections to it are refused.
    int refusing = freePort();
    // Every /json path is forwarded to the real browser and its body returned, changed only in the
    // one case below.
    HttpServer server = devTools(0, path -> {
      String body = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().sendAsync(
        HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(), HttpResponse.BodyHandlers.ofString()).join().body();
      // Only the first list whose body holds a file: URL, the opened page, is changed; lists
      // counts such lists so later ones pass through. The pattern allows a space after the colon.
      boolean first = path.equals("/json/list") && body.matches("(?s).*\"url\": ?\"file:.*") && lists.getAndIncrement() == 0;
      // Pointing the socket URLs at the refusing port makes the first attach fail at once.
      return first ? body.replace(":" + port + "/", ":" + refusing + "/") : body;
    });
    try {
      for (int i = 0; i < 100 && !ChromeConnectionManagerImpl.canConnectToSocket(port); i++) Thread.sleep(100);
      chromeSettings().setEnableRemoteDebug(true);
      // The connector talks to the proxy's port, not the browser's.
      chromeSettings().setRemoteShellPort(server.getAddress().getPort());
      JSDebugProcess process = start();
      for (int i = 0; i < 100 && process.getBrowserConnection().getStatus() != ConnectionStatus.CONNECTED; i++) Thread.sleep(100);
      // No session record within 5 seconds means the session did not end, and the retried
      // connection stays CONNECTED.
      assertNull(await("session", 5));
      assertEquals(ConnectionStatus.CONNECTED, process.getBrowserConnection().getStatus());
    } finally {
      server.stop(0);
      browser.descendants().forEach(ProcessHandle::destroy);
      browser.destroy();
      browser.waitFor();
    }
  }

  @Test
  void falseConditionDoesNotStopAndAReloadedParameterScriptKeepsItsBreakpoint() throws Exception {
    breakAt(3, "sum > 5", null);
    breakAt(2, null, null);
    start();
    assertEquals("stopped at breakpoint " + url("page.js") + ":2", await("stopped", 20));
    assertEquals("3", evaluate("a + b"));
    // The reload is scheduled with setTimeout 0, so it runs after the page is resumed rather than
    // during evaluation.
    evaluate("setTimeout(function () { location.reload(); }, 0)");
    ((JSDebugProcess) mySession.getDebugProcess()).resume();
    String next = await("stopped", 20);
    assertEquals("stopped at breakpoint " + url("page.js") + ":2", next);
    // No record of the session may contain "invalid".
    assertFalse(mySession.getRecords().stream().anyMatch(r -> r.contains("invalid")), mySession.getRecords().toString());
  }

  @Test
  void servedPageNeedsARemoteUrlAndInvalidFramesShowOneBasedLines() throws Exception {
    // Serves each request path from the file of the same name in the temp folder, so the page
    // loads over HTTP.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // getPath leaves out the query, and substring(1) drops the leading slash, so /page.js?v=2
      // reads page.js.
      byte[] bytes = Files.readAllBytes(dir.resolve(exchange.getRequestURI().getPath().substring(1)));
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    String served = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    try {
      AnActionEvent event = new AnActionEvent(id -> PlatformDataKeys.PROJECT.getName().equals(id) ? HostProject.INSTANCE : null);
      new ToggleExceptionBreakpointAction().setSelected(event, true);
      XLineBreakpoint<?> breakpoint = breakAt(2, null, null);
      JSDebugProcess process = start(served + "page.html");
      // The breakpoint names a file URL while the script loads over HTTP, so it is reported
      // invalid until a remote URL is set.
      assertEquals("breakpoint " + url("page.js") + ":2: invalid breakpoint Remote URL isn't specified", await("breakpoint", 20));
      assertEquals("stopped at breakpoint All exceptions", await("stopped", 20));
      assertEquals(served + "page.js?v=2:11", label(top()));
      assertEquals("Remote URL isn't specified", ((XBreakpointBase<?>) breakpoint).getErrorMessage());
      // The dialog reads its answer from the console text, mapping the local page.js to its served
      // URL.
      TestDebugProcess.withConsole(served + "page.js\n", () -> process.getRemoteUrlMappingHelper().showSetRemoteUrlDialog(
        LocalFileSystem.getInstance().findFileByPath(dir.resolve("page.js").toString())));
      evaluate("setTimeout(run, 0)");
      process.resume();
      assertEquals("stopped at breakpoint " + url("page.js") + ":2", await("stopped", 20));
      assertEquals("add(), page.js:2", label(top()));
    } finally {
      server.stop(0);
    }
  }

  @Test
  void debugConsoleLogsWithoutStoppingAnswersBadArgumentsStepsIntoTheChosenCallAndOpensAScript() throws Exception {
    String script = "function add(a, b) {\n  return a + b;\n}\nfunction f(x) { return x * 2; }\nfunction g(x) { return x + 1; }\nfunction loop() {\n"
                    + "  var sum = 0;\n  for (var i = 0; i < 3; i++) {\n    sum = add(sum, i);\n  }\n  var v = f(1) + g(2);\n}\nsetTimeout(loop, 1000);\n";
    Files.writeString(dir.resolve("loop.js"), script);
    Files.writeString(dir.resolve("loop.html"), "<html><body><script src=\"loop.js\"></script></body></html>");
    String js = dir.resolve("loop.js").toString();
    // One console command per line: break without a line and vars 9 are malformed, nothere.js
    // names no file, smart followed by 2 picks the second call on the line, and scripts 1 ends
    // with the script opened.
    String input = String.join("\n", "log " + js + " 9 \"i=\" + i", "break " + js + " 11", "break " + js, "vars 9", "remote-url nothere.js",
                               "run-to nothere.js 3", "smart", "2", "scripts 1", "");
    String printed = TestDebugProcess.withConsole(input, () -> DebugConsole.run(dir.resolve("loop.html").toString(), System.out));
    assertEquals(List.of("error: bad arguments: break " + js, "log: i=0", "log: i=1", "log: i=2", "stopped at breakpoint file://" + js + ":11",
                         "  at loop(), loop.js:11", "error: bad arguments: vars 9", "error: no file nothere.js", "error: no file nothere.js",
                         "  1. f", "  2. g", "stopped", "  at g(), loop.js:5", "opened " + js),
                 printed.lines().filter(l -> l.matches("(log|stopped|  at|error|  \\d\\.|opened).*")).toList(), printed);
    // Opening a script prints its path followed by the whole file text.
    assertTrue(printed.contains("opened " + js + "\n" + script), printed);
  }

  @Test
  void failedAttachEndsTheSession() throws Exception {
    // a DevTools endpoint whose pages offer no debugger connection (another client holds them)
    HttpServer server = devTools(7930, path -> {
      List<String> tabs = new ArrayList<>();
      try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
        // Every temp-directory file named like chrome*.html becomes a page tab with only a type
        // and a file URL.
        files.filter(f -> f.getFileName().toString().matches("chrome.*\\.html")).forEach(f -> tabs.add("{\"type\":\"page\",\"url\":\"file://" + f + "\"}"));
      }
      // Only /json/list gets the tabs; any other path gets an empty object.
      return path.equals("/json/list") ? "[" + String.join(",", tabs) + "]" : "{}";
    });
    try {
      // The command true exits at once, so no real browser serves the page.
      BrowsersConfiguration.getInstance().getBrowserSettings(BrowsersConfiguration.BrowserFamily.CHROME).setPath("true");
      JSDebugProcess process = start();
      // The session must stop on its own within 15 seconds and leave the connection DISCONNECTED.
      assertEquals("session stopped", await("session", 15));
      assertEquals(ConnectionStatus.DISCONNECTED, process.getBrowserConnection().getStatus());
    } finally {
      server.stop(0);
    }
  }
}
