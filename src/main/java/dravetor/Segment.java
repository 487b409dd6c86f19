package dravetor;

/**
 * Class which stores the start- and endpoints of a segment,
 * as well as other important information.  Most of this information
 * is provided in the constructor.
 * 
 */
public class Segment {
	
	public boolean inStorage = false;  // tracks whether this segment is in the segment storage
	public int id = -1;  // ID of this segment when present in a segment storage
	
	public float[] data;  // coordinates for the start and endpoint of the segment
	public float[] center = new float[2];  // center point of the segment
	public float direction;  // direction this segment currently points
	public float length;  // total length of the segment
	
	public float vecX, vecY;  // vector from the start point to the end point of the segment
	
	public float sigmaX, sigmaY;  // precision for this segment
	public double directionalNormalization;  // normalization factor for the directional probability for this segment
	public int iTemp;  // integer variable for temporarily storing data and performing operations
	
	public float weight;  // used for tracking a generic weight associated with a segment
	
	/**
	 * Empty constructor
	 */
	public Segment() {
	}
	
	/**
	 * Constructs a Segment object.
	 * 
	 * @param iData	Start and endpoint for the segment.
	 * @param sx	Segment's position precision in the x direction (variance).
	 * @param sy	Segment's position precision in the y direction (variance).
	 */
	public Segment(float[] iData, float sx, float sy) {
		// The array is kept, not copied, so translate and rotateAroundCenter also move the
		// caller's array and any other segment sharing it.
		this.data = iData;
		center[0] = (data[0] + data[2]) / 2f;
		center[1] = (data[1] + data[3]) / 2f;
		vecX = this.data[2] - this.data[0];
		vecY = this.data[3] - this.data[1];
		length = (float) Math.sqrt(vecX * vecX + vecY * vecY);
		weight = length;
		
		// Calculates direction in degrees, uses convention of 0 degrees pointing east,
		//   with positive angles going counter clock wise.  Directions are between
		//   0 and 180 degrees.
		direction = (float) (Math.atan2(vecY, vecX) / Math.PI * 180);
		// atan2 gives (-180, 180], so folding by 180 keeps direction in [0, 180) and a segment and
		// its reverse share one direction. E.g. vecX = -1, vecY = -1 gives -135, stored as 45.
		if (direction < 0) {
			direction += 180;
		} else if (direction >= 180) {
			direction -= 180;
		}

		// Normalize the precision by the segment's length
		sigmaX = sx / length;
		sigmaY = sy / length;
	}
	
	/**
	 * Calculates and returns the center of mass for an array of segments.
	 * 
	 * @param s	the segments for which the center of mass is desired
	 * @return	a float array containing the respective x- and y-components of the center of mass
	 */
	public static float[] centerOfMass(Segment[] s) {
		// Length-weighted mean of the centers. E.g. lengths 1 and 3 with center x of 0 and 4 give
		// x = 12 / 4 = 3. An empty array or all-zero lengths gives NaN.
		float[] coM = new float[2];
		float sumL = 0;
		for (int i = 0; i < s.length; i++) {
			sumL += s[i].length;
			coM[0] += s[i].length * s[i].center[0];
			coM[1] += s[i].length * s[i].center[1];
		}
		coM[0] /= sumL;
		coM[1] /= sumL;
		return coM;
	}

	
	/**
	 * Translates the segments a distance given by a 2D vector (i.e. shifting in the x and y directions).
	 * e.g. if t = [3,5] the segments will be shifted 3 units to the right, and 5 units upward
	 * 
	 * @param s		Array of segments that will be translated
	 * @param t		vector which gives the x- and y-shift for the segments to be translated
	 */
	public static void translate(Segment[] s, double[] t) {
		// Moving both ends by the same amount leaves vecX, vecY, length and direction valid, so
		// only data and center change.
		for (int i = 0; i < s.length; i++) {
			s[i].data[0] += t[0];
			s[i].data[1] += t[1];
			s[i].data[2] += t[0];
			s[i].data[3] += t[1];
			s[i].center[0] += t[0];
			s[i].center[1] += t[1];
		}
	}

	/**
	 * Rotates the segments an angle around a designated center of rotation.  All angles
	 * are in RADIANS.
	 * 
	 * @param s	Array of segments that will be rotated
	 * @param a	Angle of rotation, in RADIANS.
	 * @param c	Center of rotation (x and y component of the location)
	 */
	public static void rotateAroundCenter(Segment[] s, double a, float[] c) {
		double cos = Math.cos(a);
		double sin = Math.sin(a);

		for (int i = 0; i < s.length; i++) {
			// Need to subtract the center of rotation, remove it temporarily
			s[i].data[0] -= c[0];
			s[i].data[1] -= c[1];
			s[i].data[2] -= c[0];
			s[i].data[3] -= c[1];

			// Counter-clockwise rotation. Both new coordinates are computed before either is
			// written, so ny still uses the original x.
			double nx = cos * s[i].data[0] - sin * s[i].data[1];
			double ny = sin * s[i].data[0] + cos * s[i].data[1];
			s[i].data[0] = (float) nx;
			s[i].data[1] = (float) ny;

			nx = cos * s[i].data[2] - sin * s[i].data[3];
			ny = sin * s[i].data[2] + cos * s[i].data[3];
			s[i].data[2] = (float) nx;
			s[i].data[3] = (float) ny;
			
			// Restore the center of rotation again
			s[i].data[0] += c[0];
			s[i].data[1] += c[1];
			s[i].data[2] += c[0];
			s[i].data[3] += c[1];
			s[i].center[0] = (s[i].data[0] + s[i].data[2]) / 2f;
			s[i].center[1] = (s[i].data[1] + s[i].data[3]) / 2f;
			s[i].vecX = s[i].data[2] - s[i].data[0];
			s[i].vecY = s[i].data[3] - s[i].data[1];
			s[i].direction += a * 180 / Math.PI;
			// Length and the sigmas do not change under rotation. Java's % keeps the dividend's
			// sign, so 180 is added before the second %: -20 becomes 160 and 200 becomes 20.
			s[i].direction = (s[i].direction % 180 + 180) % 180;
		}
	}

	/**
	 * Calculates the distance of the given point to the line beginning and ending
	 * with the end points given for this Segment.
	 * 
	 * @param p	X and Y component of the point of interest
	 * @return	An array containing the distance to the segment, and the x and y
	 *   components, respectively, of the closest position on the line to the given point
	 */
	public double[] distanceToPoint(float[] p) {
		double x = p[0];
		double y = p[1];
		double dist = 0;
		double px = 0, py = 0;
		double xs = this.data[0];
		double ys = this.data[1];
		double xe = this.data[2];
		double ye = this.data[3];
		
		// Project the point onto the segment, clamping to the end points
		double dx = xe - xs;
		double dy = ye - ys;
		double dpx = x - xs;
		double dpy = y - ys;
		
		// check for segment degeneracy to avoid infinities
		if (dx * dx + dy * dy < 1.0e-10) {
			px = xs;
			py = ys;
			dist = Math.sqrt(dpx*dpx + dpy*dpy);
		} else {
			// t is the projection's fraction along the segment, and values outside [0, 1] snap to
			// the nearer end. E.g. for (0,0)-(4,0), point (2,3) gives t = 0.5 and distance 3, and
			// point (6,0) gives t = 1.5, closest point (4,0) and distance 2.
			double t = (dx * dpx + dy * dpy) / (dx * dx + dy * dy);
			if (t <= 0) {
				px = xs;
				py = ys;
			} else if (t >= 1) {
				px = xe;
				py = ye;
			} else {
				px = xs + t * dx;
				py = ys + t * dy;
			}
			dpx = x - px;
			dpy = y - py;
			dist = Math.sqrt(dpx*dpx + dpy*dpy);
		}
		return new double[] {dist,px,py};
	}

	/**
	 * Finds the point at which the line through a given segment s intersects
	 * with the line through this segment
	 * 
	 * @param s	the 2nd segment to be checked for where a line will intersect with this segment
	 * @return	X and Y component of the point where the lines through these two segments intersect,
	 *   or null if the lines are parallel
	 */
	public float[] getIntersectingPoint(Segment s) {
	    // This uses the infinite lines, so the point may lie outside both segments. E.g.
	    // (0,0)-(2,2) with (0,2)-(2,0): denominator -8, x = -8 / -8 = 1, y = 1.
	    float[] intPoint = new float[2];
	    
		float x1 = data[0];
		float y1 = data[1];
		float x2 = data[2];
		float y2 = data[3];

		float x3 = s.data[0];
		float y3 = s.data[1];
		float x4 = s.data[2];
		float y4 = s.data[3];

		float det1And2 = det(x1, y1, x2, y2);
		float det3And4 = det(x3, y3, x4, y4);

		float x1LessX2 = x1 - x2;
		float y1LessY2 = y1 - y2;
		float x3LessX4 = x3 - x4;
		float y3LessY4 = y3 - y4;
	    
		float det1Less2And3Less4 = det(x1LessX2, y1LessY2, x3LessX4, y3LessY4);

		// Only an exact zero is caught; nearly parallel lines give very large coordinates.
		if (det1Less2And3Less4 == 0) {
		    // the denominator is zero so the lines are parallel and they do not intersect and
		    //   return, indicating that with a null value
		    return null;
		}

		// the intersection x & y values
		intPoint[0] = det(det1And2, x1LessX2,
		            det3And4, x3LessX4) / det1Less2And3Less4;
		intPoint[1] = det(det1And2, y1LessY2,
		            det3And4, y3LessY4) / det1Less2And3Less4;
		
		return intPoint;
	}

	/**
	 * Calculates the determinant of the four elements of 2x2 matrix.
	 */
	protected float det(float a, float b, float c, float d) {
	    return (a*d - b*c);
	}
	
	/**
	 * Do two segments intersect?
   	 *
   	 * Collinear segments are considered to be intersecting
   	 * if their bounding ranges overlap.
	 * 
	 * @param s	the segment to test if it intersects with this one
	 */
	protected boolean linesIntersect(Segment s) {
		float x1 = data[0];
		float y1 = data[1];
		float x2 = data[2];
		float y2 = data[3];

		float x3 = s.data[0];
		float y3 = s.data[1];
		float x4 = s.data[2];
		float y4 = s.data[3];

		// If either is a point, they don't intersect
		if (length == 0 || s.length == 0) {
			return false;
		}
		
		double ax = x2-x1;
	    double ay = y2-y1;
	    double bx = x3-x4;
	    double by = y3-y4;
	    double cx = x1-x3;
	    double cy = y1-y3;
	    
	    // alpha locates the crossing along this segment and beta along s, and each must lie in [0,
	    // 1]. Comparing the numerator with the denominator according to its sign avoids the
	    // division. The bounds are inclusive, so touching ends count.
	    double alphaNumerator = by*cx - bx*cy;
	    double commonDenominator = ay*bx - ax*by;
	    if (commonDenominator > 0) {
	    	if (alphaNumerator < 0 || alphaNumerator > commonDenominator) {
	    		return false;
	    	}
	    } else if (commonDenominator < 0) {
	    	if (alphaNumerator > 0 || alphaNumerator < commonDenominator) {
	    		return false;
	    	}
	    }
	    double betaNumerator = ax*cy - ay*cx;
	    if (commonDenominator > 0) {
	    	if (betaNumerator < 0 || betaNumerator > commonDenominator) {
	    		return false;
	    	}
	    } else if (commonDenominator < 0) {
	    	if (betaNumerator > 0 || betaNumerator < commonDenominator) {
	    		return false;
	    	}
	    }
	    // A zero denominator skips both range checks above and ends up here.
	    if (commonDenominator == 0) {
	      // The segments are parallel; check whether they are collinear
	      //   and overlapping
	      double collinearityTestForP3 = x1*(y2-y3) + x2*(y3-y1) + x3*(y1-y2);
	      // if p3 is collinear with p1, p2, check whether the bounding ranges overlap
	      if (collinearityTestForP3 == 0 &&
	    		  (((x1 >= x3 && x1 <= x4) || (x1 <= x3 && x1 >= x4) ||
	    				  (x2 >= x3 && x2 <= x4) || (x2 <= x3 && x2 >= x4) ||
	    				  (x3 >= x1 && x3 <= x2) || (x3 <= x1 && x3 >= x2))
	    				  && 
	    				  ((y1 >= y3 && y1 <= y4) || (y1 <= y3 && y1 >= y4) ||
	    						  (y2 >= y3 && y2 <= y4) || (y2 <= y3 && y2 >= y4) ||
	    						  (y3 >= y1 && y3 <= y2) || (y3 <= y1 && y3 >= y2)))) {
	        // segments are collinear and overlapping, and considered to be intersecting
	        return true;
	      }
	      return false;
	    }
	    // they do intersect
	    return true;
	}

	/**
	 * id is -1 until the segment is stored, and it changes each time the segment is added,
	 * including in SegmentStorage.cleanup, so the hash can change across those calls.
	 */
	public int hashCode() {
		return this.id;
	}
	
	public String toString() {
		return "ID: " + id +
			" || Data: " + data[0] + "," + data[1] + "," + data[2] + "," + data[3] +
			" || weight: " + weight;
	}
}
