/*
 * Builds content-stream text in a StringBuilder. Each method appends its operands, then the
 * operator and a newline. Nothing reaches an output until internalToStream copies the text as
 * ISO-8859-1 bytes. Numbers go through num, which rounds to the precision for their kind (matrix,
 * line, font or colour) and strips trailing zeros. The buffer is kept after writing, so clear must
 * be called before the same writer builds another stream. Callers own the order of operators;
 * nothing here balances q/Q or BT/ET.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorValue;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import javax.imageio.stream.ImageOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/** Writes the operators of a content stream, numbers rounded to the set precisions (decimal places). */
public class GraphicsWriter {
    private final StringBuilder out = new StringBuilder();
    /**
     * Decimal places for each kind of number, 5 until set; a negative value rounds to tens and
     * above, e.g. -1 turns 123 into 120.
     */
    private int matrixPrecision = 5, linePrecision = 5, fontPrecision = 5, colorPrecision = 5;

    public void setMatrixPrecision(int p) { matrixPrecision = p; }
    public void setLinePrecision(int p) { linePrecision = p; }
    public void setFontPrecision(int p) { fontPrecision = p; }
    public void setColorPrecision(int p) { colorPrecision = p; }

    private GraphicsWriter num(double v, int precision) {
        // valueOf starts from the double's shortest decimal form, so 0.1 stays 0.1. HALF_UP then
        // rounds, e.g. 1.234565 at 5 places gives 1.23457, and stripping turns 2.50000 into 2.5.
        // NaN or infinite values throw NumberFormatException.
        BigDecimal d = BigDecimal.valueOf(v).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any zero, including -0.0 or a value rounded away such as 0.000001, is written as plain
        // 0. toPlainString keeps exponent notation out, so a stripped 1E+3 prints as 1000.
        out.append(d.signum() == 0 ? "0" : d.toPlainString()).append(' ');
        return this;
    }

    private GraphicsWriter nums(int precision, double... v) {
        for (double d : v)
            num(d, precision);
        return this;
    }

    private void op(String operator) { out.append(operator).append('\n'); }

    private void name(String n) { out.append('/').append(n).append(' '); }

    public void gSave() { op("q"); }
    public void gRestore() { op("Q"); }
    public void beginText() throws IOException { op("BT"); }
    public void endText() throws IOException { op("ET"); }
    public void setCharSpacing(double v) throws IOException { num(v, fontPrecision).op("Tc"); }
    public void setWordSpacing(double v) throws IOException { num(v, fontPrecision).op("Tw"); }
    public void setTextHorizontalScalePercentage(double v) throws IOException { num(v, fontPrecision).op("Tz"); }
    public void setTextLeading(double v) throws IOException { num(v, fontPrecision).op("TL"); }
    public void setTextRise(double v) throws IOException { num(v, fontPrecision).op("Ts"); }
    /**
     * The operand is the constant's position in TextRenderMode.
     */
    public void setTextRenderingMode(TextRenderMode mode) throws IOException { out.append(mode.ordinal()).append(' '); op("Tr"); }

    public void setFont(String name, double size) throws IOException {
        name(name);
        num(size, fontPrecision).op("Tf");
    }

    public void moveText(double x, double y) { nums(linePrecision, x, y).op("Td"); }

    /** Shows the text as a literal string of one-byte codes. */
    public void showText(String text) {
        out.append('(');
        for (char c : text.toCharArray())
            out.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : String.valueOf(c));
        out.append(") ");
        op("Tj");
    }

    /**
     * Writes each entry of getMatrix in order, followed by cm.
     */
    public void transform(PdfTransform t) { nums(matrixPrecision, t.getMatrix()).op("cm"); }

    public void moveTo(double x, double y) { nums(linePrecision, x, y).op("m"); }
    public void lineTo(double x, double y) { nums(linePrecision, x, y).op("l"); }
    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) { nums(linePrecision, x1, y1, x2, y2, x3, y3).op("c"); }
    public void closePath() { op("h"); }
    public void rectangle(double x, double y, double w, double h) { nums(linePrecision, x, y, w, h).op("re"); }

    public void stroke(boolean close) { op(close ? "s" : "S"); }
    public void fill(boolean evenOdd) { op(evenOdd ? "f*" : "f"); }
    /**
     * b or B for closing or not, plus * for even-odd: close with evenOdd gives b*, neither gives
     * B.
     */
    public void fillStroke(boolean close, boolean evenOdd) { op((close ? "b" : "B") + (evenOdd ? "*" : "")); }

    /** Intersects the clip with the path; erasing ends the path unpainted. */
    public void clip(boolean evenOdd, boolean erasePath) {
        // W or W* only marks the clip; a painting operator or the n below must come next to end
        // the path.
        op(evenOdd ? "W*" : "W");
        if (erasePath)
            op("n");
    }

    /**
     * As with the render mode, the operand is the constant's position in its enum.
     */
    public void setLineCap(LineCapStyle s) { out.append(s.ordinal()).append(' '); op("J"); }
    public void setLineJoin(LineJoinStyle s) { out.append(s.ordinal()).append(' '); op("j"); }
    public void setMiterLimit(double v) { num(v, linePrecision).op("M"); }
    public void setLineWidth(double v) { num(v, linePrecision).op("w"); }

    public void setDashPattern(double[] dash, int phase) {
        out.append("[ ");
        nums(linePrecision, dash);
        // The phase is an int written as is, without rounding; dash {3, 2} with phase 0 gives [ 3
        // 2 ] 0 d.
        out.append("] ").append(phase).append(' ');
        op("d");
    }

    public void xObject(String name) { name(name); op("Do"); }
    public void BMC(String tag) { name(tag); op("BMC"); }
    public void EMC() { op("EMC"); }

    public void setColorSpace(String resourceName, boolean stroke) { name(resourceName); op(stroke ? "CS" : "cs"); }
    /**
     * Writes type.nameString() as the name rather than a resource name.
     */
    public void setColorSpace(ColorSpaceType type, boolean stroke) { name(type.nameString()); op(stroke ? "CS" : "cs"); }

    public void setColor(double g) { num(g, colorPrecision).op("g"); }
    public void setColor(double r, double g, double b) { nums(colorPrecision, r, g, b).op("rg"); }
    public void setColor(double c, double m, double y, double k) { nums(colorPrecision, c, m, y, k).op("k"); }
    public void setColor1(double a) { num(a, colorPrecision).op("sc"); }
    public void setColor3(double a, double b, double c) { nums(colorPrecision, a, b, c).op("sc"); }
    public void setColor4(double a, double b, double c, double d) { nums(colorPrecision, a, b, c, d).op("sc"); }
    public void setStrokeColor(double g) { num(g, colorPrecision).op("G"); }
    public void setStrokeColor(double r, double g, double b) { nums(colorPrecision, r, g, b).op("RG"); }
    public void setStrokeColor(double c, double m, double y, double k) { nums(colorPrecision, c, m, y, k).op("K"); }
    public void setStrokeColor1(double a) { num(a, colorPrecision).op("SC"); }
    public void setStrokeColor3(double a, double b, double c) { nums(colorPrecision, a, b, c).op("SC"); }
    public void setStrokeColor4(double a, double b, double c, double d) { nums(colorPrecision, a, b, c, d).op("SC"); }

    /** A device colour by its channel count (gray, RGB or CMYK). */
    public void setColor(PdfColor color) throws IOException { deviceColor(color, false); }
    public void setStrokeColor(PdfColor color) throws IOException { deviceColor(color, true); }

    private void deviceColor(PdfColor color, boolean stroke) throws IOException {
        // Only a PdfColorValue has channels here; any other colour throws IOException before
        // anything is appended.
        if (!(color instanceof PdfColorValue))
            throw new IOException("not a colour value: " + color);
        double[] c = ((PdfColorValue) color).getChannels();
        nums(colorPrecision, c);
        // The channel count picks the operator: 1 gives g, 3 gives rg and any other count k; e.g.
        // channels {1, 0, 0} for stroke give 1 0 0 RG.
        String o = c.length == 1 ? "g" : c.length == 3 ? "rg" : "k";
        op(stroke ? o.toUpperCase() : o);
    }

    /** Writes the operators so far. */
    public void internalToStream(ImageOutputStream stream) throws IOException {
        // Writes the whole buffer each time; calling again without clear writes the earlier
        // operators a second time.
        stream.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Empties the buffer but keeps the precisions.
     */
    public void clear() { out.setLength(0); }

    @Override
    public String toString() { return out.toString(); }
}
