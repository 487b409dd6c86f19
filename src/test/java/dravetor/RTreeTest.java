/*
 * Checks RTree queries against a plain scan of the stored rectangles with Rectangle.intersects.
 * Small node limits and hundreds of random inserts force repeated splits and new roots. Deleting
 * every other entry leaves some nodes underfull, so the later queries also cover entries that were
 * added again after their node was dissolved. The second test checks that delete matches both the
 * ID and the bounds.
 */
package dravetor;

import static org.junit.Assert.*;

import com.infomatiq.jsi.Rectangle;

import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import org.junit.Test;

public class RTreeTest {
	
	private static int[] query(RTree t, Rectangle q) {
		t.intersectsR(q);
		// Only the first nextResultIndex slots hold this query's IDs; sorting removes the order
		// that comes from the tree's shape.
		int[] found = Arrays.copyOf(t.resultID, t.nextResultIndex);
		Arrays.sort(found);
		return found;
	}
	
	@Test
	public void queriesMatchPlainCheckAfterSplitsAndDeletes() {
		Properties props = new Properties();
		props.setProperty("MinNodeEntries", "2");
		props.setProperty("MaxNodeEntries", "4");
		RTree t = new RTree();
		t.init(props);
		Random rnd = new Random(7);
		Rectangle[] rects = new Rectangle[600];
		for (int i = 0; i < rects.length; i++) {
			float x = rnd.nextInt(100), y = rnd.nextInt(100);
			// When i % 3 is 0 the height is 0, so a third of the entries are flat and have no
			// area.
			rects[i] = new Rectangle(x, y, x + rnd.nextInt(6), y + (i % 3) * rnd.nextInt(6));
			t.add(rects[i], i);
		}
		for (int i = 0; i < rects.length; i += 2) {
			assertTrue(t.delete(rects[i], i));
			rects[i] = null;
		}
		for (int k = 0; k < 100; k++) {
			float x = rnd.nextInt(100), y = rnd.nextInt(100);
			Rectangle q = new Rectangle(x, y, x + rnd.nextInt(20), y + rnd.nextInt(20));
			int n = 0;
			int[] expected = new int[rects.length];
			for (int i = 0; i < rects.length; i++) {
				if (rects[i] != null && rects[i].intersects(q)) {
					expected[n++] = i;
				}
			}
			assertArrayEquals(Arrays.copyOf(expected, n), query(t, q));
		}
	}
	
	@Test
	public void deleteOfMissingEntryChangesNothing() {
		RTree t = new RTree();
		t.init(new Properties());
		for (int i = 0; i < 30; i++) {
			t.add(new Rectangle(i, 0, i, 1), i);
		}
		assertFalse("unknown id", t.delete(new Rectangle(3, 0, 3, 1), 30));
		assertFalse("other bounds", t.delete(new Rectangle(3, 0, 4, 1), 3));
		// Corners given in the other order still make equal bounds, because the Rectangle
		// constructor sorts them.
		assertTrue(t.delete(new Rectangle(3, 1, 3, 0), 3));
		assertFalse("removed already", t.delete(new Rectangle(3, 0, 3, 1), 3));
		assertEquals(29, query(t, new Rectangle(0, 0, 29, 1)).length);
	}
}
