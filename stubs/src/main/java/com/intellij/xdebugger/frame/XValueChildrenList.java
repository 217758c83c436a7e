// Stand-in for the host IDE platform's batch of named child values.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

public class XValueChildrenList {
    /**
     * Unlike IntelliJ's immutable EMPTY, this one is an ordinary list: add on it succeeds and
     * changes the shared instance.
     */
    public static final XValueChildrenList EMPTY = new XValueChildrenList();

    private final List<String> myNames = new ArrayList<>();
    private final List<XValue> myValues = new ArrayList<>();

    public static XValueChildrenList singleton(String name, XValue value) {
        XValueChildrenList list = new XValueChildrenList();
        list.add(name, value);
        return list;
    }

    public void add(String name, XValue value) {
        myNames.add(name);
        myValues.add(value);
    }

    public int size() {
        return myNames.size();
    }

    public String getName(int i) {
        return myNames.get(i);
    }

    public XValue getValue(int i) {
        return myValues.get(i);
    }
}
