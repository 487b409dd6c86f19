/*
 * Exercises SegmentStorage through its public calls: the ID each added segment receives, how
 * removed IDs are handed out again, the order of getAllSegments, which segments a bounds query
 * returns, what cleanup keeps, and that clone2DFloatArray copies rows. Each test builds its own
 * storage, and every segment made by seg passes 1 and 1 as the last two constructor arguments.
 */
package dravetor;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SegmentStorageTest {
	
	private static Segment seg(float x1, float y1, float x2, float y2) {
		return new Segment(new float[] {x1, y1, x2, y2}, 1, 1);
	}
	
	private static int[] ids(Segment[] all) {
		int[] ids = new int[all.length];
		for (int i = 0; i < all.length; i++) {
			ids[i] = all[i].id;
		}
		return ids;
	}
	
	@Test
	public void storesSegmentsUnderIdsFromZero() {
		SegmentStorage st = new SegmentStorage();
		st.addSegments(new float[][] {{0, 0, 1, 1}, {2, 2, 3, 3}}, 1, 1);
		Segment s = seg(4, 4, 5, 5);
		st.addSegments(new Segment[] {s});
		st.addSegment(seg(6, 6, 7, 7));
		// IDs run from 0 to 3 across the three ways of adding, so the lone segment s gets 2.
		assertEquals(4, st.size());
		assertSame(s, st.getSegment(2));
		assertEquals(2, s.id);
		assertTrue(s.inStorage);
		// Each added segment is vertical at x = i, so the query at x = 10000 touches only the last
		// one.
		for (int i = 4; i <= 10000; i++) {
			st.addSegment(seg(i, 0, i, 1));
		}
		assertEquals(10001, st.size());
		assertEquals(10000, st.getSegment(10000).id);
		assertArrayEquals(new int[] {10000}, st.intersect(new float[] {10000, 0, 10000, 1}));
	}
	
	@Test
	public void removeSegmentFreesIdForReuse() {
		SegmentStorage st = new SegmentStorage();
		st.addSegments(new float[][] {{0, 0, 1, 1}, {2, 2, 3, 3}, {4, 4, 5, 5}}, 1, 1);
		Segment one = st.getSegment(1);
		assertTrue(st.removeSegment(st.getSegment(0)));
		assertTrue(st.removeSegment(one));
		assertFalse("removed already", st.removeSegment(one));
		assertFalse("never stored", st.removeSegment(seg(0, 0, 1, 1)));
		assertEquals(1, st.size());
		assertNull(st.getSegment(1));
		assertArrayEquals(new int[0], st.intersect(one));
		st.addSegment(seg(8, 8, 9, 9));
		// Freed IDs 0 and 1 are expected back last freed first: the first new segment gets 1 and
		// the next gets 0.
		st.addSegment(seg(10, 10, 11, 11));
		assertArrayEquals(new int[] {1}, st.intersect(new float[] {8, 8, 9, 9}));
		assertArrayEquals(new int[] {0}, st.intersect(new float[] {10, 10, 11, 11}));
	}
	
	@Test
	public void getAllInAscendingId() {
		SegmentStorage st = new SegmentStorage();
		st.addSegments(new float[][] {{0, 0, 1, 1}, {2, 2, 3, 3}, {4, 4, 5, 5}}, 1, 1);
		st.removeSegment(st.getSegment(1));
		assertArrayEquals(new int[] {0, 2}, ids(st.getAllSegments()));
		float[] d = {6, 6, 7, 7};
		st.addSegment(new Segment(d, 1, 1));
		assertArrayEquals(new int[] {0, 1, 2}, ids(st.getAllSegments()));
		float[][] data = st.getAllSegmentData();
		assertEquals(3, data.length);
		// The data array handed in is expected back as the same object, not a copy.
		assertSame(d, data[1]);
		assertArrayEquals(new float[] {4, 4, 5, 5}, data[2], 0);
	}
	
	@Test
	public void intersectFindsFlatSegmentsEitherWay() {
		SegmentStorage st = new SegmentStorage();
		st.addSegments(new float[][] {{4, 1, 0, 1}, {2, 3, 2, -1}, {10, 10, 11, 11}, {3, 5, 5, 6}}, 1, 1);
		// Touching bounds are enough: segment 0 spans x 0 to 4 at y = 1 and so contains x = 2, and
		// segment 1 lies on x = 2, while segment 3 starts at x = 3.
		int[] found = st.intersect(seg(2, 5, 2, 0));
		Arrays.sort(found);
		assertArrayEquals(new int[] {0, 1}, found);
		found = st.intersect(new float[] {5, 1, 3, 1});
		assertArrayEquals(new int[] {0}, found);
	}
	
	@Test
	public void cleanupKeepsHeavierSegments() {
		SegmentStorage st = new SegmentStorage();
		st.addSegments(new float[][] {{0, 0, 1, 0}, {0, 0, 2, 0}, {0, 0, 3, 0}}, 1, 1);
		Segment kept = st.getSegment(2);
		// The lengths are 1, 2 and 3; with 2 only the longest stays, and it is expected to be
		// renumbered 0.
		st.cleanup(2);
		assertEquals(1, st.size());
		assertSame(kept, st.getSegment(0));
		assertArrayEquals(new int[] {0}, st.intersect(new float[] {0, 0, 3, 0}));
	}
	
	@Test
	public void clone2DFloatArrayIsDeep() {
		float[][] s = {{0, 1, 2, 3}, {4, 5, 6, 7}};
		float[][] t = SegmentStorage.clone2DFloatArray(s);
		s[1][2] = 99;
		assertEquals(2, t.length);
		assertArrayEquals(new float[] {0, 1, 2, 3}, t[0], 0);
		assertArrayEquals(new float[] {4, 5, 6, 7}, t[1], 0);
	}
}
