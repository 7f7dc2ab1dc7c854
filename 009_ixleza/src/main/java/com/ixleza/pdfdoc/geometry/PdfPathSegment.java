/*
 * Represents one step of a vector path as an action (move, line, close or curve) plus its points,
 * and turns such steps into PdfPathOperation values for drawing. A curve segment holds one control
 * point and an end point. When it is converted, it borrows the end point of the segment before it
 * and derives the two control points that a cubic operation needs. The static append helpers walk
 * a sequence of segments in order and hand each one its predecessor, so segment order matters. The
 * private setters are called only from the constructor.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>A segment of a path is comprised of an action: move, line, curve, close, and a list of points.</p>
 * <p>This class is for internal use.</p>
 */
@AtalaInternal
public class PdfPathSegment implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Holds no points for CLOSE, one for MOVE and LINE, and two for CURVE (control point, then end
     * point). The getter hands out this list itself, not a copy.
     */
    private List<PdfPoint> _points;
    public final List<PdfPoint> getPoints() {
        return _points;
    }
    private final void setPoints(List<PdfPoint> value) {
        _points = value;
    }
    private PathAction2 _action;
    public final PathAction2 getAction() {
        return _action;
    }
    private final void setAction(PathAction2 value) {
        _action = value;
    }

    /**
     * Gives the point where the pen ends after this segment, which a following curve uses as its
     * start; for a curve this is the second stored point. CLOSE carries no point, so it throws
     * PdfException, and a curve placed right after a close therefore fails on conversion.
     */
    public PdfPoint getDestinationPoint() {
        if (getAction() == PathAction2.CURVE) {
            return getPoints().get(1);
        } else if (getAction() == PathAction2.LINE || getAction() == PathAction2.MOVE) {
            return getPoints().get(0);
        } else {
            throw new PdfException(strings[0]);
        }
    }

    /** Creates a move within the path.
     * @param point point to move to
     */
    public static PdfPathSegment moveTo(PdfPoint point) {
        return new PdfPathSegment(PathAction2.MOVE, point);
    }

    /**
     *
     * @param x The X coordinate to move to.
     * @param y The Y coordinate to move to.
     */
    public static PdfPathSegment moveTo(double x, double y) {
        return new PdfPathSegment(PathAction2.MOVE, new PdfPoint(x, y));
    }

    /** Creates a line within the path.
     * @param point point to draw the line to.
     */
    public static PdfPathSegment lineTo(PdfPoint point) {
        return new PdfPathSegment(PathAction2.LINE, point);
    }

    /**
     *
     * @param x The X coordinate to draw the line to.
     * @param y The Y coordinate to draw the line to.
     */
    public static PdfPathSegment lineTo(double x, double y) {
        return new PdfPathSegment(PathAction2.LINE, new PdfPoint(x, y));
    }

    /**
     * Closes the current subpath.
     */
    public static PdfPathSegment close() {
        return new PdfPathSegment(PathAction2.CLOSE);
    }

    /**
     * Creates a Bezier curve within this path.
     * @param ctrl2 the second control point.
     * @param end the end point of the curve.
     */
    public static PdfPathSegment curveTo(PdfPoint ctrl2, PdfPoint end) {
        // Stores the points as [ctrl2, end]; the single stored control point is later read at
        // index 0 and the end point at index 1.
        return new PdfPathSegment(PathAction2.CURVE, ctrl2, end);

    }

    /**
     * Copies the varargs into a new list sized to their count, so close() ends up with an empty
     * list.
     */
    private PdfPathSegment(PathAction2 action, PdfPoint... points) {
        setAction(action);

        setPoints(new ArrayList<PdfPoint>(points.length));
        for (PdfPoint pt: points ){
            getPoints().add(pt);
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("") };

    private static String decode(String encoded) {
        final int[] key = {123, 50, 41, 82, 90};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        // Builds the text from a fixed prefix, then one formatted entry for each point's X and Y,
        // and finally the action name.
        java.lang.StringBuilder str = new java.lang.StringBuilder(strings[1]);
        for (PdfPoint pt : getPoints()) {
            str.append(String.format(strings[2], pt.getX(), pt.getY()));
        }
        str.append(getAction());
        return str.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two segments are equal when their actions match, they hold the same number of points and
        // every pair of points has exactly equal X and Y values; no tolerance is allowed for
        // rounding.
        PdfPathSegment other = ReflectionCaster.as(obj, PdfPathSegment.class);
        if (other == null) {
            return false;
        }
        if (other.getAction() != getAction()) {
            return false;
        }
        if (other.getPoints().size() != getPoints().size()) {
            return false;
        }
        for (int i = 0; i < getPoints().size(); ++i) {
            if (!(other.getPoints().get(i).getX() == getPoints().get(i).getX() && other.getPoints().get(i).getY() == getPoints().get(i).getY())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Converts the control point of a quadratic curve into one control point of the cubic curve
     * that PDF draws, since each cubic control point lies two thirds of the way from an end point
     * toward the quadratic control point. Example: start (0,0), control (3,3) and end (6,0) give
     * cubic controls (2,2) and (4,2).
     */
    private static PdfPoint controlPoint(PdfPoint pt1, PdfPoint pt2) {
        final double gamma = (double) 2 / (double) 3;
        PointInterpolator tempVar = PointInterpolator.lerp(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), gamma);
        return new PdfPoint(tempVar.getX(), tempVar.getY());
    }

    /**
     * MOVE and LINE map directly to their PDF operations. A CURVE needs previous, whose
     * destination is the curve's start, so previous must be a non-null MOVE, LINE or CURVE.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment previous) {
        switch (getAction()) {
            case MOVE:
                return PdfPathOperation.moveTo(getPoints().get(0));
            case LINE:
                return PdfPathOperation.lineTo(getPoints().get(0));
            case CLOSE:
                return PdfPathOperation.close();
            case CURVE:
                PdfPoint ctrl1 = controlPoint(previous.getDestinationPoint(), getPoints().get(0));
                PdfPoint ctrl2 = controlPoint(getPoints().get(1), getPoints().get(0));
                return PdfPathOperation.curveTo(ctrl1, ctrl2, getPoints().get(1));
            default:
                throw new PdfException(strings[5] + getAction().toString());
        }
    }

    /**
     * Uses the same mapping as the one-argument form, but passes every point through trans. The
     * cubic control points are derived from the untransformed points first and only then
     * transformed.
     */
    public PdfPathOperation toPdfPathOperation(PdfPathSegment previous, PdfTransform trans) {
        switch (getAction()) {
            case MOVE:
                return PdfPathOperation.moveTo(trans.transform(getPoints().get(0)));
            case LINE:
                return PdfPathOperation.lineTo(trans.transform(getPoints().get(0)));
            case CLOSE:
                return PdfPathOperation.close();
            case CURVE:
                PdfPoint ctrl1 = controlPoint(previous.getDestinationPoint(), getPoints().get(0));
                PdfPoint ctrl2 = controlPoint(getPoints().get(1), getPoints().get(0));
                return PdfPathOperation.curveTo(trans.transform(ctrl1), trans.transform(ctrl2), trans.transform(getPoints().get(1)));
            default:
                throw new PdfException(strings[4] + getAction().toString());
        }
    }

    /**
     * Starts with no previous segment, so a curve cannot be the first segment. Each operation is
     * appended to the target path's own operation list, which is changed in place and returned.
     */
    public static PdfPath appendToPdfPath(PdfPath target, Iterable<PdfPathSegment> segments) {
        PdfPathSegment prevSeg = null;
        for (PdfPathSegment seg: segments) {
            PdfPathOperation op = seg.toPdfPathOperation(prevSeg);
            target.getPathOperations().add(op);
            prevSeg = seg;
        }
        return target;
    }

    /**
     * Performs the same walk as appendToPdfPath but transforms each point, and changes the
     * caller's list in place.
     */
    public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> target, PdfTransform trans, Iterable<PdfPathSegment> segments) {
        PdfPathSegment prevSeg = null;
        for (PdfPathSegment seg: segments) {
            PdfPathOperation op = seg.toPdfPathOperation(prevSeg, trans);
            target.add(op);
            prevSeg = seg;
        }
        return target;
    }

    /**
     * Returns a new segment with each stored point transformed. A curve keeps its single control
     * point, so the cubic controls are derived later from the transformed points.
     */
    public PdfPathSegment transform(PdfTransform pathTransform) {
        switch (getAction()) {
            case MOVE:
                return moveTo(pathTransform.transform(getPoints().get(0)));
            case LINE:
                return lineTo(pathTransform.transform(getPoints().get(0)));
            case CLOSE:
                // A close has no points, so the same instance is returned.
                return this;
            case CURVE:
                return curveTo(pathTransform.transform(getPoints().get(0)), pathTransform.transform(getPoints().get(1)));
            default:
                throw new PdfException(strings[3] + getAction().toString());
        }
    }
}
