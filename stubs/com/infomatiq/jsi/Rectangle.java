// Stand-in for Rectangle of the Java Spatial Index library, which Maven Central does not serve:
// only the members that dravetor.SegmentStorage and dravetor.RTree call, written from those callers.
package com.infomatiq.jsi;

import java.util.Arrays;

/**
 * Axis-aligned rectangle: the bounds of a segment, or of a node of an R tree.
 */
public class Rectangle {
	
	public float minX, minY, maxX, maxY;  // bounds on each axis
	
	/**
	 * Constructs the bounds of the two given corners, in whatever order they come.
	 */
	public Rectangle(float x1, float y1, float x2, float y2) {
		minX = Math.min(x1, x2);
		minY = Math.min(y1, y2);
		maxX = Math.max(x1, x2);
		maxY = Math.max(y1, y2);
	}
	
	/**
	 * Whether the two rectangles share a point, edges that touch included.
	 */
	public boolean intersects(Rectangle r) {
		return minX <= r.maxX && r.minX <= maxX && minY <= r.maxY && r.minY <= maxY;
	}
	
	/**
	 * Grows this rectangle to hold the given one.
	 */
	public void add(Rectangle r) {
		minX = Math.min(minX, r.minX);
		minY = Math.min(minY, r.minY);
		maxX = Math.max(maxX, r.maxX);
		maxY = Math.max(maxY, r.maxY);
	}
	
	/**
	 * @return	area of this rectangle
	 */
	public float area() {
		return (maxX - minX) * (maxY - minY);
	}
	
	/**
	 * @return	how much the area would grow if the given rectangle were added to this one
	 */
	public float enlargement(Rectangle r) {
		return (Math.max(maxX, r.maxX) - Math.min(minX, r.minX)) * (Math.max(maxY, r.maxY) - Math.min(minY, r.minY)) - area();
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof Rectangle)) return false;
		Rectangle r = (Rectangle) o;
		return minX == r.minX && minY == r.minY && maxX == r.maxX && maxY == r.maxY;
	}
	
	public int hashCode() {
		return Arrays.hashCode(new float[] {minX, minY, maxX, maxY});
	}
}
