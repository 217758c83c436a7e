// Stand-in for the host IDE platform's serializer of beans to XML and back. A bean's properties are
// its getter and setter pairs, in the order of their names; the annotations choose the form:
// @Attribute("a") an attribute; @Tag("t") (else the property's name) an element holding the value
// as text, a bean as its own element, or a collection's items; @Property(surroundWithTag = false)
// no element of the property's own; @AbstractCollection the items' "collection" element and the
// element name of plain items. A bean's own element is named by its class's @Tag, else the class's
// simple name.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the platform serializer, which reads and writes JDOM elements, this stub works on
 * org.w3c.dom elements, and it binds only getter and setter pairs as properties, where the
 * platform also binds public fields.
 */
public final class XmlSerializer {
    private XmlSerializer() {
    }

    public static Element serialize(Object bean) {
        try {
            return serialize(bean, DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element serialize(Object bean, Document document) {
        Element element = document.createElement(tagName(bean.getClass()));
        serializeInto(bean, element);
        return element;
    }

    /** Writes the bean's properties into the element. */
    public static void serializeInto(Object bean, Element element) {
        Document document = element.getOwnerDocument();
        for (Method getter : getters(bean.getClass())) {
            Object value = invoke(getter, bean);
            if (value == null) continue;
            Attribute attribute = getter.getAnnotation(Attribute.class);
            if (attribute != null) {
                element.setAttribute(attribute.value(), String.valueOf(value));
                continue;
            }
            Element container = element;
            if (surround(getter)) element.appendChild(container = document.createElement(tag(getter)));
            if (value instanceof Collection) {
                AbstractCollection annotation = getter.getAnnotation(AbstractCollection.class);
                if (annotation == null || annotation.surroundWithTag()) container.appendChild(container = document.createElement("collection"));
                for (Object item : (Collection<?>) value) {
                    Element itemElement;
                    if (isPlain(item.getClass())) {
                        itemElement = document.createElement(annotation == null ? "item" : annotation.elementTag());
                        itemElement.setTextContent(String.valueOf(item));
                    } else {
                        itemElement = serialize(item, document);
                    }
                    container.appendChild(itemElement);
                }
            } else if (isPlain(value.getClass())) {
                container.setTextContent(String.valueOf(value));
            } else {
                container.appendChild(serialize(value, document));
            }
        }
    }

    /** A new bean of the class with the element's properties. */
    public static <T> T deserialize(Element element, Class<T> beanClass) {
        try {
            T bean = beanClass.getDeclaredConstructor().newInstance();
            deserializeInto(bean, element);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + beanClass.getName(), e);
        }
    }

    /** Sets the properties of the bean that the element holds; the others keep their values. */
    private static void deserializeInto(Object bean, Element element) {
        for (Method getter : getters(bean.getClass())) {
            Class<?> type = getter.getReturnType();
            Attribute attribute = getter.getAnnotation(Attribute.class);
            if (attribute != null) {
                if (element.hasAttribute(attribute.value())) set(bean, getter, parse(element.getAttribute(attribute.value()), type));
                continue;
            }
            Element container = surround(getter) ? child(element, tag(getter)) : element;
            if (container == null) continue;
            if (Collection.class.isAssignableFrom(type)) {
                AbstractCollection annotation = getter.getAnnotation(AbstractCollection.class);
                if (annotation == null || annotation.surroundWithTag()) container = child(container, "collection");
                Class<?> itemClass = (Class<?>) ((ParameterizedType) getter.getGenericReturnType()).getActualTypeArguments()[0];
                String itemTag = !isPlain(itemClass) ? tagName(itemClass) : annotation == null ? "item" : annotation.elementTag();
                List<Object> items = new ArrayList<>();
                for (Node n = container == null ? null : container.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && n.getNodeName().equals(itemTag)) {
                        items.add(isPlain(itemClass) ? parse(n.getTextContent(), itemClass) : deserialize((Element) n, itemClass));
                    }
                }
                set(bean, getter, items);
            } else if (isPlain(type)) {
                set(bean, getter, parse(container.getTextContent(), type));
            } else {
                Element beanElement = child(container, tagName(type));
                if (beanElement != null) set(bean, getter, deserialize(beanElement, type));
            }
        }
    }

    private static List<Method> getters(Class<?> beanClass) {
        List<Method> getters = new ArrayList<>();
        for (Method method : beanClass.getMethods()) {
            if (method.getDeclaringClass() != Object.class && method.getParameterCount() == 0 && setter(beanClass, method) != null) getters.add(method);
        }
        getters.sort(Comparator.comparing(XmlSerializer::propertyName));
        return getters;
    }

    private static String propertyName(Method getter) {
        String name = getter.getName();
        return Introspector.decapitalize(name.substring(name.startsWith("is") ? 2 : name.startsWith("get") ? 3 : 0));
    }

    private static Method setter(Class<?> beanClass, Method getter) {
        String name = getter.getName();
        if (!name.startsWith("get") && !name.startsWith("is")) return null;
        try {
            return beanClass.getMethod("set" + name.substring(name.startsWith("is") ? 2 : 3), getter.getReturnType());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static boolean surround(Method getter) {
        Property property = getter.getAnnotation(Property.class);
        return property == null || property.surroundWithTag();
    }

    private static String tag(Method getter) {
        Tag tag = getter.getAnnotation(Tag.class);
        return tag != null ? tag.value() : propertyName(getter);
    }

    private static String tagName(Class<?> beanClass) {
        Tag tag = beanClass.getAnnotation(Tag.class);
        return tag != null ? tag.value() : beanClass.getSimpleName();
    }

    /**
     * Only primitives, String, Boolean, Integer and Long count as plain text values in this stub,
     * while the platform serializer also writes enums and other boxed numbers as text.
     */
    private static boolean isPlain(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Boolean.class || type == Integer.class || type == Long.class;
    }

    private static Object parse(String text, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.valueOf(text.trim());
        if (type == long.class || type == Long.class) return Long.valueOf(text.trim());
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text.trim());
        return text;
    }

    private static Element child(Element element, String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
        }
        return null;
    }

    private static Object invoke(Method getter, Object bean) {
        try {
            return getter.invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object bean, Method getter, Object value) {
        try {
            setter(bean.getClass(), getter).invoke(bean, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
