// Stand-in for the host IDE platform's extension registry: reads the plug-in's META-INF/plugin.xml
// and the host's own registrations, and creates the registered classes on demand.
package host;

import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Registry {
    private static List<Element> ourEntries;
    private static final List<String> ourProjectComponents = new ArrayList<>();
    private static final Map<Element, Object> ourInstances = new HashMap<>();

    private Registry() {
    }

    private static synchronized List<Element> entries() {
        if (ourEntries == null) {
            ourEntries = new ArrayList<>();
            try (InputStream in = Registry.class.getResourceAsStream("/META-INF/plugin.xml")) {
                read(in);
                read(new ByteArrayInputStream(HostExtensions.XML.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the registrations", e);
            }
        }
        return ourEntries;
    }

    /**
     * Keeps each registration with its extension point in the attribute "ep" (a declared extension
     * point gets "extensionPoint"), and the project components' classes.
     */
    private static void read(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("project-components")) {
                NodeList classes = ((Element) n).getElementsByTagName("implementation-class");
                for (int i = 0; i < classes.getLength(); i++) ourProjectComponents.add(classes.item(i).getTextContent().trim());
            }
            if (!(n instanceof Element) || !n.getNodeName().startsWith("extension")) continue;
            String ns = ((Element) n).getAttribute("defaultExtensionNs");
            for (Node e = n.getFirstChild(); e != null; e = e.getNextSibling()) {
                if (!(e instanceof Element)) continue;
                ((Element) e).setAttribute("ep", n.getNodeName().equals("extensions") ? ns + "." + e.getNodeName() : "extensionPoint");
                ourEntries.add((Element) e);
            }
        }
    }

    /** The instances registered on an extension point, in the order of plugin.xml. */
    public static List<Object> extensions(String extensionPoint) {
        List<Object> result = new ArrayList<>();
        for (Element e : entries()) {
            if (e.getAttribute("ep").equals(extensionPoint)) result.add(instance(e));
        }
        return result;
    }

    /** The instances registered on an extension point whose attribute has the given value, in the order of plugin.xml. */
    public static List<Object> extensions(String extensionPoint, String attribute, String value) {
        List<Object> result = new ArrayList<>();
        for (Element e : entries()) {
            if (e.getAttribute("ep").equals(extensionPoint) && e.getAttribute(attribute).equals(value)) result.add(instance(e));
        }
        return result;
    }

    /** The first instance registered on an extension point whose attribute has the given value, or null. */
    public static Object extension(String extensionPoint, String attribute, String value) {
        for (Element e : entries()) {
            if (e.getAttribute("ep").equals(extensionPoint) && e.getAttribute(attribute).equals(value)) return instance(e);
        }
        return null;
    }

    /** The first instance registered on an extension point whose ';'-separated attribute lists the value, or null. */
    public static Object extensionWithListedValue(String extensionPoint, String attribute, String value) {
        for (Element e : entries()) {
            if (e.getAttribute("ep").equals(extensionPoint) && List.of(e.getAttribute(attribute).split(";")).contains(value)) return instance(e);
        }
        return null;
    }

    /** The instances registered on an extension point; one that cannot be created is reported on standard error and left out. */
    public static List<Object> loadableExtensions(String extensionPoint) {
        List<Object> result = new ArrayList<>();
        for (Element e : entries()) {
            if (!e.getAttribute("ep").equals(extensionPoint)) continue;
            try {
                result.add(instance(e));
            } catch (IllegalStateException ex) {
                Throwable cause = ex;
                while (cause.getCause() != null) cause = cause.getCause();
                System.err.println(ex.getMessage() + ": " + cause.getMessage() + "; going on without it");
            }
        }
        return result;
    }

    /**
     * The interface a declared extension point names, or null: {@code <extensionPoints><extensionPoint
     * name interface/>}, the name taken after "com.intellij.".
     */
    public static Class<?> extensionPointInterface(String extensionPoint) {
        String name = attributeOf("extensionPoint", "name", extensionPoint.replaceFirst("^com\\.intellij\\.", ""), "interface");
        try {
            return name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("cannot load " + name, e);
        }
    }

    /** Another attribute of the first registration on the extension point whose attribute has the given value, or null. */
    public static String attributeOf(String extensionPoint, String attribute, String value, String wanted) {
        for (Element e : entries()) {
            if (e.getAttribute("ep").equals(extensionPoint) && e.getAttribute(attribute).equals(value)) return e.getAttribute(wanted);
        }
        return null;
    }

    /** New instances of the registered project components, each made with the project. */
    public static List<Object> createProjectComponents(Project project) {
        entries();
        List<Object> result = new ArrayList<>();
        for (String name : ourProjectComponents) {
            try {
                result.add(Class.forName(name).getConstructor(Project.class).newInstance(project));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create " + name, ex);
            }
        }
        return result;
    }

    /**
     * A class's instance: its public static field named by fieldName, or a new one made with its
     * no-argument constructor, else with its first constructor given a new instance of each parameter type.
     */
    private static synchronized Object instance(Element e) {
        // not computeIfAbsent: creating one extension may look up others
        Object instance = ourInstances.get(e);
        if (instance == null) {
            String name = e.hasAttribute("implementationClass") ? e.getAttribute("implementationClass") : e.getAttribute("implementation");
            try {
                Class<?> aClass = Class.forName(name);
                instance = e.hasAttribute("fieldName") ? aClass.getField(e.getAttribute("fieldName")).get(null)
                        : newInstance(aClass);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot create " + name, ex);
            }
            ourInstances.put(e, instance);
        }
        return instance;
    }

    private static Object newInstance(Class<?> aClass) throws ReflectiveOperationException {
        Constructor<?> constructor = aClass.getDeclaredConstructors()[0];
        for (Constructor<?> c : aClass.getDeclaredConstructors()) if (c.getParameterCount() == 0) constructor = c;
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) arguments[i] = newInstance(constructor.getParameterTypes()[i]);
        return constructor.newInstance(arguments);
    }
}
