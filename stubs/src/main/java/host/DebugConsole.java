// Stand-in for the host IDE platform's debugger window, on the launcher's console: it runs the remote
// debug configuration of a page through the registered type and runner, prints what the session records,
// and takes the debugger's actions as commands from standard input, one a line (lines 1-based).
package host;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.ide.browsers.BrowsersConfiguration;
import com.intellij.javascript.debugger.actions.ToggleExceptionBreakpointAction;
import com.intellij.javascript.debugger.breakpoints.JavaScriptBreakpointType;
import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointType;
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfigurationBase;
import com.intellij.javascript.debugger.impl.JSDebugProcess;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.util.NotNullFunction;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;
import com.intellij.xdebugger.stepping.XSmartStepIntoVariant;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DebugConsole {
    /** How long a command waits for the debuggee to stop or the session to end. */
    private static final long WAIT_SECONDS = 5;

    private final PrintStream myOut;
    private final XBreakpointManager myBreakpoints = XDebuggerManager.getInstance(HostProject.INSTANCE).getBreakpointManager();
    private final LinkedBlockingQueue<String> myStops = new LinkedBlockingQueue<>();
    private XDebugSession mySession;

    private DebugConsole(PrintStream out) {
        myOut = out;
    }

    /** Runs the console on the page (a file or a URL) until its commands end. */
    public static void run(String page, PrintStream out) {
        DebugConsole console = new DebugConsole(out);
        try {
            console.start(page);
        } catch (ExecutionException e) {
            out.println("error: " + e.getMessage());
        } finally {
            BrowsersConfiguration.closeLaunchedBrowsers();
        }
    }

    private void start(String page) throws ExecutionException {
        String url = page.contains("://") ? page : fileUrl(page);
        if (!page.contains("://") && HostProject.INSTANCE.getBaseDir() == null) {
            HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(Path.of(page).toAbsolutePath().getParent().toString()));
        }
        String line = Console.readLine();
        // the breakpoint commands before any other are set before the session starts
        while (line != null && line.matches("(break|log|unbreak|exception|toggle-exceptions)\\b.*")) {
            command(line);
            line = Console.readLine();
        }
        // Takes the first registered configuration type and program runner, whereas in the
        // platform the user's chosen configuration and executor decide which ones run.
        ConfigurationType type = (ConfigurationType) Registry.extensions("com.intellij.configurationType").get(0);
        JavaScriptDebugConfigurationBase configuration =
                (JavaScriptDebugConfigurationBase) type.getConfigurationFactories()[0].createTemplateConfiguration(HostProject.INSTANCE);
        configuration.getSettings().setFileUrl(url);
        // The browser engine is fixed to Chrome here, whereas the platform's JavaScript debug
        // configuration lets the user choose the browser.
        configuration.getSettings().setEngineId("chrome");
        ((ProgramRunner) Registry.extensions("com.intellij.programRunner").get(0)).execute(configuration);
        List<XDebugSession> sessions = XDebuggerManager.getInstance(HostProject.INSTANCE).getDebugSessions();
        if (sessions.isEmpty()) {
            println("no session: the debugger was not started");
            return;
        }
        mySession = sessions.get(sessions.size() - 1);
        JSDebugProcess process = (JSDebugProcess) mySession.getDebugProcess();
        process.getBrowserConnection().addListener(status -> println("status: " + status + ", " + process.getBrowserConnection().getStatusMessage()), process);
        println("status: " + process.getBrowserConnection().getStatus() + ", " + process.getBrowserConnection().getStatusMessage());
        for (String record : mySession.getRecords()) onRecord(record);
        mySession.addRecordListener(this::onRecord);
        waitForStop();
        for (; line != null && !mySession.isStopped(); line = Console.readLine()) command(line);
        if (!mySession.isStopped()) command("stop");
    }

    private synchronized void println(String text) {
        myOut.println(text);
    }

    /** Prints what the session records; a stop with the top frame. */
    private void onRecord(String record) {
        println(record);
        if (record.startsWith("stopped")) {
            XStackFrame top = mySession.getSuspendContext().getActiveExecutionStack().getTopFrame();
            println("  at " + label(top));
        }
        if (record.startsWith("stopped") || record.equals("session stopped")) myStops.add(record);
    }

    private void waitForStop() {
        try {
            myStops.clear();
            // Blocks for up to WAIT_SECONDS for a stop and then goes on regardless; the platform's
            // debugger window does not wait but updates whenever the debuggee stops.
            myStops.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs one command; a bad argument gets a one-line message and the session goes on. */
    private void command(String line) {
        try {
            execute(line);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            println("error: bad arguments: " + line.trim());
        } catch (IllegalArgumentException e) {
            println("error: " + e.getMessage());
        }
    }

    private void execute(String line) {
        String[] words = line.trim().split("\\s+", 4);
        JSDebugProcess process = mySession == null ? null : (JSDebugProcess) mySession.getDebugProcess();
        switch (words[0]) {
            case "break", "log" -> {
                XLineBreakpoint<?> breakpoint = myBreakpoints.addLineBreakpoint(
                        XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptBreakpointType.class), fileUrl(words[1]), Integer.parseInt(words[2]) - 1, null);
                if (words.length > 3 && words[0].equals("break")) ((XLineBreakpointImpl<?>) breakpoint).setCondition(words[3]);
                if (words[0].equals("log")) {
                    breakpoint.setLogExpression(line.trim().split("\\s+", 4)[3]);
                    breakpoint.setSuspendPolicy(SuspendPolicy.NONE);
                }
                myBreakpoints.fireBreakpointChanged(breakpoint);
            }
            case "unbreak" -> {
                for (XBreakpoint<?> b : myBreakpoints.getAllBreakpoints()) {
                    if (b instanceof XLineBreakpoint && ((XLineBreakpoint<?>) b).getFileUrl().equals(fileUrl(words[1]))
                            && ((XLineBreakpoint<?>) b).getLine() == Integer.parseInt(words[2]) - 1) myBreakpoints.removeBreakpoint(b);
                }
            }
            case "exception" -> XBreakpointType.EXTENSION_POINT_NAME.findExtension(JavaScriptExceptionBreakpointType.class).addBreakpoint(HostProject.INSTANCE, null);
            case "toggle-exceptions" -> {
                ToggleExceptionBreakpointAction action = new ToggleExceptionBreakpointAction();
                // The event's data context answers only the project key, with null for every other
                // id, unlike the platform, whose events carry the data of the focused component.
                AnActionEvent event = new AnActionEvent(id -> PlatformDataKeys.PROJECT.getName().equals(id) ? HostProject.INSTANCE : null);
                action.update(event);
                if (event.getPresentation().isEnabled()) action.setSelected(event, !action.isSelected(event));
                println("exception breakpoints " + (action.isSelected(event) ? "on" : "off"));
            }
            case "resume", "over", "into", "out", "pause", "run-to", "smart" -> {
                myStops.clear();
                switch (words[0]) {
                    case "resume" -> process.resume();
                    case "over" -> process.startStepOver();
                    case "into" -> process.startStepInto();
                    case "out" -> process.startStepOut();
                    case "pause" -> process.startPausing();
                    case "smart" -> {
                        if (!smartStepInto(process)) return;
                    }
                    default -> process.runToPosition(XDebuggerUtil.getInstance().createPosition(file(words[1]), Integer.parseInt(words[2]) - 1));
                }
                try {
                    if (myStops.poll(WAIT_SECONDS, TimeUnit.SECONDS) == null) println("running");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "frames", "vars", "eval", "set" -> {
                if (frames().isEmpty()) println("not suspended");
                else inspect(words, line);
            }
            case "scripts" -> {
                RunnerLayoutUi ui = RunnerLayoutUi.Factory.getInstance(HostProject.INSTANCE).create("debug", "Debug", "scripts", process);
                process.registerAdditionalContent(ui);
                JTree tree = find(ui.findContent("Scripts").getComponent(), JTree.class);
                try {
                    SwingUtilities.invokeAndWait(() -> { });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                TreeModel model = tree.getModel();
                if (words.length > 1) {
                    // the N-th script chosen as Enter does
                    tree.setSelectionPath(new TreePath(new Object[]{model.getRoot(), model.getChild(model.getRoot(), Integer.parseInt(words[1]) - 1)}));
                    // The platform gets Enter from the keyboard through the focused tree; here a
                    // KEY_PRESSED event is handed straight to the tree's key listeners, bypassing
                    // focus and the event queue.
                    KeyEvent enter = new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
                    for (KeyListener listener : tree.getKeyListeners()) listener.keyPressed(enter);
                }
                else for (int i = 0; i < model.getChildCount(model.getRoot()); i++) println((i + 1) + " " + model.getChild(model.getRoot(), i));
            }
            case "remote-url" -> process.getRemoteUrlMappingHelper().showSetRemoteUrlDialog(file(words[1]));
            case "stop" -> {
                myStops.clear();
                mySession.stop();
                try {
                    myStops.poll(WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            default -> println("unknown command: " + line);
        }
    }

    /** The commands on a stop: frames, variables, evaluation and setting a variable. */
    private void inspect(String[] words, String line) {
        List<XStackFrame> frames = frames();
        switch (words[0]) {
            case "frames" -> {
                for (int i = 0; i < frames.size(); i++) println(i + " " + label(frames.get(i)));
            }
            case "vars" -> {
                XStackFrame frame = frames.get(words.length > 1 ? Integer.parseInt(words[1]) : 0);
                for (Child child : children(frame::computeChildren)) printValue(child.name, child.value, "  ", !child.name.equals("global"));
            }
            case "eval" -> {
                CompletableFuture<String> result = new CompletableFuture<>();
                frames.get(0).getEvaluator().evaluate(line.trim().substring(4).trim(), new XDebuggerEvaluator.XEvaluationCallback() {
                    public void evaluated(XValue value) {
                        result.complete(presentation(value));
                    }

                    public void errorOccurred(String errorMessage) {
                        result.complete("error: " + errorMessage);
                    }
                }, null);
                println(await(result));
            }
            case "set" -> {
                CompletableFuture<String> result = new CompletableFuture<>();
                XValueModifier modifier = null;
                for (Child child : children(frames.get(0)::computeChildren)) {
                    if (child.name.equals(words[1])) modifier = child.value.getModifier();
                }
                if (modifier == null) {
                    println("error: no variable " + words[1] + " to set");
                    return;
                }
                modifier.setValue(line.trim().split("\\s+", 3)[2], new XValueModifier.XModificationCallback() {
                    public void valueModified() {
                        result.complete(words[1] + " set");
                    }

                    public void errorOccurred(String errorMessage) {
                        result.complete("error: " + errorMessage);
                    }
                });
                println(await(result));
            }
        }
    }

    private static String fileUrl(String path) {
        return "file://" + Path.of(path).toAbsolutePath().normalize();
    }

    private static VirtualFile file(String path) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Path.of(path).toAbsolutePath().normalize().toString());
        if (file == null) throw new IllegalArgumentException("no file " + path);
        return file;
    }

    /** Asks which call on the top frame's line to step into and starts it; false when not suspended, none or cancelled. */
    @SuppressWarnings("unchecked")
    private boolean smartStepInto(JSDebugProcess process) {
        List<XStackFrame> frames = frames();
        XSourcePosition position = frames.isEmpty() ? null : frames.get(0).getSourcePosition();
        XSmartStepIntoHandler<XSmartStepIntoVariant> handler = (XSmartStepIntoHandler<XSmartStepIntoVariant>) process.getSmartStepIntoHandler();
        List<XSmartStepIntoVariant> variants = position == null ? List.of() : handler.computeSmartStepVariants(position);
        println(frames.isEmpty() ? "not suspended" : variants.isEmpty() ? "no call to step into" : "Step into:");
        for (int i = 0; i < variants.size(); i++) println("  " + (i + 1) + ". " + variants.get(i).getText());
        String answer = variants.isEmpty() ? null : Console.readLine();
        for (int i = 0; answer != null && i < variants.size(); i++) {
            if (answer.trim().equals(String.valueOf(i + 1)) || answer.trim().equals(variants.get(i).getText())) {
                handler.startStepInto(variants.get(i));
                return true;
            }
        }
        return false;
    }

    private List<XStackFrame> frames() {
        List<XStackFrame> frames = new ArrayList<>();
        if (mySession.getSuspendContext() == null) return frames;
        XExecutionStack stack = mySession.getSuspendContext().getActiveExecutionStack();
        stack.computeStackFrames(0, (list, last) -> frames.addAll(list));
        return frames;
    }

    private static String label(XStackFrame frame) {
        SimpleColoredComponent component = new SimpleColoredComponent();
        frame.customizePresentation(component);
        return component.getText();
    }

    private record Child(String name, XValue value) {
    }

    /** The children a node receives, up to its last batch. */
    private List<Child> children(java.util.function.Consumer<XCompositeNode> compute) {
        List<Child> children = new ArrayList<>();
        CompletableFuture<String> done = new CompletableFuture<>();
        compute.accept(new XCompositeNode() {
            public void addChildren(XValueChildrenList list, boolean last) {
                synchronized (children) {
                    for (int i = 0; i < list.size(); i++) children.add(new Child(list.getName(i), list.getValue(i)));
                }
                if (last) done.complete("");
            }

            // The platform shows a link to load the remaining children; here the listing simply
            // ends with the children received so far.
            public void tooManyChildren(int remaining) {
                done.complete("");
            }

            public void setErrorMessage(String errorMessage) {
                done.complete("error: " + errorMessage);
            }

            // Always false, so a computation never learns that its node is gone; in the platform a
            // node turns obsolete once its tree is rebuilt or closed.
            public boolean isObsolete() {
                return false;
            }
        });
        String error = await(done);
        if (!error.isEmpty()) println(error);
        synchronized (children) {
            return new ArrayList<>(children);
        }
    }

    /** A value's shown text: the presenter's or the value's, with its type when given. */
    public static String presentation(XValue value) {
        CompletableFuture<String> text = new CompletableFuture<>();
        value.computePresentation(new XValueNode() {
            public void setPresentation(Icon icon, String type, String shown, NotNullFunction<String, String> presenter, boolean hasChildren) {
                text.complete(presenter != null ? presenter.fun(shown) : shown);
            }

            public void setPresentation(Icon icon, String type, String separator, String shown, boolean hasChildren) {
                text.complete(shown);
            }

            // Ignored, so no full value can be fetched and only the shown text is printed; the
            // platform offers a link that loads the full value.
            public void setFullValueEvaluator(XFullValueEvaluator evaluator) {
            }
        }, XValuePlace.TREE);
        // A presentation set later from another thread is lost and the text is empty, whereas the
        // platform's tree updates the node whenever the presentation arrives.
        return text.getNow("");
    }

    /** A value with its presentation, then its children one level down. */
    private void printValue(String name, XValue value, String indent, boolean expand) {
        println(indent + name + " = " + presentation(value));
        // Only one level below a top-level variable is printed; the platform expands nodes on
        // demand to any depth.
        if (!expand || !indent.equals("  ")) return;
        for (Child child : children(value::computeChildren)) printValue(child.name, child.value, indent + "  ", true);
    }

    private static String await(CompletableFuture<String> future) {
        try {
            return future.get(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            return "error: no answer";
        }
    }

    private static <T> T find(Component component, Class<T> aClass) {
        if (aClass.isInstance(component)) return aClass.cast(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, aClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
