/*
 * Quad holds the four corner points of a quadrilateral as float points and reports their
 * axis-aligned bounding box. It can be built from a rectangle, from four points, or from eight x,y
 * numbers given in p1 to p4 order.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quad {

	/**
	 * Corner fields; the getters return these stored objects and the setters store the passed
	 * objects as given, so a caller's later edits show through.
	 */
	Point2D.Float p1;
	Point2D.Float p2;
	Point2D.Float p3;
	Point2D.Float p4;
	private static final String[] MESSAGES;

	// message texts are kept encoded; each character is XOR-ed with a repeating five-value mask
	static {
		String[] encoded = { "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 73;
					break;
				default:
					mask = 6;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			MESSAGES[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Negative width or height are normalized before the corners are placed. For example, x=10 and
	 * width=-4 give minX=6 and maxX=10. The corners run from (minX,minY) along x to (maxX,minY),
	 * then to (maxX,maxY) and back to (minX,maxY).
	 */
	public Quad(Rectangle2D.Float rect) {
		float minY = (float)Math.min(rect.getY(), rect.getY() + rect.getHeight());
		float maxY = (float)Math.max(rect.getY(), rect.getY() + rect.getHeight());
		float minX = (float)Math.min(rect.getX(), rect.getX() + rect.getWidth());
		float maxX = (float)Math.max(rect.getX(), rect.getX() + rect.getWidth());
		
		p1 = new Point2D.Float(minX, minY);
		p2 = new Point2D.Float(maxX, minY);
		p3 = new Point2D.Float(maxX, maxY);
		p4 = new Point2D.Float(minX, maxY);
	}

	/**
	 * Each point is cloned, so later changes to the caller's points do not move this quad.
	 */
	public Quad(Point2D.Float pt1, Point2D.Float pt2, Point2D.Float pt3, Point2D.Float pt4) {
		p1 = (Point2D.Float)pt1.clone();
		p2 = (Point2D.Float)pt2.clone();
		p3 = (Point2D.Float)pt3.clone();
		p4 = (Point2D.Float)pt4.clone();
	}

	/**
	 * The array must hold exactly eight values, read as x,y pairs for p1 to p4; any other length
	 * throws IllegalArgumentException.
	 */
	public Quad(float[] coords) {
		if (coords.length != 8)
			throw new IllegalArgumentException(MESSAGES[0]);
		p1 = new Point2D.Float(coords[0], coords[1]);
		p2 = new Point2D.Float(coords[2], coords[3]);
		p3 = new Point2D.Float(coords[4], coords[5]);
		p4 = new Point2D.Float(coords[6], coords[7]);
	}
	/**
	 * Same layout as the float form; each double is narrowed to float.
	 */
	public Quad(double[] coords) {
		if (coords.length != 8)
			throw new IllegalArgumentException(MESSAGES[1]);
		p1 = new Point2D.Float((float)coords[0], (float)coords[1]);
		p2 = new Point2D.Float((float)coords[2], (float)coords[3]);
		p3 = new Point2D.Float((float)coords[4], (float)coords[5]);
		p4 = new Point2D.Float((float)coords[6], (float)coords[7]);
	}
	/**
	 * Reads eight values starting at off, so at least eight values must remain from off onward;
	 * extra trailing values are ignored.
	 */
	public Quad(double[] coords, int off) {
		if (coords.length - off < 8)
			throw new IllegalArgumentException(MESSAGES[2]);
		p1 = new Point2D.Float((float)coords[off+0], (float)coords[off+1]);
		p2 = new Point2D.Float((float)coords[off+2], (float)coords[off+3]);
		p3 = new Point2D.Float((float)coords[off+4], (float)coords[off+5]);
		p4 = new Point2D.Float((float)coords[off+6], (float)coords[off+7]);
	}
	
	/**
	 * Takes the min and max over all four corners. For example, (0,0), (4,1), (3,5) and (-1,2)
	 * span x from -1 to 4 and y from 0 to 5, which gives the rectangle (-1,0,5,5).
	 */
	public Rectangle2D.Float getBounds() {
		float minX = (float)Math.min(Math.min(p1.getX(), p2.getX()), Math.min(p3.getX(), p4.getX()));
		float minY = (float)Math.min(Math.min(p1.getY(), p2.getY()), Math.min(p3.getY(), p4.getY()));;
		float maxX = (float)Math.max(Math.max(p1.getX(), p2.getX()), Math.max(p3.getX(), p4.getX()));
		float maxY = (float)Math.max(Math.max(p1.getY(), p2.getY()), Math.max(p3.getY(), p4.getY()));
		Rectangle2D.Float bounds = new Rectangle2D.Float(minX, minY, maxX-minX, maxY-minY);
		return bounds;
	}

	public final Point2D.Float getP1() {
		return p1;
	}

	public final void setP1(Point2D.Float p1) {
		this.p1 = p1;
	}

	public final Point2D.Float getP2() {
		return p2;
	}

	public final void setP2(Point2D.Float p2) {
		this.p2 = p2;
	}

	public final Point2D.Float getP3() {
		return p3;
	}

	public final void setP3(Point2D.Float p3) {
		this.p3 = p3;
	}

	public final Point2D.Float getP4() {
		return p4;
	}

	public final void setP4(Point2D.Float p4) {
		this.p4 = p4;
	}
}
