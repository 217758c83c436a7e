/*
 * Generic base for nodes of a CSS value pattern tree: a node is either a leaf carrying a value or
 * a group of child nodes, plus a combination type, optional min and max counts and an optional
 * prefix. Every constructor ends in the value-and-type one, with Type.DEFAULT when no type is
 * given.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CssTableValueBase<V extends CssTableValue, T> implements CssTableValue<V, T> {
    private List<V> myChildren = new SmartList<V>();
    private T myValue;
    /**
     * -1 means no count was set, and callers test min against -1.
     */
    private int myMinCount = -1;
    private int myMaxCount = -1;
    private String myPrefix;
    private Type myType;

    protected CssTableValueBase(@NotNull Type type) {
        this((T) null, type);
    }

    protected CssTableValueBase(@Nullable T value, @NotNull Type type) {
        myValue = value;
        myType = type;
    }

    protected CssTableValueBase(@Nullable T value) {
        this(value, Type.DEFAULT);
    }

    protected CssTableValueBase(@NotNull List<V> children) {
        this(children, Type.DEFAULT);
    }

    /**
     * The given list is stored itself, not copied, so later changes to it show up in this node.
     */
    protected CssTableValueBase(@NotNull List<V> children, @NotNull Type type) {
        this((T) null, type);
        myChildren = children;
    }

    protected CssTableValueBase() {
        this((T) null);
    }

    public V addChild(@NotNull V child) {
        myChildren.add(child);
        return child;
    }

    protected void removeChild(@NotNull V child) {
        myChildren.remove(child);
    }

    protected void removeAllChildren() {
        myChildren.clear();
    }

    public T getValue() {
        return myValue;
    }

    @NotNull
    public Type getType() {
        assert myType != null;
        return myType;
    }

    public void setType(@NotNull Type type) {
        myType = type;
    }

    public String getPrefix() {
        return myPrefix;
    }

    public void setPrefix(String prefix) {
        myPrefix = prefix;
    }

    /**
     * Group status comes only from having children, so a node with both a value and children
     * counts as a group.
     */
    public boolean isGroup() {
        return getChildren().size() > 0;
    }

    public int getMinCount() {
        return myMinCount;
    }

    public void setMinCount(int minCount) {
        myMinCount = minCount;
    }

    public int getMaxCount() {
        return myMaxCount;
    }

    public void setMaxCount(int maxCount) {
        myMaxCount = maxCount;
    }

    /**
     * Returns the live list; changes made through it change this node.
     */
    public List<V> getChildren() {
        return myChildren;
    }

    /**
     * Calls visit once on this node only; any walk into children is up to the visitor.
     */
    public void accept(@NotNull CssTableValueVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return myValue == null ? "<undefined>" : myValue.toString();
    }
}
