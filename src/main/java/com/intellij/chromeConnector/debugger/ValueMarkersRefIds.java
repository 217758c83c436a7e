package com.intellij.chromeConnector.debugger;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Markers and the ref ids of the VM objects they label, within one suspend context.
 */
public class ValueMarkersRefIds {
  /**
   * The two maps are kept as inverses of each other: marker to ref id, and ref id to marker.
   */
  private final Map<Integer, String> myRefIds = new HashMap<Integer, String>();
  private final Map<String, Integer> myMarkers = new HashMap<String, Integer>();

  public void addMarker(int marker, String refId) {
    myRefIds.put(marker, refId);
    myMarkers.put(refId, marker);
  }

  /**
   * An unknown marker changes nothing.
   */
  public void removeMarker(Integer marker) {
    String refId = myRefIds.remove(marker);
    if (refId != null) {
      myMarkers.remove(refId);
    }
  }

  /**
   * Null when the object has no marker.
   */
  @Nullable
  public Integer getMarker(String refId) {
    return myMarkers.get(refId);
  }
}
