package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates to be used as appearance streams for widget annotations.
 */
public class DefaultWidgetTemplates {

    // Normal state values
    private static PdfColor normalColor;
    // Colors when the widget is activated
    private static PdfColor activatedColor;
    private static PdfColor rolloverColor;
    // color when the widget is activated and the hilight attribute set.
    private static PdfColor activatedHilightColor;

    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        setNormalColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setActivatedHilightColor(PdfColorFactory.fromRgb(0.5, 0.5, 0.5));
        setRolloverColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encodedText) {
        char[] chars = encodedText.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 99;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Get an PdfColor to be used to color widget normal state items */
    public static PdfColor getNormalColor() {
        return normalColor;
    }

    /** Set the global default color used for coloring widget normal state items */
    public static void setNormalColor(PdfColor value) {
        normalColor = value;
    }

    /** Get an PdfColor to be used to color widget items when activated */
    public static PdfColor getActivatedColor() {
        return activatedColor;
    }

    /** Set the global default color used for coloring widget activated items when activated */
    public static void setActivatedColor(PdfColor value) {
        activatedColor = value;
    }

    /** Get an PdfColor to be used to color widget items when rollover highlight is performed */
    public static PdfColor getRolloverColor() {
        return rolloverColor;
    }

    /** Set an PdfColor to be used to color widget items when rollover highlight is performed */
    public static void setRolloverColor(PdfColor value) {
        rolloverColor = value;
    }

    /** Get an PdfColor to be used to color widget items when activated and the hilight attribute set */
    public static PdfColor getActivatedHilightColor() {
        return activatedHilightColor;
    }

    /** Set an PdfColor to be used to color widget items when activated and the hilight attribute set */
    public static void setActivatedHilightColor(PdfColor value) {
        activatedHilightColor = value;
    }

    /** Get the name expected by checkboxes used as the appearance stream for the checked state for normal view of a widget */
    public static String getCheckboxCheckedNormalName() { return strings[16]; }

    /** Get the name expected by checkboxes used as the appearance stream for the cleared state for normal view of a widget */
    public static String getCheckboxClearedNormalName() { return strings[4]; }

    /** Get the name expected by checkboxes used as the appearance stream for the checked state for activated view of a widget.
     * The activated state of a widget means that the mouse button is pressed while inside the boundaries of the widget. */
    public static String getCheckboxCheckedActivatedName() { return strings[15]; }

    /** Get the name expected by checkboxes used as the appearance stream for the cleared state for activated view of a widget.
     * The activated state of a widget means that the mouse button is pressed while inside the boundaries of the widget. */
    public static String getCheckboxClearedActivatedName() { return strings[10]; }

    /** Get the name expected by checkboxes used as the appearance stream for the checked state of a widget as it transitions
     * from the normal state to the activated state */
    public static String getCheckboxCheckedRolloverName() { return strings[6]; }

    /** Get the name expected by checkboxes used as the appearance stream for the cleared state of a widget as it transitions
     * from the normal state to the activated state */
    public static String getCheckboxClearedRolloverName() { return strings[12]; }

    /** Get the name expected by radio buttons used as the appearance stream for the checked state for normal
     * view of a widget (unclicked/inactive) */
    public static String getRadioButtonCheckedNormalName() { return strings[13]; }

    /** Get the name expected by radio buttons used as the appearance stream for the cleared state for normal
     * view of a widget (unclicked/inactive) */
    public static String getRadioButtonClearedNormalName() { return strings[17]; }

    /** Get the name expected by radio buttons used as the appearance stream for the checked state for
     * activated view of a widget.  The activated state of a widget means that the mouse button is pressed
     * while inside the boundaries of the widget. */
    public static String getRadioButtonCheckedActivatedName() { return strings[11]; }

    /** Get the name expected by radio buttons used as the appearance stream for the cleared state for
     * activated view of a widget.  The activated state of a widget means that the mouse button is pressed
     * while inside the boundaries of the widget. */
    public static String getRadioButtonClearedActivatedName() { return strings[14]; }

    /** Get the name expected by radio buttons used as the appearance stream for the checked state of a
     * widget as it transitions from the normal state to the activated state */
    public static String getRadioButtonCheckedRolloverName() { return strings[5]; }

    /** Get the name expected by radio buttons used as the appearance stream for the cleared state of a
     * widget as it transitions from the normal state to the activated state */
    public static String getRadioButtonClearedRolloverName() { return strings[0]; }

    /** Get an iterable of Named DrawingTemplates to be used as appearance streams for checkbox items.
     * @param normalColor An PdfColor to be used for drawing the item in a normal state
     * @param activatedColor An PdfColor to be used for drawing the item when activated
     * @param activatedHilightColor An PdfColor to be used for drawing the item when activated and the hilight attribute set.
     * @param rolloverColor An PdfColor to be used for drawing the item while in rollover mode */
    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normalColor, PdfColor activatedColor, PdfColor activatedHilightColor, PdfColor rolloverColor) {
        if (normalColor == null) throw new IllegalArgumentException(strings[3]);
        if (activatedColor == null) throw new IllegalArgumentException(strings[2]);
        if (rolloverColor == null) throw new IllegalArgumentException(strings[1]);

        // Create the content streams for the checkbox appearance streams
        List<StringDrawingTemplatePair> ret = new ArrayList<StringDrawingTemplatePair>();
        DrawingTemplate dt = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(),
                DefaultWidgetTemplates.addCheckPath(normalColor, dt)));

        dt = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(),
                DefaultWidgetTemplates.addBoxPath(normalColor, dt)));

        dt = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(),
                DefaultWidgetTemplates.addFilledCheck(activatedColor, activatedHilightColor, dt)));

        dt = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(),
                DefaultWidgetTemplates.addFilledBox(activatedColor, activatedHilightColor, dt)));

        dt = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(),
                DefaultWidgetTemplates.addCheckDrawing(rolloverColor, dt)));

        dt = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(),
                DefaultWidgetTemplates.addBoxDrawing(rolloverColor, dt)));
        return ret;
    }

    /** Get an iterable of Named DrawingTemplates to be used as appearance streams for radio button items.
     * @param normalColor An PdfColor to be used for drawing the item in a normal state
     * @param activatedColor An PdfColor to be used for drawing the item when activated
     * @param activatedHilightColor An PdfColor to be used for drawing the item when activated and
     * the hilight attribute set.
     * @param rolloverColor An PdfColor to be used for drawing the item while in rollover mode */
    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normalColor, PdfColor activatedColor, PdfColor activatedHilightColor, PdfColor rolloverColor) {
        if (normalColor == null) throw new IllegalArgumentException(strings[8]);
        if (activatedColor == null) throw new IllegalArgumentException(strings[9]);
        if (rolloverColor == null) throw new IllegalArgumentException(strings[7]);

        // Create the content streams for the radio button appearance streams
        List<StringDrawingTemplatePair> ret = new ArrayList<StringDrawingTemplatePair>();
        DrawingTemplate ct = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(), DefaultWidgetTemplates.addRadioDot(normalColor, ct)));

        ct = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(), DefaultWidgetTemplates.addRadioFrame(normalColor, ct)));

        ct = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(), DefaultWidgetTemplates.addFilledRadioDot(activatedColor, activatedHilightColor, ct)));

        ct = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(), DefaultWidgetTemplates.addFilledRadioFrame(activatedColor, activatedHilightColor, ct)));

        ct = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(), DefaultWidgetTemplates.addRadioCheckedDrawing(rolloverColor, ct)));

        ct = new DrawingTemplate(PdfBounds.empty());
        ret.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(), DefaultWidgetTemplates.addRadioClearedDrawing(rolloverColor, ct)));
        return ret;
    }

    /** Install appearance streams for the default checkbox and radio button widgets.
     * @param pdfResources The GlobalResources that manage a collection of global PDF resources
     * @param replaceExisting Boolean identifying whether to replace any existing appearances with
     * these default appearances */
    public static void installDefaultAppearances(GlobalResources pdfResources, boolean replaceExisting) {
        // Add the default appearance streams for the checkbox and radio button widgets
        DefaultWidgetTemplates.installAppearances(pdfResources, replaceExisting,
          DefaultWidgetTemplates.getCheckAppearances(DefaultWidgetTemplates.getNormalColor(), DefaultWidgetTemplates.getActivatedColor(), DefaultWidgetTemplates.getActivatedHilightColor(), DefaultWidgetTemplates.getRolloverColor()));
        DefaultWidgetTemplates.installAppearances(pdfResources, replaceExisting,
          DefaultWidgetTemplates.getRadioAppearances(DefaultWidgetTemplates.getNormalColor(), DefaultWidgetTemplates.getActivatedColor(), DefaultWidgetTemplates.getActivatedHilightColor(), DefaultWidgetTemplates.getRolloverColor()));
    }

    /** Insert the widget content streams into the global pool of resources
     * @param replaceExisting Boolean denoting if existing streams should be replaced */
    public static void installAppearances(GlobalResources pdfResources, boolean replaceExisting, Iterable<StringDrawingTemplatePair> appearances) {
        for (StringDrawingTemplatePair ap : appearances) {
            try {
                if (replaceExisting) {
                    // Delete an item with the same name
                    if (pdfResources.getTemplates().contains(ap.getName())) {
                        pdfResources.getTemplates().remove(ap.getName());
                    }
                    pdfResources.getTemplates().add(ap.getName(), ap.getTemplate());
                } else {
                    if (!pdfResources.getTemplates().contains(ap.getName())) {
                        pdfResources.getTemplates().add(ap.getName(), ap.getTemplate());
                    }
                }
            } catch (IllegalArgumentException ex) {
                throw ex;
            }
        }
    }

    private static DrawingTemplate addRadioFrame(PdfColor normalColor, DrawingTemplate ct) {
        ct.setBounds(new PdfBounds(0, 0, 218, 218));
        PdfPoint center = new PdfPoint(109, 109);
        PdfCircle outer = new PdfCircle(center, 103, normalColor, 12);
        ct.getDrawingList().add(outer);
        // Create 3d effect by using two gray half moons
        PdfArc halfMoon1 = new PdfArc(center, 91, 45, 225, PdfColorFactory.fromGray(0.25), 12);
        ct.getDrawingList().add(halfMoon1);
        PdfArc halfMoon2 = new PdfArc(center, 91, 225, 45, PdfColorFactory.fromGray(0.75), 12);
        ct.getDrawingList().add(halfMoon2);
        return ct;
    }

    private static DrawingTemplate addRadioDot(PdfColor normalColor, DrawingTemplate ct) {
        addRadioFrame(normalColor, ct);

        PdfCircle inner = new PdfCircle(new PdfPoint(109, 109), 48, normalColor);
        ct.getDrawingList().add(inner);
        return ct;
    }

    private static DrawingTemplate addRadioClearedDrawing(PdfColor rolloverColor, DrawingTemplate ct) {
        return addRadioFrame(rolloverColor, ct);
    }

    private static DrawingTemplate addRadioCheckedDrawing(PdfColor rolloverColor, DrawingTemplate ct) {
        return addRadioDot(rolloverColor, ct);
    }

    private static DrawingTemplate addFilledRadioFrame(PdfColor activatedColor, PdfColor activatedHilight, DrawingTemplate ct) {
        addRadioFrame(activatedColor, ct);

        PdfCircle fill = new PdfCircle(new PdfPoint(109, 109), 103, activatedHilight);
        ct.getDrawingList().add(0, fill);
        return ct;
    }

    private static DrawingTemplate addFilledRadioDot(PdfColor activatedColor, PdfColor activatedHilightColor, DrawingTemplate ct) {
        addRadioDot(activatedColor, ct);

        PdfCircle fill = new PdfCircle(new PdfPoint(109, 109), 103, activatedHilightColor);
        ct.getDrawingList().add(0, fill);
        return ct;
    }

    private static PdfPath checkMarkPath(PdfColor drawingColor) {
        // The box frame with the check mark added to it
        PdfPath ret = boxPath(drawingColor);
        ret.moveTo(61.1665, 57.49902);
        ret.curveTo(61.1665, 57.49902, 77.83301, 87.16699, 84.6665, 97.83301);
        ret.curveTo(91.5, 108.49902, 112.6665, 138.33301, 119.6665, 140.66602);
        ret.curveTo(126.6665, 142.99902, 135.1665, 141.66602, 135.1665, 141.66602);
        ret.curveTo(125.8335, 129.99902, 101.1665, 92.16602, 95.6665, 82.16602);
        ret.curveTo(90.60059, 72.95508, 67.0, 28.49902, 62.8335, 18.66602);
        ret.curveTo(62.8335, 18.66602, 57.68848, 16.86035, 52.8335, 23.33301);
        ret.curveTo(51.3335, 25.33301, 51.0415, 26.12305, 48.3335, 33.66602);
        ret.curveTo(46.0, 40.16602, 42.16699, 49.33301, 38.3335, 56.33301);
        ret.curveTo(34.5, 63.33301, 31.0, 68.83301, 31.0, 68.83301);
        ret.curveTo(31.0, 68.83301, 36.33789, 77.43652, 44.6665, 76.99902);
        ret.curveTo(51.0, 76.66602, 52.3335, 71.83301, 54.5, 68.83301);
        ret.curveTo(56.6665, 65.83301, 61.1665, 57.49902, 61.1665, 57.49902);
        ret.close();
        return ret;
    }

    private static PdfPath boxPath(PdfColor drawingColor) {
        PdfPath ret = new PdfPath(drawingColor);
        ret.moveTo(165.834, 166.166);
        ret.lineTo(0, 166.166);
        ret.lineTo(0, 0);
        ret.lineTo(165.834, 0);
        ret.close();
        ret.moveTo(156.0, 11.0);
        ret.lineTo(9.8335, 11.0);
        ret.lineTo(9.8335, 156.0);
        ret.lineTo(156.0, 156.0);
        ret.close();
        return ret;
    }

    private static DrawingTemplate addBoxDrawing(PdfColor rolloverColor, DrawingTemplate ct) {
        return addBoxPath(rolloverColor, ct);
    }

    private static DrawingTemplate addCheckDrawing(PdfColor rolloverColor, DrawingTemplate ct) {
        return addCheckPath(rolloverColor, ct);
    }

    private static DrawingTemplate addFilledBox(PdfColor activatedColor, PdfColor activatedHilightColor, DrawingTemplate ct) {
        addBoxPath(activatedColor, ct);

        PdfRectangle fillRect = new PdfRectangle(ct.getBounds(), activatedHilightColor);
        ct.getDrawingList().add(0, fillRect);
        return ct;
    }

    private static DrawingTemplate addFilledCheck(PdfColor activatedColor, PdfColor activatedHilightColor, DrawingTemplate ct) {
        addCheckPath(activatedColor, ct);

        PdfRectangle fillRect = new PdfRectangle(ct.getBounds(), activatedHilightColor);
        ct.getDrawingList().add(0, fillRect);
        return ct;
    }

    private static DrawingTemplate addBoxPath(PdfColor normalColor, DrawingTemplate ct) {
        PdfPath frame = boxPath(normalColor);

        // Doesn't matter which one we call because they are the same size
        ct.setBounds(checkMarkPath(normalColor).getBounds());
        ct.getDrawingList().add(frame);
        return ct;
    }

    private static DrawingTemplate addCheckPath(PdfColor normalColor, DrawingTemplate ct) {
        PdfPath mark = checkMarkPath(normalColor);
        ct.setBounds(mark.getBounds());
        ct.getDrawingList().add(mark);
        return ct;
    }

}
