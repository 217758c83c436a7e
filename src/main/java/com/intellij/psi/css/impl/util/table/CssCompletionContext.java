package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssPropertyValue;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The terms of a declaration matched against a property's value tree: which node of the tree
 * took which terms. A node is completed when it (or a node below it) took a term.
 */
public class CssCompletionContext {
  /**
   * Gives up matching after this many steps; the terms are then assigned one by one.
   */
  private static final int STEP_LIMIT = 100000;

  /**
   * Nodes are keyed by identity: two equal nodes at different places in the tree keep separate
   * entries.
   */
  private final Map<CssPropertyValue, List<PsiElement>> myTerms = new IdentityHashMap<CssPropertyValue, List<PsiElement>>();

  private final List<CssTerm> myTermList = new ArrayList<CssTerm>();
  /**
   * The separators ("/", ",") written before each term.
   */
  private final List<String> mySeparators = new ArrayList<String>();
  /**
   * Counts matchOnce calls over the whole match; past STEP_LIMIT every later call fails.
   */
  private int mySteps;

  /**
   * Matches the terms of the list against the value. When they do not match it as a whole, each
   * term goes to every node that takes it.
   */
  public CssCompletionContext(@NotNull CssPropertyValue value, @NotNull CssTermList termList) {
    // Collects the commas and slashes since the previous term. For "a / b, c" the separators are
    // "", "/" and ","; "a , / b" gives ",/" before b. Whitespace is not collected.
    StringBuilder separator = new StringBuilder();
    for (PsiElement child : termList.getChildren()) {
      if (child instanceof CssTerm) {
        myTermList.add((CssTerm)child);
        mySeparators.add(separator.toString());
        separator.setLength(0);
      }
      else {
        final IElementType type = child.getNode().getElementType();
        if (type == CssElementTypes.CSS_COMMA || type == CssElementTypes.CSS_SLASH) separator.append(child.getText());
      }
    }

    // A one-element array, so the continuation can hand the assignment out.
    final Assignment[] result = new Assignment[1];
    final boolean matched = repeat(value, null, 0, 0, null, new Continuation() {
      public boolean run(int pos, Assignment assignment) {
        // Only a match that takes every term is accepted; returning false makes the matcher
        // backtrack and try the next way.
        if (pos != myTermList.size()) return false;
        result[0] = assignment;
        return true;
      }
    });

    // A match found after the limit was reached is dropped too: by then matchOnce had failed on
    // every later try.
    if (matched && mySteps <= STEP_LIMIT) {
      // The assignment chain runs from the last term to the first, so each list is filled
      // backwards and reversed into text order.
      for (Assignment a = result[0]; a != null; a = a.next) {
        add(a.node, a.term);
      }
      for (List<PsiElement> terms : myTerms.values()) {
        Collections.reverse(terms);
      }
    }
    else {
      myTerms.clear();
      for (int i = 0; i < myTermList.size(); ++i) {
        // Fallback: each term, on its own, goes to every term node that accepts it and to all
        // groups above that node, so one term may complete several alternatives.
        assignEverywhere(value, new Chain(value, null), i);
      }
    }
  }

  public boolean isCompleted(@NotNull CssPropertyValue value) {
    return myTerms.containsKey(value);
  }

  /**
   * The terms the node took, in text order.
   */
  @NotNull
  public List<PsiElement> getTerms(@NotNull CssPropertyValue value) {
    final List<PsiElement> terms = myTerms.get(value);
    return terms == null ? Collections.<PsiElement>emptyList() : terms;
  }

  private void add(CssPropertyValue node, int term) {
    List<PsiElement> terms = myTerms.get(node);
    if (terms == null) {
      terms = new ArrayList<PsiElement>();
      myTerms.put(node, terms);
    }
    terms.add(myTermList.get(term));
  }

  private static boolean isTermValue(CssPropertyValue node) {
    // A value outside this implementation is a term node exactly when it is not a group.
    return node instanceof CssPropertyValueImpl ? ((CssPropertyValueImpl)node).isTermValue() : !node.isGroup();
  }

  private void assignEverywhere(CssPropertyValue node, Chain chain, int term) {
    if (isTermValue(node)) {
      if (node.isValueBelongs(myTermList.get(term))) {
        for (Chain c = chain; c != null; c = c.parent) add(c.node, term);
      }
      return;
    }
    for (CssPropertyValue child : node.getChildren()) {
      assignEverywhere(child, new Chain(child, chain), term);
    }
  }

  /**
   * Matches the node repeated from its minimum to its maximum count (greedily, backtracking),
   * having matched it count times already.
   */
  private boolean repeat(final CssPropertyValue node, final Chain parents, final int count, final int pos,
                         Assignment assignment, final Continuation next) {
    // A minimum count of -1 means exactly once; 0 makes the node optional, and a maximum count of
    // -1 means no upper bound.
    final boolean once = node.getMinCount() == -1;
    final int min = once ? 1 : node.getMinCount();
    final int max = once ? 1 : node.getMaxCount();
    // Greedy: one more repetition is tried first, and stopping here is the fallback.
    if (max == -1 || count < max) {
      final boolean matched = matchOnce(node, new Chain(node, parents), pos, assignment, new Continuation() {
        public boolean run(int newPos, Assignment newAssignment) {
          // a repetition that takes no term is allowed only while the minimum is not reached
          return (newPos > pos || count < min) && repeat(node, parents, count + 1, newPos, newAssignment, next);
        }
      });
      if (matched) return true;
    }
    // Stopping is allowed only once the minimum count is reached.
    return count >= min && next.run(pos, assignment);
  }

  private boolean matchOnce(CssPropertyValue node, Chain chain, int pos, Assignment assignment, Continuation next) {
    if (++mySteps > STEP_LIMIT) return false;

    final String prefix = node.getPrefix();
    // A prefix must equal all the separators before the term: prefix "/" accepts "a / b" at b, but
    // not "a , / b" (",/"), and fails past the last term.
    if (prefix != null && (pos >= myTermList.size() || !prefix.equals(mySeparators.get(pos)))) return false;

    if (isTermValue(node)) {
      if (pos >= myTermList.size() || !node.isValueBelongs(myTermList.get(pos))) return false;
      // The term is recorded for the node and for every group above it, since the chain starts at
      // the node itself.
      for (Chain c = chain; c != null; c = c.parent) {
        assignment = new Assignment(c.node, pos, assignment);
      }
      return next.run(pos + 1, assignment);
    }

    final List<CssPropertyValue> children = node.getChildren();
    switch (node.getType()) {
      case OR:
        for (CssPropertyValue child : children) {
          if (repeat(child, chain, 0, pos, assignment, next)) return true;
        }
        return false;
      case ANY:
      case FULL_ANY:
        // FULL_ANY needs every child that is not optional; ANY needs at least one child.
        return matchAnyOrder(node.getType() == CssTableValue.Type.FULL_ANY, children, 0L, 0, chain, pos, assignment, next);
      default:
        return matchSequence(children, 0, chain, pos, assignment, next);
    }
  }

  private boolean matchSequence(final List<CssPropertyValue> children, final int index, final Chain chain, int pos,
                                Assignment assignment, final Continuation next) {
    if (index == children.size()) return next.run(pos, assignment);
    return repeat(children.get(index), chain, 0, pos, assignment, new Continuation() {
      public boolean run(int newPos, Assignment newAssignment) {
        return matchSequence(children, index + 1, chain, newPos, newAssignment, next);
      }
    });
  }

  /**
   * Children in any order, each at most once: at least one of them (ANY) or all that are not
   * optional (FULL_ANY).
   */
  private boolean matchAnyOrder(final boolean all, final List<CssPropertyValue> children, final long used, final int matchedCount,
                                final Chain chain, final int pos, Assignment assignment, final Continuation next) {
    // The set of used children is a 64-bit mask, so only the first 64 children are tried.
    for (int i = 0; i < children.size() && i < 64; ++i) {
      if ((used & (1L << i)) != 0) continue;
      final long nowUsed = used | (1L << i);
      final boolean matched = repeat(children.get(i), chain, 0, pos, assignment, new Continuation() {
        public boolean run(int newPos, Assignment newAssignment) {
          // Each chosen child must take at least one term; a child that takes none would use up
          // its slot for nothing.
          return newPos > pos && matchAnyOrder(all, children, nowUsed, matchedCount + 1, chain, newPos, newAssignment, next);
        }
      });
      if (matched) return true;
    }
    if (all) {
      for (int i = 0; i < children.size(); ++i) {
        // A child left out must have a minimum count of 0.
        if ((used & (1L << i)) == 0 && children.get(i).getMinCount() != 0) return false;
      }
    }
    else if (matchedCount == 0) {
      // ANY with no child matched fails even when all its children are optional.
      return false;
    }
    return next.run(pos, assignment);
  }

  private interface Continuation {
    boolean run(int pos, Assignment assignment);
  }

  /**
   * One term taken by one node, linked to the earlier ones.
   */
  private static final class Assignment {
    final CssPropertyValue node;
    final int term;
    final Assignment next;

    Assignment(CssPropertyValue node, int term, Assignment next) {
      this.node = node;
      this.term = term;
      this.next = next;
    }
  }

  /**
   * A node and the groups above it.
   */
  private static final class Chain {
    final CssPropertyValue node;
    final Chain parent;

    Chain(CssPropertyValue node, Chain parent) {
      this.node = node;
      this.parent = parent;
    }
  }
}
