/*
 * Checks Segment's derived geometry and helpers on small cases worked by hand: the fields the
 * constructor computes, the length-weighted center of mass, translation and rotation of segment
 * arrays, distance to a point, the meeting point of two lines and the segment crossing test. seg
 * builds a segment with 1 and 1 as the last two constructor arguments.
 */
package dravetor;

import static org.junit.Assert.*;

import org.junit.Test;

public class SegmentTest {
	
	private static Segment seg(float x1, float y1, float x2, float y2) {
		return new Segment(new float[] {x1, y1, x2, y2}, 1, 1);
	}
	
	@Test
	public void constructorComputesGeometry() {
		Segment s = new Segment(new float[] {3, 4, 0, 0}, 10, 20);
		// For ends (3,4) and (0,0) the center is the midpoint and the vector runs from the first
		// end to the second; that vector points at 233.13 degrees, which less 180 gives the
		// expected 53.13.
		assertArrayEquals(new float[] {1.5f, 2}, s.center, 1e-6f);
		assertEquals(-3, s.vecX, 1e-6);
		assertEquals(-4, s.vecY, 1e-6);
		assertEquals(5, s.length, 1e-6);
		assertEquals(5, s.weight, 1e-6);
		assertEquals(53.1301, s.direction, 1e-3);
		assertEquals(2, s.sigmaX, 1e-6);
		assertEquals(4, s.sigmaY, 1e-6);
		assertEquals("ID: -1 || Data: 3.0,4.0,0.0,0.0 || weight: 5.0", s.toString());
		// a segment running west points the same way as one running east
		assertEquals(0, seg(2, 0, 0, 0).direction, 0);
	}
	
	@Test
	public void centerOfMassWeighsByLength() {
		// Centers (1,0) and (0,4), weighed by lengths 2 and 4, give (2/6, 16/6).
		float[] c = Segment.centerOfMass(new Segment[] {seg(0, 0, 2, 0), seg(0, 2, 0, 6)});
		assertArrayEquals(new float[] {1 / 3f, 8 / 3f}, c, 1e-6f);
	}
	
	@Test
	public void translateShiftsEndsAndCenter() {
		Segment s = seg(0, 0, 2, 2);
		Segment.translate(new Segment[] {s}, new double[] {3, 5});
		assertArrayEquals(new float[] {3, 5, 5, 7}, s.data, 0);
		assertArrayEquals(new float[] {4, 6}, s.center, 0);
	}
	
	@Test
	public void rotateAroundCenterKeepsDirectionInRange() {
		Segment s = seg(1, 0, 3, 0);
		// A quarter turn about (1,0) leaves that end in place and takes (3,0) to (1,2); a second
		// turn gives the vector (-2,0) and direction 0, and -5π/2 acts as -π/2, which brings it
		// back to 90.
		Segment.rotateAroundCenter(new Segment[] {s}, Math.PI / 2, new float[] {1, 0});
		assertArrayEquals(new float[] {1, 0, 1, 2}, s.data, 1e-6f);
		assertArrayEquals(new float[] {1, 1}, s.center, 1e-6f);
		assertEquals(0, s.vecX, 1e-6);
		assertEquals(2, s.vecY, 1e-6);
		assertEquals(90, s.direction, 1e-4);
		// half a turn and more than a whole one
		Segment.rotateAroundCenter(new Segment[] {s}, Math.PI / 2, new float[] {1, 0});
		assertEquals(0, s.direction, 1e-4);
		Segment.rotateAroundCenter(new Segment[] {s}, -5 * Math.PI / 2, new float[] {1, 0});
		assertEquals(90, s.direction, 1e-4);
	}
	
	@Test
	public void distanceToPointClampsToEnds() {
		Segment s = seg(0, 0, 4, 0);
		// The result is the distance followed by the nearest point on the segment; a point beyond
		// an end is measured to that end, so (7,4) to (4,0) gives 5.
		assertArrayEquals(new double[] {3, 2, 0}, s.distanceToPoint(new float[] {2, 3}), 1e-9);
		assertArrayEquals(new double[] {5, 0, 0}, s.distanceToPoint(new float[] {-3, 4}), 1e-9);
		assertArrayEquals(new double[] {5, 4, 0}, s.distanceToPoint(new float[] {7, 4}), 1e-9);
		assertArrayEquals(new double[] {5, 2, 3}, seg(2, 3, 2, 3).distanceToPoint(new float[] {5, 7}), 1e-9);
	}
	
	@Test
	public void getIntersectingPointOfLines() {
		assertArrayEquals(new float[] {1, 1}, seg(0, 0, 2, 2).getIntersectingPoint(seg(0, 2, 2, 0)), 1e-6f);
		// the lines meet beyond the segments
		assertArrayEquals(new float[] {3, 0}, seg(0, 0, 1, 0).getIntersectingPoint(seg(3, 1, 3, 2)), 1e-6f);
		// Two parallel lines of slope 1 never meet, so the result is null.
		assertNull(seg(0, 0, 1, 1).getIntersectingPoint(seg(0, 1, 1, 2)));
	}
	
	@Test
	public void linesIntersectCases() {
		assertTrue("crossing", seg(0, 0, 2, 2).linesIntersect(seg(0, 2, 2, 0)));
		assertFalse("apart", seg(0, 0, 1, 1).linesIntersect(seg(3, 0, 2, 5)));
		assertFalse("lines meet beyond one segment", seg(0, 0, 1, 0).linesIntersect(seg(3, 1, 3, -1)));
		assertTrue("touching", seg(0, 0, 1, 1).linesIntersect(seg(1, 1, 2, 0)));
		assertTrue("collinear overlapping", seg(0, 0, 2, 0).linesIntersect(seg(3, 0, 1, 0)));
		assertFalse("collinear apart", seg(0, 0, 1, 0).linesIntersect(seg(2, 0, 3, 0)));
		assertFalse("parallel", seg(0, 0, 1, 0).linesIntersect(seg(0, 1, 1, 1)));
		// A zero-length segment is expected to report no crossing even though its point lies on
		// the other segment.
		assertFalse("zero length", seg(1, 1, 1, 1).linesIntersect(seg(0, 0, 2, 2)));
	}
}
