package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/** Doubly linked list of nodes built around a sentinel node.
 */
public class NodeList implements Iterable, Collection {
    //sentinel node linked at head and tail;
    //the list is empty when it links to itself.
    Node sentinel = new Node();
    //iteration cursor: the next node that nextNode() returns.
    Node cursor;

    /** Unlinks all nodes from the list.
     */
    public void unlinkAll() {
        // Stops once the sentinel links back to itself, which is the empty state.
        while (this.sentinel.next != this.sentinel) {
            this.sentinel.next.unlink();
        }

    }

    public void addLast(Node arg0) {
        // A non-null prev counts as linked somewhere, so the node is detached first; a node sits
        // in at most one list.
        if (arg0.prev != null) {
            arg0.unlink();
        }
        // The node's own links are set first, then its neighbours are patched through them;
        // swapping the steps would read stale links.
        arg0.prev = this.sentinel.prev;
        arg0.next = this.sentinel;
        arg0.prev.next = arg0;
        arg0.next.prev = arg0;
    }

    /** Insert a node into a list as the successor to another node.
     * 
     * @param arg0 The node to insert into list.
     * @param arg1 The node that will be the predecessor to the new one.
     */
    public static void insertAfter(Node arg0, Node arg1) {
        // arg1 must already be linked, or arg1.next is null and the last step fails.
        if (arg0.prev != null) {
            arg0.unlink();
        }
        arg0.prev = arg1;
        arg0.next = arg1.next;
        arg0.prev.next = arg0;
        arg0.next.prev = arg0;
    }

    //returns the given node, or the first one when null,
    // and moves the cursor past it
    Node advance(Node arg0) {
        Node var2;
        // A null argument starts from the head; reaching the sentinel clears the cursor and
        // returns null.
        if (arg0 == null) {
            var2 = this.sentinel.next;
        } else {
            var2 = arg0;
        }
        if (var2 == this.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = var2.next;
        return var2;
    }

    //iteration funcs
    public Node nextNode() {
        // Valid only after advance() has set the cursor; a null cursor fails at var1.next.
        Node var1 = this.cursor;
        if (var1 == this.sentinel) {
            this.cursor = null;
            return null;
        } else {
            this.cursor = var1.next;
            return var1;
        }
    }

    /** Count number of elements in this list.
     * 
     * @return Number of elements in this list.
     */
    int count() {
        int result = 0;

        // Walks the whole list, so size() costs time linear in the length.
        for (Node curNode = this.sentinel.next; curNode != this.sentinel; curNode = curNode.next) {
            ++result;
        }

        return result;
    }

    /**
     * Returns the nodes of this list as an array.
     */
    Node[] toNodeArray() {
        Node[] ret = new Node[this.count()];
        int resultInsertion = 0;

        for (Node curNode = this.sentinel.next; curNode != this.sentinel; curNode = curNode.next) {
            ret[resultInsertion++] = curNode;
        }

        return ret;
    }

    public int size() {
        return this.count();
    }

    public boolean isEmpty() {
        return this.hasNoNodes();
    }

    public boolean contains(Object arg0) {
        // The unsupported Collection methods all throw RuntimeException.
        throw new RuntimeException();
    }

    public Object[] toArray() {
        return toNodeArray();
    }

    boolean addNode(Node arg0) {
        this.addLast(arg0);
        return true;
    }

    public boolean remove(Object arg0) {
        throw new RuntimeException();
    }

    public boolean containsAll(Collection arg0) {
        throw new RuntimeException();
    }

    public NodeList() {
        super();
        // The empty state is the sentinel linked to itself, which hasNoNodes() tests.
        this.sentinel.next = this.sentinel;
        this.sentinel.prev = this.sentinel;
    }

    public boolean retainAll(Collection arg0) {
        throw new RuntimeException();
    }

    public void clear() {
        this.unlinkAll();
    }

    public boolean add(Object arg0) {
        // A non-Node argument throws ClassCastException.
        return this.addNode((Node)arg0);
    }

    public boolean equals(Object arg) {
        return super.equals(arg);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public Object[] toArray(Object[] args) {
        // The array must hold at least size() elements; it is never replaced with a larger one.
        int i = 0;
        Node cur = this.sentinel.next;
        while (cur != this.sentinel) {
            args[i++] = cur;
            cur = cur.next;
        }

        return args;
    }

    public Iterator iterator() {
        return Arrays.asList(this.toNodeArray()).iterator();
    }

    public boolean removeAll(Collection arg0) {
        throw new RuntimeException();
    }

  /**
   * Returns the head without unlinking it, or null when empty.
   */
  public Node takeFirst() {
    return advance(null);
  }

  /**
   * Unlinks and returns the head, or null when empty.
   */
  public Node pollFirst() {
    Node node = this.sentinel.next;
    if (node == this.sentinel) {
      return null;
    }
    node.unlink();
    return node;
  }

  public void addFirst(Node arg0) {
    if (arg0.prev != null)
      arg0.unlink();
    arg0.prev = this.sentinel;
    arg0.next = sentinel.next;
    arg0.prev.next = arg0;
    arg0.next.prev = arg0;
  }

  public boolean hasNoNodes() {
    return this.sentinel.next == sentinel;
  }

  public boolean addAll(Collection arg0) {
      throw new RuntimeException();
  }

}
