// Stand-in for the host IDE platform's list that is small while it holds one element.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
