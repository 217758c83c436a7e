// Stand-in for the host IDE platform's kind of text added after a completed item.
package com.intellij.codeInsight;

public class TailType {
    /** Nothing is added. */
    public static final TailType NONE = new TailType();
    /** The item's insert handler decides. */
    public static final TailType UNKNOWN = new TailType();
}
