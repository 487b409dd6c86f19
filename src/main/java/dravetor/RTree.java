package dravetor;

import com.infomatiq.jsi.Rectangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * R tree (Guttman) which indexes rectangles under integer IDs, so that the IDs
 * of the rectangles intersecting a given one are found by visiting only the
 * nodes whose bounds meet it.
 * 
 */
public class RTree {
	
	public int[] resultID = new int[16];  // IDs found by the last call of intersectsR
	public int nextResultIndex;  // number of IDs found by the last call of intersectsR
	
	/**
	 * Reads the minimum and maximum number of children per node from the properties
	 * "MinNodeEntries" and "MaxNodeEntries" (4 and 10 when absent), and starts an empty tree.
	 * 
	 * @param props	properties of the tree; may be empty
	 */
	public void init(Properties props) {
		// Must run before any other method, since root stays null until then. A value that is not
		// an integer makes parseInt throw.
		minEntries = Integer.parseInt(props.getProperty("MinNodeEntries", "4"));
		maxEntries = Integer.parseInt(props.getProperty("MaxNodeEntries", "10"));
		root = new Node(null, 0, true);
	}
	
	/**
	 * Adds an entry.
	 * 
	 * @param r		bounds of the entry
	 * @param id	ID of the entry
	 */
	public void add(Rectangle r, int id) {
		Node sibling = insert(root, new Node(r, id, false));
		if (sibling != null) {
			// the root was split: grow a new root above the two halves
			Node newRoot = new Node(null, 0, false);
			newRoot.children.add(root);
			newRoot.children.add(sibling);
			// The new root needs bounds once a later split puts it under a newer root.
			tighten(newRoot);
			root = newRoot;
		}
	}
	
	/**
	 * Removes the entry with the given bounds and ID.
	 * 
	 * @param r		bounds of the entry
	 * @param id	ID of the entry
	 * @return	true if the entry was found and removed, false if there was none
	 */
	public boolean delete(Rectangle r, int id) {
		ArrayList<Node> orphans = new ArrayList<Node>();
		if (!delete(root, r, id, orphans)) {
			return false;
		}
		// A loop, since several levels in a row may each be left with a single child.
		while (!root.leaf && root.children.size() == 1) {
			root = root.children.get(0);
		}
		// Orphans are re-added only once the tree is whole again, each under its own bounds and
		// ID.
		for (Node e : orphans) {
			add(e.r, e.id);
		}
		return true;
	}
	
	/**
	 * Finds the IDs of all entries whose bounds intersect the given rectangle, edges that
	 * touch included, and leaves them in resultID[0 .. nextResultIndex).
	 * 
	 * @param r	rectangle to query
	 */
	public void intersectsR(Rectangle r) {
		nextResultIndex = 0;
		intersects(root, r);
	}
	
	/**
	 * Entries are tested by their own bounds. The root's bounds are never read, so an empty root
	 * with null bounds is fine.
	 */
	private void intersects(Node n, Rectangle r) {
		for (Node c : n.children) {
			if (!c.r.intersects(r)) {
				continue;
			}
			if (!n.leaf) {
				intersects(c, r);
				continue;
			}
			// Doubles when full, e.g. 16 to 32. Slots from nextResultIndex on keep stale IDs.
			if (nextResultIndex == resultID.length) {
				resultID = Arrays.copyOf(resultID, resultID.length * 2);
			}
			resultID[nextResultIndex++] = c.id;
		}
	}
	
	// Inserts entry e below node n; returns the new sibling of n if n was split, else null
	private Node insert(Node n, Node e) {
		if (n.leaf) {
			n.children.add(e);
		} else {
			// descend to the child whose bounds need the least enlargement, then the smallest
			Node best = null;
			float bestGrowth = 0;
			for (Node c : n.children) {
				float growth = c.r.enlargement(e.r);
				// A tie in growth goes to the child of smaller area. On a full tie the earlier
				// child wins.
				if (best == null || growth < bestGrowth || (growth == bestGrowth && c.r.area() < best.r.area())) {
					best = c;
					bestGrowth = growth;
				}
			}
			Node sibling = insert(best, e);
			if (sibling != null) {
				n.children.add(sibling);
			}
		}
		// With the default of 10, the eleventh child splits the node. split tightens both halves
		// itself.
		if (n.children.size() > maxEntries) {
			return split(n);
		}
		tighten(n);
		return null;
	}
	
	// Quadratic split: the two children that would waste the most area together seed two groups
	private Node split(Node n) {
		ArrayList<Node> entries = n.children;
		int s1 = 0, s2 = 1;
		// Starting below every possible waste makes sure a pair is chosen even when overlap makes
		// all waste negative.
		float worst = -Float.MAX_VALUE;
		for (int i = 0; i < entries.size(); i++) {
			for (int j = i + 1; j < entries.size(); j++) {
				// enlargement already subtracts area(i), so this is the union's area minus both
				// areas.
				float waste = entries.get(i).r.enlargement(entries.get(j).r) - entries.get(j).r.area();
				if (waste > worst) {
					worst = waste;
					s1 = i;
					s2 = j;
				}
			}
		}
		Node sibling = new Node(null, 0, n.leaf);
		// entries keeps the old children while n is refilled.
		n.children = new ArrayList<Node>();
		n.children.add(entries.get(s1));
		sibling.children.add(entries.get(s2));
		tighten(n);
		tighten(sibling);
		for (int k = 0; k < entries.size(); k++) {
			if (k == s1 || k == s2) {
				continue;
			}
			Node e = entries.get(k);
			int left = entries.size() - n.children.size() - sibling.children.size();
			Node to;
			// A group that needs every remaining entry to reach minEntries takes them all.
			// Example: 11 entries and minEntries 4, with n at 1 and sibling at 7, leaves 3, so n
			// gets all three.
			if (n.children.size() + left <= minEntries) {
				to = n;
			} else if (sibling.children.size() + left <= minEntries) {
				to = sibling;
			} else {
				float gn = n.r.enlargement(e.r);
				float gs = sibling.r.enlargement(e.r);
				to = (gn < gs || (gn == gs && n.r.area() <= sibling.r.area())) ? n : sibling;
			}
			to.children.add(e);
			to.r.add(e.r);
		}
		return sibling;
	}
	
	// Removes the entry below node n; nodes left with too few children go, their entries into orphans
	private boolean delete(Node n, Rectangle r, int id, ArrayList<Node> orphans) {
		for (int i = 0; i < n.children.size(); i++) {
			Node c = n.children.get(i);
			// The first match ends the search, so of two equal entries only one goes. equals
			// compares normalized bounds, so corners given in either order match.
			if (n.leaf ? (c.id == id && c.r.equals(r)) : (c.r.intersects(r) && delete(c, r, id, orphans))) {
				if (n.leaf) {
					n.children.remove(i);
				} else if (c.children.size() < minEntries) {
					n.children.remove(i);
					collect(c, orphans);
				}
				tighten(n);
				return true;
			}
		}
		return false;
	}
	
	private void collect(Node n, ArrayList<Node> orphans) {
		for (Node c : n.children) {
			if (n.leaf) {
				orphans.add(c);
			} else {
				collect(c, orphans);
			}
		}
	}
	
	// Shrinks the bounds of node n to fit its children
	private void tighten(Node n) {
		n.r = null;
		for (Node c : n.children) {
			if (n.r == null) {
				// A copy, because n.r is later grown in place and a child's rectangle may be the
				// caller's own.
				n.r = new Rectangle(c.r.minX, c.r.minY, c.r.maxX, c.r.maxY);
			} else {
				n.r.add(c.r);
			}
		}
	}
	
	// A node of the tree, or an entry when it is a child of a leaf
	private static class Node {
		Rectangle r;  // bounds of the node, or of the entry
		int id;  // ID of the entry
		boolean leaf;  // whether the children are entries
		ArrayList<Node> children = new ArrayList<Node>();
		
		Node(Rectangle r, int id, boolean leaf) {
			this.r = r;
			this.id = id;
			this.leaf = leaf;
		}
	}
	
	private int minEntries, maxEntries;
	private Node root;
}
