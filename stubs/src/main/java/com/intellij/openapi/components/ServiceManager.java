// Stand-in for the host IDE platform's services: the project services registered in plugin.xml as
// <projectService serviceImplementation="..."/>, one instance each, made with the project, and the
// application services registered as <applicationService serviceInterface="..." serviceImplementation="..."/>.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;
import host.Registry;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    /**
     * One map holds both kinds of service, keyed by class alone, so a project service made for one
     * project is returned for every project, while the platform keeps one instance per project.
     */
    private static final Map<Class<?>, Object> ourServices = new HashMap<>();

    private ServiceManager() {
    }

    /** The application service of the class, made on first use. */
    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = ourServices.get(serviceClass);
        if (service == null) {
            String name = Registry.attributeOf("com.intellij.applicationService", "serviceInterface", serviceClass.getName(), "serviceImplementation");
            if (name == null) throw new IllegalStateException("no application service is registered for " + serviceClass.getName());
            try {
                service = Class.forName(name).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
            ourServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    public static synchronized <T> T getService(Project project, Class<T> serviceClass) {
        Object service = ourServices.get(serviceClass);
        if (service == null) {
            String name = Registry.attributeOf("com.intellij.projectService", "serviceImplementation", serviceClass.getName(), "serviceImplementation");
            if (name == null) throw new IllegalStateException("no project service is registered for " + serviceClass.getName());
            try {
                Class<?> aClass = Class.forName(name);
                try {
                    service = aClass.getConstructor(Project.class).newInstance(project);
                } catch (NoSuchMethodException e) {
                    service = aClass.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
            ourServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
