// Stand-in for the host IDE platform's labels put on values ("mark object").
package com.intellij.xdebugger.frame;

public abstract class XValueMarkerProvider<V extends XValue, M> {
    private final Class<V> myValueClass;

    protected XValueMarkerProvider(Class<V> valueClass) {
        myValueClass = valueClass;
    }

    public Class<V> getValueClass() {
        return myValueClass;
    }

    public abstract boolean canMark(V value);

    public abstract M markValue(V value);

    public abstract M getMarker(V value);

    public abstract void unmarkValue(V value, M marker);
}
