package dravetor;

import com.infomatiq.jsi.Rectangle;

import java.util.LinkedList;
import java.util.Properties;

/**
 * Storage class for the line segments being used as an environment.
 * Provides the ability to add and remove segments to an internal
 * Segment array, and uses an internal R tree to organize these segments
 * for rapid determination of which segments may be intersected.
 * 
 */
public class SegmentStorage {
	
	public SegmentStorage() {
		init();
	}
	
	public void init() {
		rTree = new RTree();
		rTree.init(new Properties());  // MAY need to add properties for min and max # of children
		// This is only a starting capacity; addSegment doubles it when an ID reaches the end.
		allSegments = new Segment[10000];  // arbitrary value; will increase if need be
		vacancy = new LinkedList<Integer>();
		numberOfSegments = 0;
		nextID = 0;
	}
	
	public int size() {
		return numberOfSegments;
	}
	
	/**
	 * Returns null for a freed ID.
	 */
	public Segment getSegment(int id) {
		return allSegments[id];
	}
	
	/**
	 * Creates a segment from each given pair of start and endpoints and adds it,
	 * giving each a unique integer ID for later reference.
	 * 
	 * @param s		float array containing individual segment ends
	 */
	public void addSegments(float[][] s, float psx, float psy) {
		for (int i = 0; i < s.length; i++) {
			// Each row becomes the segment's data without a copy. Use clone2DFloatArray first to
			// keep the input independent.
			addSegment(new Segment(s[i], psx, psy));
		}
	}
	
	/**
	 * Adds given segments.
	 * 
	 * @param s		Segment array of segments to add
	 */
	public void addSegments(Segment[] s) {
		for (int i = 0; i < s.length; i++) {
			addSegment(s[i]);
		}
	}
	
	/**
	 * Adds a single segment.
	 * 
	 * @param s		Segment object to add
	 */
	public void addSegment(Segment s) {		
		int id;
		// Freed IDs are reused before new ones. New IDs grow by one and never pass the array
		// length, so one doubling always makes room.
		if (vacancy.size() == 0) {
			id = nextID++;
		} else {
			id = vacancy.poll();
		}
		s.id = id;
		if (id >= allSegments.length) {
			// increase length of segment array!
			System.out.println("SegmentStorage.addSegment:  RESIZING " + id);
			Segment[] copy = new Segment[allSegments.length * 2];
			System.arraycopy(allSegments, 0, copy, 0, allSegments.length);
			allSegments = copy;
		}
		allSegments[id] = s;
		s.inStorage = true;
		Rectangle r = new Rectangle(s.data[0], s.data[1], s.data[2], s.data[3]);
		rTree.add(r, id);
		numberOfSegments++;
	}
	
	/**
	 * Removes a single segment from the storage.
	 * 
	 * @param s		Segment object to remove
	 */
	public boolean removeSegment(Segment s) {
		int id = s.id;
		// The rectangle is rebuilt from the current end points. It matches the one built in
		// addSegment only if data has not changed while the segment is stored.
		Rectangle r = new Rectangle(s.data[0], s.data[1], s.data[2], s.data[3]);
		boolean ok = rTree.delete(r, id);
		if (ok) {
			numberOfSegments--;
			allSegments[id] = null;
			vacancy.addFirst(id);  // save this vacancy to be refilled
		}
		return ok;
	}
	
	/**
	 * Returns the array of all segments currently stored.
	 * 
	 * @return 	Array of all segments stored in this object
	 */
	public Segment[] getAllSegments() {
		Segment[] all = new Segment[numberOfSegments];
		int indexS = 0;
		int indexT = 0;
		// Slots are scanned in ID order, skipping vacancies, until numberOfSegments are found.
		// This relies on that count matching the non-null slots.
		while (indexT < numberOfSegments) {
			if (allSegments[indexS] != null) {
				all[indexT] = allSegments[indexS];
				indexT++;
			}
			indexS++;
		}
		return all;
	}
	
	/**
	 * Returns the array of all segments currently stored.
	 * 
	 * @return 	float 2D array of all segments stored in this object, in order of ascending segment ID
	 */
	public float[][] getAllSegmentData() {
		float[][] all = new float[numberOfSegments][];
		int indexS = 0;
		int indexT = 0;
		while (indexT < numberOfSegments) {
			if (allSegments[indexS] != null) {
				// The stored arrays themselves are returned. Editing one moves that segment
				// without updating its R-tree rectangle.
				all[indexT] = allSegments[indexS].data;
				indexT++;
			}
			indexS++;
		}
		return all;
	}
	
	/**
	 * Queries the RTree for segments which MAY be intersected by the given
	 * segment, given the R tree's algorithm for fast querying of intersecting
	 * segments.
	 * 
	 * @param s		Segment object to check if it intersects with the segments currently in this object
	 * @return	Array of integers which correspond to the IDs of segments which MAY intersect
	 *   the input segment's location
	 */
	public int[] intersect(Segment s) {
		return intersect(s.data);
	}
	
	/**
	 * Queries the RTree for segments which MAY be intersected by the given
	 * segment, given the R tree's algorithm for fast querying of intersecting
	 * segments.
	 * 
	 * @param s		float array object to check if it intersects with the segments currently in this object
	 * @return	Array of integers which correspond to the IDs of segments which MAY intersect
	 *   the input segment's location
	 */
	public int[] intersect(float[] s) {
		Rectangle r = new Rectangle(s[0], s[1], s[2], s[3]);
		rTree.intersectsR(r);
		// Only the first nextResultIndex entries of resultID belong to this query.
		int[] result = new int[rTree.nextResultIndex];
		System.arraycopy(rTree.resultID, 0, result, 0, rTree.nextResultIndex);
		return result;
	}
	
	/**
	 * Rebuilds the storage, keeping only the segments whose weight exceeds the given weight.
	 */
	public void cleanup(float weight) {
		// The snapshot must be taken before init discards the array. Kept segments get new IDs 0,
		// 1, ... in old ID order; e.g. old IDs 0, 1, 2 with weights 5, 1, 7 and cleanup(2) become
		// IDs 0 and 1.
		Segment[] segs = this.getAllSegments();
		this.init();
		for (int i = 0; i < segs.length; i++) {
			if (segs[i].weight > weight) {
				this.addSegment(segs[i]);
			}
		}
	}
	
	/**
	 * Creates a deep copy of an input segment float array.
	 * 
	 * @param s	float array of segment ends
	 * @return	A deep copy of the input segment float array (e.g. this does not reference the same arrays of start and end points)
	 */
	public static float[][] clone2DFloatArray(float[][] s) {
		float[][] t = new float[s.length][];
		int count = 0;
		for (float[] ss : s) {
			float[] tt = new float[ss.length];
			for (int i = 0; i < ss.length; i++) {
				tt[i] = ss[i];
			}
			t[count++] = tt;
		}
		return t;
	}
	
	private int nextID = 0;
	private Segment[] allSegments;  // stores all segments that are currently present
	private LinkedList<Integer> vacancy;  // tracks whenever a segment is removed, saves that ID for the next segment (most recently freed ID is reused first)
	private int numberOfSegments;  // total number of segments currently stored
	
	protected RTree rTree;
}
