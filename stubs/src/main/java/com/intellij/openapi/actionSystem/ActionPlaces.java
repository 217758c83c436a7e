// Stand-in for the host IDE platform's names of the places where actions are shown.
package com.intellij.openapi.actionSystem;

public interface ActionPlaces {
    String UNKNOWN = "unknown";
}
