import dravetor.Segment;
import dravetor.SegmentStorage;

/**
 * Stores a few segments, asks which of them may intersect another segment, removes one and asks again.
 * Run after the build: java -cp target/classes examples/SegmentExample.java
 */
public class SegmentExample {
	
	public static void main(String[] args) {
		SegmentStorage storage = new SegmentStorage();
		// The two diagonals cross at 2,2 and the probe runs along y = 2, so the output shows where
		// each stored segment meets the probe's line.
		storage.addSegments(new float[][] {{0, 0, 4, 4}, {0, 4, 4, 0}, {6, 0, 6, 4}, {10, 10, 12, 12}}, 1, 1);
		Segment probe = new Segment(new float[] {0, 2, 7, 2}, 1, 1);
		query(storage, probe);
		// The storage numbers segments from zero, so ID 1 is {0, 4, 4, 0}. The second query no
		// longer lists it.
		System.out.println("removed segment 1: " + storage.removeSegment(storage.getSegment(1)));
		query(storage, probe);
	}
	
	private static void query(SegmentStorage storage, Segment probe) {
		for (int id : storage.intersect(probe)) {
			Segment s = storage.getSegment(id);
			float[] p = probe.getIntersectingPoint(s);
			// Index 0 of distanceToPoint is the distance. Indexes 1 and 2 hold the nearest point
			// of the segment.
			System.out.println(s + " || lines meet at " + p[0] + "," + p[1] + " || distance " + s.distanceToPoint(p)[0]);
		}
	}
}
