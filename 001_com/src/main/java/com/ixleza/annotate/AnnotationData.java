/*
 * Holds the geometry and drawing attributes shared by all annotation kinds as plain mutable fields
 * behind getters and setters. Getters return the stored objects themselves, so editing a returned
 * point or transform changes the annotation. clone() gives an independent copy; the subclasses
 * shown extend it by calling super.clone() and then copying their own reference fields.
 */
package com.ixleza.annotate;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base of every annotation: its location, size, rotation, transform and mirroring, and the
 * fill, outline and shadow that most kinds draw with. A brush or pen left null is not drawn.
 */
public abstract class AnnotationData implements Cloneable
{
    /**
     * Starts at (0, 0). clone() copies it with no null check, so after setLocation(null) a clone
     * throws NullPointerException.
     */
    private Point2D.Double location = new Point2D.Double();
    private double width;
    private double height;
    private double rotation;
    /**
     * Null until set; clone() keeps null as null.
     */
    private AffineTransform transform;
    private boolean mirroredHorizontally;
    private boolean mirroredVertically;
    private AnnotationBrush fill;
    private AnnotationPen outline;
    private AnnotationBrush shadow;
    private Point2D.Double shadowOffset;

    public Point2D.Double getLocation() { return location; }
    public void setLocation(Point2D.Double location) { this.location = location; }
    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }

    /** The location and size as one rectangle. */
    public Rectangle2D.Double getBounds()
    {
        // A new rectangle on each call, so changing it neither moves nor resizes the annotation.
        return new Rectangle2D.Double(location.x, location.y, width, height);
    }

    /** Rotation in degrees. */
    public double getRotation() { return rotation; }
    public void setRotation(double rotation) { this.rotation = rotation; }
    public AffineTransform getTransform() { return transform; }
    public void setTransform(AffineTransform transform) { this.transform = transform; }
    public boolean isMirroredHorizontally() { return mirroredHorizontally; }
    public boolean isMirroredVertically() { return mirroredVertically; }

    /** Sets whether the annotation is mirrored in the given direction. */
    public void mirror(MirrorDirection direction, boolean mirrored)
    {
        // Any value other than HORIZONTAL, null included, sets the vertical flag.
        if (direction == MirrorDirection.HORIZONTAL)
            mirroredHorizontally = mirrored;
        else
            mirroredVertically = mirrored;
    }

    public AnnotationBrush getFill() { return fill; }
    public void setFill(AnnotationBrush fill) { this.fill = fill; }
    public AnnotationPen getOutline() { return outline; }
    public void setOutline(AnnotationPen outline) { this.outline = outline; }
    public AnnotationBrush getShadow() { return shadow; }
    public void setShadow(AnnotationBrush shadow) { this.shadow = shadow; }
    public Point2D.Double getShadowOffset() { return shadowOffset; }
    public void setShadowOffset(Point2D.Double shadowOffset) { this.shadowOffset = shadowOffset; }

    /** A deep copy: points, transform, brushes and pen are copied too. */
    @Override
    public AnnotationData clone()
    {
        try
        {
            // Object.clone makes a shallow copy of every field, subclass fields included; the
            // lines below replace each shared mutable reference with its own copy.
            AnnotationData copy = (AnnotationData) super.clone();
            copy.location = (Point2D.Double) location.clone();
            copy.transform = transform == null ? null : (AffineTransform) transform.clone();
            copy.fill = fill == null ? null : fill.clone();
            copy.outline = outline == null ? null : outline.clone();
            copy.shadow = shadow == null ? null : shadow.clone();
            copy.shadowOffset = shadowOffset == null ? null : (Point2D.Double) shadowOffset.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Unreachable while this class implements Cloneable; rethrown unchecked so clone()
            // declares no exception.
            throw new InternalError(e);
        }
    }
}
