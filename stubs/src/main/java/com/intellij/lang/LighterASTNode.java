// Stand-in for the host IDE platform's light view of a finished builder node.
package com.intellij.lang;

/**
 * No members here, unlike the platform's, which gives a node's type and offsets.
 */
public interface LighterASTNode {
}
