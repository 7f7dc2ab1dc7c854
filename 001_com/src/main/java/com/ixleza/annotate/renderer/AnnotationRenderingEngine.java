package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one kind of annotation onto a RenderEnvironment. A subclass takes its data in
 * renderAnnotation(AnnotationData, RenderEnvironment) and draws it in renderShadow() and
 * renderAnnotation(). A null brush, pen or font draws nothing.
 */
public abstract class AnnotationRenderingEngine {
    // BufferedImage types from the fewest colours to the most
    private static final int[] COLOR_SPACES = { BufferedImage.TYPE_BYTE_BINARY, BufferedImage.TYPE_BYTE_GRAY,
            BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_4BYTE_ABGR };

    /**
     * Set by renderAnnotation before the shadow is drawn. The draw helpers leave its colour,
     * stroke and font changed.
     */
    protected Graphics2D _gfx;
    private Dpi resolution;

    /**
     * Draws the annotation. A target of one of the limited types (binary, gray, BGR) is first
     * widened to the type the annotation's colours need; any other target is drawn on as it is.
     */
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) throws IOException {
        // rank is -1 for a type not in COLOR_SPACES, and the last entry cannot be widened, so such
        // targets stay as they are.
        int current = rank(environment.getRenderColorSpace());
        if (current >= 0 && current < COLOR_SPACES.length - 1) {
            int needed = current;
            for (int colorSpace : getAnnotationClrs())
                needed = Math.max(needed, rank(colorSpace));
            if (needed > current)
                environment.setRenderColorSpace(COLOR_SPACES[needed]);
        }
        // The graphics are taken after any widening, because setRenderColorSpace may change the
        // target they draw on.
        _gfx = environment.getGraphics();
        resolution = environment.getResolution();
        // The shadow is drawn first so that the annotation lies over it.
        renderShadow();
        renderAnnotation();
    }

    private static int rank(int colorSpace) {
        for (int i = 0; i < COLOR_SPACES.length; i++) {
            if (COLOR_SPACES[i] == colorSpace)
                return i;
        }
        return -1;
    }

    protected abstract void renderShadow();

    protected abstract void renderAnnotation() throws IOException;

    /** The BufferedImage.TYPE_* each colour of the annotation needs (see getColorIndex). */
    protected abstract int[] getAnnotationClrs();

    protected void drawFill(Shape shape, AnnotationBrush brush) {
        if (brush == null)
            return;
        _gfx.setColor(getColor(brush.getColor()));
        _gfx.fill(shape);
    }

    protected void drawOutline(Shape shape, AnnotationPen pen) {
        if (pen == null)
            return;
        _gfx.setColor(getColor(pen.getColor()));
        _gfx.setStroke(new BasicStroke(pen.getWidth()));
        _gfx.draw(shape);
    }

    protected void drawLines(AnnotationPen pen, List<Point2D.Double> points) {
        Path2D.Double path = new Path2D.Double();
        for (Point2D.Double point : points) {
            // The first point starts the path and every later point extends it. An empty list
            // gives an empty path.
            if (path.getCurrentPoint() == null)
                path.moveTo(point.x, point.y);
            else
                path.lineTo(point.x, point.y);
        }
        drawOutline(path, pen);
    }

    protected void drawLine(AnnotationPen pen, Point2D.Double start, Point2D.Double end) {
        drawOutline(new Line2D.Double(start, end), pen);
    }

    /**
     * Writes the text line by line from the location, inside the bounds less the outline width,
     * in the font (its size in points at the target's resolution) and the brush's colour.
     */
    protected void drawText(String text, AnnotationFont font, AnnotationBrush brush, Rectangle2D.Double bounds,
            Point2D.Double location, float outlineWidth) throws IOException {
        if (text == null || font == null || brush == null)
            return;
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FAMILY, font.getName());
        // Converts points to pixels at the target's vertical resolution: 12 pt at 300 dpi gives 12
        // × 300 / 72 = 50 px.
        attributes.put(TextAttribute.SIZE, (float) (font.getSize() * resolution.getY() / 72));
        if (font.getBold())
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        if (font.getItalic())
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        if (font.getUnderline())
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (font.getStrikeout())
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        // The clip is narrowed for the text, and the caller's clip is put back at the end.
        Shape clip = _gfx.getClip();
        _gfx.clip(new Rectangle2D.Double(bounds.x + outlineWidth, bounds.y + outlineWidth,
                bounds.width - 2 * outlineWidth, bounds.height - 2 * outlineWidth));
        _gfx.setFont(new Font(attributes));
        _gfx.setColor(getColor(brush.getColor()));
        FontMetrics metrics = _gfx.getFontMetrics();
        // The first baseline sits one ascent below the location, inset by the outline width. Each
        // further line goes one font height lower.
        float y = (float) location.y + outlineWidth + metrics.getAscent();
        // Splits on \n or \r\n. Inner empty lines still take up their height, but split drops
        // trailing empty lines.
        for (String line : text.split("\r?\n")) {
            _gfx.drawString(line, (float) location.x + outlineWidth, y);
            y += metrics.getHeight();
        }
        _gfx.setClip(clip);
    }

    protected void drawImage(BufferedImage image, int x, int y) throws IOException {
        _gfx.drawImage(image, x, y, null);
    }

    /**
     * The BufferedImage.TYPE_* that can hold the colour: 4BYTE_ABGR if it is not opaque,
     * 3BYTE_BGR if it is not gray, BYTE_BINARY for black or white, else BYTE_GRAY.
     */
    protected int getColorIndex(Color color) {
        // For example, (255,0,0,128) gives 4BYTE_ABGR, (255,0,0,255) gives 3BYTE_BGR,
        // (128,128,128,255) gives BYTE_GRAY and (255,255,255,255) gives BYTE_BINARY.
        if (color.getA() != 255)
            return BufferedImage.TYPE_4BYTE_ABGR;
        if (color.getR() != color.getG() || color.getG() != color.getB())
            return BufferedImage.TYPE_3BYTE_BGR;
        return color.getR() == 0 || color.getR() == 255 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_GRAY;
    }

    protected java.awt.Color getColor(Color color) {
        return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
    }
}
