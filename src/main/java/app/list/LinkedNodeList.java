/*
 * Keeps values in a doubly linked chain of Node objects, tracked by head, tail and a count. It
 * implements java.util.List on top of that chain, and also hands the nodes themselves to callers
 * so they can insert or remove around a known node without a search. Methods that change the
 * structure update head, tail and count and bump modCount. The two iterator classes copy modCount
 * when created and throw ConcurrentModificationException once it differs. Index operations find
 * their node through nodeAt, which walks from the nearer end, while the inner NodeCursor reads the
 * enclosing list's fields directly and does no such check.
 */
package app.list;

import app.util.Initializer;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

// Doubly linked list that exposes its nodes to callers and supports
// traversal through a Cursor that keeps its own position in the list.
public class LinkedNodeList implements Collection, List {

    // Creates an Initializer instance when this class is loaded.
    static {
        new Initializer();
    }

    /**
     * Number of linked nodes; size() returns it and nodeAt uses it to choose which end to walk
     * from.
     */
    int count;
    /**
     * Bumped by each structural change; iterators copy it at creation and compare it for equality
     * only.
     */
    int modCount;

    /**
     * Both null when the list is empty; a one-element list has head == tail.
     */
    Node head, tail;

    /**
     * Appends each element in iteration order, then resets modCount, discarding the increments
     * made by the appends.
     */
    public LinkedNodeList(Iterator elements) {
        while (elements.hasNext()) {
            append(elements.next());
        }
        modCount = Integer.MIN_VALUE;
    }

    public LinkedNodeList(Collection c) {
        this(c.iterator());
    }

    public LinkedNodeList() {
        modCount = Integer.MIN_VALUE;
    }

    /**
     * Rewinds the cursor with reset() first, so elements before its current position are tested
     * too.
     */
    public LinkedNodeList(Cursor iter, BoolSelector pred) {
        for (iter.reset(); iter.hasNext2(); iter.advance()) {
            if (pred.getBool(iter.current())) {
                append(iter.current());
            }
        }
        modCount = Integer.MIN_VALUE;
    }

    public LinkedNodeList(Cursor iter) {
        for (iter.reset(); iter.hasNext2(); iter.advance()) {
            append(iter.current());
        }
        modCount = Integer.MIN_VALUE;
    }

    /**
     * Prepends from the last element backwards, which keeps the array's order: for {x, y, z} it
     * prepends z, then y, then x, giving x, y, z.
     */
    public LinkedNodeList(Object[] elements) {
        for (int i = elements.length - 1; i >= 0; i--) {
            prepend(elements[i]);
        }
        modCount = Integer.MIN_VALUE;
    }

    /**
     * Returns the new node so the caller can later unlink it or insert around it without a search.
     */
    public Node prepend(Object value) {
        Node ref = newNode(value);

        if (head == null) {
            head = tail = ref;
        } else {
            head.prev = ref;
            ref.next = head;
            head = ref;
        }
        count++;
        modCount++;
        return ref;
    }

    public Node append(Object value) {
        Node ref = newNode(value);

        if (tail == null) {
            head = tail = ref;
        } else {
            tail.next = ref;
            ref.prev = tail;
            tail = ref;
        }
        count++;
        modCount++;
        return ref;
    }

    /**
     * Clears the node's own links first, so a node that was in a list can be relinked without
     * stale neighbours; its value is kept.
     */
    public void linkLast(Node newnode) {
        newnode.prev = null;
        newnode.next = null;

        if (tail == null) {
            head = tail = newnode;
        } else {
            tail.next = newnode;
            newnode.prev = tail;
            tail = newnode;
        }

        modCount++;
        count++;
    }

    public void linkFirst(Node newnode) {
        newnode.prev = null;
        newnode.next = null;
        if (head == null) {
            head = tail = newnode;
        } else {
            head.prev = newnode;
            newnode.next = head;
            head = newnode;
        }
        modCount++;
        count++;
    }

    public boolean add(Object o) {
        append(o);
        return true;
    }

    public boolean addAll(Collection elements) {
        boolean changed = false;
        // A list added to itself is copied first, so the walk does not reach the appended nodes.
        if (elements == this) elements = Arrays.asList(toArray());
        // For another LinkedNodeList the nodes are walked directly rather than through its
        // iterator and modCount checks.
        if (elements instanceof LinkedNodeList) {
            for (Node p = ((LinkedNodeList) elements).firstNode(); p != null; p = p.getNext()) {
                if (add(p.getValue())) {
                    changed = true;
                }
            }
            return changed;
        }
        for (Iterator it = elements.iterator(); it.hasNext(); ) {
            if (add(it.next())) {
                changed = true;
            }
        }
        return changed;
    }

    // Appends the remaining elements of the cursor, starting at its current position.
    public void addFromCursor(Cursor iter) {
        // No reset happens here, unlike the Cursor constructors; a cursor already past the end
        // adds nothing.
        for (; iter.hasNext2(); iter.advance()) {
            append(iter.current());
        }
    }

    /**
     * A null ref stands for the end of the list, so the value is appended. The head check runs
     * first, so on an empty list a null ref matches head and the value is prepended, with the same
     * result.
     */
    public Node addBefore(Object value, Node ref) {
        if (ref == head) {
            return prepend(value);
        }

        if (ref == null) {
            return append(value);
        }
        Node newnode = newNode(value);
        linkBefore(newnode, ref);
        return newnode;
    }

    /**
     * Unlike addBefore, a null ref here puts the node at the front.
     */
    public void linkBefore(Node newnode, Node ref) {
        if (ref == null) {
            linkFirst(newnode);
            return;
        }

        if (ref == head) {
            linkFirst(newnode);
            return;
        }

        if (tail == null) {
            newnode.prev = null;
            newnode.next = null;
            tail = newnode;
            head = newnode;
            count++;
            modCount++;
            return;
        }

        // ref is neither null nor head here, so ref.prev is the node newnode is spliced after.
        Node before = ref.prev;
        ref.prev = newnode;
        newnode.next = ref;
        before.next = newnode;
        newnode.prev = before;
        count++;
        modCount++;
    }

    /**
     * Mirror of linkBefore: a null ref or the tail sends the node to the end.
     */
    public void linkAfter(Node newnode, Node ref) {
        if (ref == null) {
            linkLast(newnode);
            return;
        }

        if (ref == tail) {
            linkLast(newnode);
            return;
        }

        if (head == null) {
            newnode.prev = null;
            newnode.next = null;
            tail = newnode;
            head = newnode;
            count++;
            modCount++;
            return;
        }

        // ref is not the tail here, so ref.next is the node newnode is placed before.
        Node after = ref.next;
        ref.next = newnode;
        newnode.next = after;
        after.prev = newnode;
        newnode.prev = ref;
        count++;
        modCount++;
    }

    /**
     * Mirror of addBefore with the ends swapped: a null ref prepends. The tail check runs first,
     * so on an empty list a null ref appends.
     */
    public Node addAfter(Object value, Node ref) {
        if (ref == tail) {
            return append(value);
        }

        if (ref == null) {
            return prepend(value);
        }

        Node newnode = newNode(value);
        linkAfter(newnode, ref);
        return newnode;
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public void clear() {
        // Only a non-empty clear bumps modCount, so clearing an empty list leaves open iterators
        // usable.
        if (count > 0) {
            head = tail = null;
            count = 0;
            modCount++;
        }
    }

    // Stack-style accessors

    public Object firstValue() {
        // Throws NullPointerException on an empty list, since head is null.
        return head.value;
    }

    public Object removeFirstValue() {
        Object result = firstValue();
        unlink(firstNode());
        return result;
    }

    public Node addFirstNode(Object value) {
        return prepend(value);
    }

    public Object peek() {
        return firstValue();
    }

    public Object lastValue() {
        return tail.value;
    }

    public Object removeLastValue() {
        // Returns the tail's value; the tail moves back to the previous node.
        return unlink(tail);
    }

    public boolean remove(Object a) {
        Node p = findNode(a);
        if (p == null) {
            return false;
        } else {
            unlink(p);
            return true;
        }
    }

    public boolean removeAll(Collection elements) {
        int sizeBefore = size();
        // A Set argument is used as it is; any other collection is copied into a HashSet so each
        // membership test avoids a linear scan.
        Set elementSet = (elements instanceof Set) ? ((Set) elements) : new HashSet(elements);

        // unlink leaves the removed node's own next and prev fields untouched, so the walk can
        // step on from a node just removed.
        for (Node node = firstNode(); node != null; node = node.getNext()) {
            Object datum = node.getValue();
            if (elementSet.contains(datum)) {
                unlink(node);
            }
        }
        // True when at least one node was removed.
        return sizeBefore != size();
    }

    public boolean retainAll(Collection elements) {
        int sizeBefore = size();
        Set elementSet = (elements instanceof Set) ? ((Set) elements) : new HashSet(elements);

        for (Node node = firstNode(); node != null; node = node.getNext()) {
            Object value = node.getValue();
            boolean shouldBeHere = elementSet.contains(value);
            if (!shouldBeHere) {
                unlink(node);
            }
        }
        return sizeBefore != size();
    }

    /**
     * An out-of-range index returns null rather than throwing, unlike get.
     */
    public Object elementAt(int i) {
        if (i >= 0) {
            if (i < size()) {
                Node node = head;
                int x = 0;
                while ((node != null) && (x != i)) {
                    node = node.next;
                    x++;
                }
                if (node != null) {
                    return node.value;
                }

            }
        }
        return null;
    }

    public int indexOf(Object a) {
        Node curNode = head;
        for (int m = 0; curNode != null; m++) {
            // Identity is tested first, which is how a null argument finds a null value; equals is
            // then called on the stored value, not on the argument.
            if (curNode.value == a) {
                return m;
            }
            if ((curNode.value != null) && (curNode.value.equals(a))) {
                return m;
            }
            curNode = curNode.next;
        }
        return -1;
    }

    /**
     * Expects p to belong to this list. The head and tail branches cover both ends; for a single
     * node, head and tail both become null.
     */
    public Object unlink(Node p) {
        if (p == head) {
            head = p.next;
        } else {
            p.prev.next = p.next;
        }
        if (p == tail) {
            tail = p.prev;
        } else {
            p.next.prev = p.prev;
        }

        modCount++;
        count--;

        return p.value;
    }

    public Object removeCursor(Cursor thisCursor) {
        // The cursor still refers to the removed node afterwards; because unlink keeps that node's
        // next field, advance() then reaches the node that followed it.
        return unlink(((NodeCursor) thisCursor).current);
    }

    public Cursor cursor() {
        return new NodeCursor();
    }

    /**
     * Reads head, tail and count from the enclosing list at each call and does no modification
     * check.
     */
    public class NodeCursor implements Cursor {
        Node current;

        protected NodeCursor() {
            reset();
        }

        public boolean hasNext2() {
            return (current != null);
        }

        public void advance() {
            // Moving past the tail makes current null, which ends hasNext2(); so does retreat()
            // past the head.
            current = current.next;
        }

        public void retreat() {
            current = current.prev;
        }

        public void reset() {
            current = head;
        }

        public void resetToTail() {
            current = tail;
        }

        public int size2() {
            return count;
        }

        public Object current() {
            // Throws NullPointerException once the cursor is past either end.
            return current.value;
        }
    }

    public Iterator iterator() {
        return new NodeIterator(this, head);
    }

    public ListIterator listIterator() {
        return new NodeListIterator(this, 0, head);
    }

    static final class NodeIterator implements Iterator {
        /**
         * Node whose value next() returns; null once the walk is past the tail.
         */
        private Node next;
        private final LinkedNodeList owner;
        private int expectedModCount;
        /**
         * Set by next() and cleared by remove(), so remove works at most once per call to next.
         */
        private boolean removable;

        NodeIterator(LinkedNodeList lst, Node first) {
            next = first;
            owner = lst;
            expectedModCount = lst.modCount;
        }

        private final void checkModCount() {
            if (expectedModCount != owner.modCount)
                throw new ConcurrentModificationException();
        }

        public final boolean hasNext() {
            checkModCount();
            return next != null;
        }

        /**
         * Removes the node returned last: the one before next, or the tail once the walk has gone
         * past the end. Without a call to next() since the last remove(), IllegalStateException is
         * thrown.
         */
        public final void remove() {
            checkModCount();
            if (!removable) throw new IllegalStateException();
            removable = false;
            if (next == null) {
                if (owner.tail != null) {
                    owner.unlink(owner.tail);
                } else {
                    throw new IllegalStateException();
                }
            } else if (next.prev != null) {
                owner.unlink(next.prev);
            } else {
                throw new IllegalStateException();
            }
            // Resyncs the snapshot so this iterator's own removal does not trip the check.
            expectedModCount = owner.modCount;
        }

        public final Object next() {
            checkModCount();
            if (next == null) throw new NoSuchElementException();
            Object value = next.getValue();
            next = next.getNext();
            removable = true;
            return value;
        }
    }

    /**
     * Uses the same match rule as indexOf: the first node whose value is identical to a, or whose
     * value equals a.
     */
    public Node findNode(Object a) {
        for (Node p = head; p != null; p = p.next) {
            if (p.value == a) {
                return p;
            }
            if ((p.value != null) && (p.value.equals(a))) {
                return p;
            }
        }

        return null;
    }

    public boolean contains(Object o) {
        return findNode(o) != null;
    }

    public boolean containsAll(Collection c) {
        // An empty collection gives true. Each element costs a linear search, so the total cost is
        // size times c.size().
        for (Iterator it = c.iterator(); it.hasNext(); ) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(80);
        sb.append('[');
        // Stops before the tail so the tail is printed without a trailing comma: values a and b
        // give "[a,b]". An empty list skips both the loop and the tail step, giving "[]".
        for (Node p = head; p != tail; p = p.next) {
            sb.append(p.value);
            sb.append(',');
        }

        if (tail != null) {
            sb.append(tail.value);
        }
        sb.append(']');
        return sb.toString();
    }

    public Object[] toArray() {
        Object[] result = new Object[size()];
        int i = 0;
        for (Node node = head; node != null; node = node.next, i++)
            result[i] = node.value;

        return result;
    }

    public Object[] toArray(Object[] a) {
        int size = count;
        Object[] result = a;
        // A too-small array is replaced by a new one of the same component type with length count.
        // A larger one gets null right after the last element: count 2 in a length-4 array sets
        // index 2 to null and leaves index 3 as it was.
        if (a.length < size) {
            result = (Object[]) Array.newInstance(
                    a.getClass().getComponentType(), size);
        }
        int i = 0;
        for (Node node = head; node != null; node = node.next, i++)
            result[i] = node.value;
        if (result.length > i)
            result[i] = null;
        return result;
    }


    public Vector toVector() {
        Vector result = new Vector(size());
        for (Node node = head; node != null; node = node.next) {
            result.addElement(node.value);
        }
        return result;
    }

    public void reverse() {
        // Swaps each node's next and prev. After the swap, p.prev holds the old next, so following
        // prev moves forward through the original order; head and tail then trade places.
        for (Node p = head; p != null; p = p.prev) {
            Node a = p.next;
            p.next = p.prev;
            p.prev = a;
        }

        Node tmp = head;
        head = tail;
        tail = tmp;

        modCount++;
    }

    public void sortWith(Comparator comp) {
        if (count <= 1) return;
        // Two elements need one compare and a value swap. A null comparator skips this and reaches
        // Arrays.sort, which then sorts by natural ordering.
        if (count == 2 && comp != null) {
            if (comp.compare(head.value, tail.value) > 0) {
                Object tmp = head.value;
                head.value = tail.value;
                tail.value = tmp;
            }
            return;
        }
        // Values are sorted in an array and written back in order. The nodes stay where they are
        // and only their values move, so a node held by a caller may now carry a different value.
        Object[] contents = toArray();
        Arrays.sort(contents, comp);   // modCount is left unchanged
        int i = 0;
        for (Node p = head; p != null; p = p.next, i++)
            p.value = contents[i];
    }

    public void sortNatural() {
        if (count <= 1) return;
        Object[] contents = toArray();
        // Elements must be mutually Comparable, otherwise Arrays.sort throws ClassCastException.
        Arrays.sort(contents);         // modCount is left unchanged
        int i = 0;
        for (Node p = head; p != null; p = p.next, i++)
            p.value = contents[i];
    }

    public void transferAll(LinkedNodeList src) {
        // Moves src's nodes rather than copying them: they are linked onto this list's tail in
        // constant time and src is left empty. src.modCount is bumped so iterators still open on
        // src throw.
        if (src.count <= 0) return;

        if (head == null) {
            head = src.head;
            tail = src.tail;
        } else {
            tail.next = src.head;
            src.head.prev = tail;
            tail = src.tail;
        }

        count += src.count;
        src.tail = null;
        src.head = null;
        src.count = 0;
        src.modCount++;
        modCount++;
    }

    private Node newNode(Object value) {
        return new Node(value);
    }

    public Node firstNode() {
        return head;
    }

    public Node lastNode() {
        return tail;
    }

    public Node nextOf(Node p) {
        return p.next;
    }

    public Node prevOf(Node p) {
        return p.prev;
    }

    public Node nextOrFirst(Node p) {
        // Wraps around: stepping past the tail returns head, which allows circular traversal.
        return (p.next == null) ? head : p.next;
    }

    public Node prevOrLast(Node p) {
        return (p.prev == null) ? tail : p.prev;
    }

    public Object valueOf(Node p) {
        return p.value;
    }

    public void setValue(Node p, Object v) {
        // Not a structural change, so modCount is left alone.
        p.value = v;
    }

    // Index-based operations of java.util.List.

    public final Node nodeAt(int index) {
        // The valid range is 0 to count - 1.
        if (index < 0 || index >= count)
            throw new IndexOutOfBoundsException(Integer.toString(index));

        // Walk from the nearer end.
        if (index <= count / 2) {
            Node x = head;
            while (index-- > 0)
                x = x.next;
            return x;
        } else {
            // For count 5 and index 3, index > 5 / 2 = 2, so the walk starts at the tail and steps
            // back 5 - 1 - 3 = 1 time.
            Node x = tail;
            for (int i = count - 1 - index; i-- > 0; )
                x = x.prev;
            return x;
        }
    }

    public int lastIndexOf(Object a) {
        // Walks from the tail so the highest matching index is found first; m holds the index of
        // curNode.
        Node curNode = tail;
        int m = count - 1;
        while (curNode != null) {
            if (curNode.value == a) return m;
            if ((curNode.value != null) && (curNode.value.equals(a))) return m;
            m--;
            curNode = curNode.prev;
        }
        return -1;
    }

    public Object set(int i, Object a) {
        Node p = nodeAt(i);
        Object result = p.value;
        // Replaces the value in place and leaves modCount unchanged, so open iterators stay valid.
        p.value = a;
        return result;
    }

    public Object remove(int index) {
        return unlink(nodeAt(index));
    }

    public ListIterator listIterator(final int index) {
        // An index equal to count means the position past the end: no next node, so nextIndex()
        // returns count, hasNext() is false and previous() starts at the tail.
        if (index == count) {
            return new NodeListIterator(this, index, null);
        }
        return new NodeListIterator(this, index, nodeAt(index));
    }

    public Object get(int index) {
        return nodeAt(index).value;
    }

    public void add(int index, Object element) {
        // index == count appends; any other index goes through nodeAt, which throws outside 0 to
        // count - 1.
        if (index == count) {
            append(element);
            return;
        }
        addBefore(element, nodeAt(index));
    }

    public List subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    public boolean equals(Object o) {
        // Any List holding equal values in the same order compares equal; equals is called on the
        // other list's element.
        if (!(o instanceof List)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        List l2 = (List) o;
        if (l2.size() != count) {
            return false;
        }
        Node n1 = head;
        Iterator it2 = l2.iterator();
        while (it2.hasNext()) {
            Object e2 = it2.next();
            if (n1.value != e2) {
                if (e2 == null || !e2.equals(n1.value)) {
                    return false;
                }
            }
            n1 = n1.next;
        }
        return true;
    }

    /**
     * Same formula as List.hashCode, v = 31 * v + hash with null counting as 0; a one-element list
     * [a] gives 31 + a.hashCode().
     */
    public int hashCode() {
        int v = 1;
        Node n = head;
        while (n != null) {
            Object e = n.value;
            if (e != null) {
                v *= 31;
                v += e.hashCode();
            } else {
                v *= 31;
            }
            n = n.getNext();
        }
        return v;
    }

    // Inserts the elements before the node at index i, or appends them when i is count.
    public boolean addAll(int i, Collection c) {
        // nodeAt throws IndexOutOfBoundsException for i < 0 or i > count.
        Node insertionPoint = (i == count) ? null : nodeAt(i);
        if (insertionPoint == null) {
            for (Iterator it = c.iterator(); it.hasNext(); ) {
                add(it.next());
            }
        } else {
            for (Iterator it = c.iterator(); it.hasNext(); ) {
                // Each value goes before the same fixed node, so the values keep their order:
                // inserting [b, c] at index 1 into [a, d] gives a, b, c, d.
                addBefore(it.next(), insertionPoint);
            }
        }
        // True for any non-empty c, since every element is added.
        return !c.isEmpty();
    }

    /**
     * cursorIndex is the index of next, or count when next is null.
     */
    static final class NodeListIterator implements ListIterator {

        private int cursorIndex;
        private int expectedModCount;

        final LinkedNodeList owner;
        private Node next; // Next node to return element for.
        /**
         * Node returned last by next() or previous(); it is null after add or remove, which makes
         * set and remove throw.
         */
        private Node lastReturned;


        NodeListIterator(LinkedNodeList lst, int cursorIndex, Node first) {
            this.owner = lst;
            this.cursorIndex = cursorIndex;
            next = first;
            expectedModCount = lst.modCount;
        }

        private final void checkModCount() {
            if (expectedModCount != owner.modCount)
                throw new ConcurrentModificationException();
        }

        /**
         * Changes only the value, so modCount and the snapshot stay equal.
         */
        public void set(Object x) {
            checkModCount();
            if (lastReturned == null)
                throw new IllegalStateException();
            lastReturned.setValue(x);
        }

        /**
         * Inserts before next, or at the end, so a following next() is unaffected and previous()
         * would return the new element; the index moves past it.
         */
        public void add(Object x) {
            checkModCount();
            if (next != null) {
                owner.addBefore(x, next);
            } else {
                owner.add(x);
            }
            expectedModCount = owner.modCount;
            cursorIndex++;
            lastReturned = null;
        }

        public void remove() {
            checkModCount();
            if (lastReturned == null)
                throw new IllegalStateException();
            // After next(), lastReturned sits just before next, so removing it lowers next's index
            // by one; after previous(), lastReturned is next itself, so next moves to the node
            // after it. For [a, b, c], next() returns a with index 1, and remove() leaves index 0
            // with next still b.
            if (lastReturned.next == next)
                cursorIndex--;
            else if (lastReturned == next)
                next = lastReturned.next;
            owner.unlink(lastReturned);
            lastReturned = null;
            expectedModCount = owner.modCount;
        }

        public int previousIndex() {
            checkModCount();
            return cursorIndex - 1;
        }

        public Object previous() {
            checkModCount();
            Object value;
            if (next != null) {
                // With next set, the previous element is next.prev; at the head there is none.
                if (next.prev == null) throw new NoSuchElementException();
                next = next.prev;
                lastReturned = next;
                cursorIndex--;
                value = next.value;
            } else {
                // Past the end, previous() steps back to the tail.
                next = owner.tail;
                if (next == null) throw new NoSuchElementException();
                lastReturned = next;
                cursorIndex--;
                value = next.value;
            }
            return value;
        }

        public int nextIndex() {
            checkModCount();
            return cursorIndex;
        }

        public Object next() {
            checkModCount();
            if (next == null) throw new NoSuchElementException();
            final Object value = next.getValue();
            lastReturned = next;
            cursorIndex++;
            next = next.getNext();
            return value;
        }

        public boolean hasPrevious() {
            checkModCount();
            Node previous;
            if (next == null) {
                previous = owner.tail;
            } else {
                previous = next.prev;
            }
            return previous != null;
        }

        public boolean hasNext() {
            checkModCount();
            return next != null;
        }

    }


}
