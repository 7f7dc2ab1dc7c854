/*
 * Builds a popup pane for an annotation field. It reads the contents, subject and formatted date
 * from the field's parent when there is one, and otherwise from the field itself with no date. It
 * stacks them under a coloured resize strip in a 200-wide VBox and styles both from the field's
 * colour. The click, press and drag handlers and the visibility listener each receive this pane.
 * They reach the container and the last pointer position through the package-level static
 * accessors, so lastX and lastY carry state from one mouse event to the next.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.jpedal.objects.raw.FormField;

/**
 * Popup pane showing an annotation's subject, date and contents.
 */
public class AnnotationPane extends Pane
{
    private final FormField annotation;

    private VBox container;
    private Rectangle resizeHandle;

    // positions stored by the mouse handlers
    private double lastX, lastY;

    public AnnotationPane(final FormField annotation, final int pageHeight)
    {
        this.annotation = annotation;

        // Must come before bindHandlers, because resizeHandle stays null until buildLayout creates
        // it and bindHandlers attaches handlers to it.
        buildLayout();
        bindHandlers();

        getChildren().add(container);
    }

    private void buildLayout()
    {
        container = new VBox();
        container.getStyleClass().add(strings[10]);

        // The date starts empty because formatDate reads the parent's value, so a field without a
        // parent shows no date.
        String contents, subject, date = "";

        if (annotation.getParent() != null) {
            contents = nullToEmpty(annotation.getParent().getValue(1216184967));
            date = formatDate(annotation);
            subject = nullToEmpty(annotation.getParent().getValue(36));
        } else {
            contents = nullToEmpty(annotation.getValue(1216184967));
            subject = nullToEmpty(annotation.getValue(36));
        }

        container.setPrefWidth(200);

        // The container's height follows the preferred height set on this pane, so resizing the
        // pane resizes the stacked content.
        container.prefHeightProperty().bind(prefHeightProperty());

        resizeHandle = new Rectangle();

        final Label subjectLbl = new Label(subject);
        final Label dateLbl = new Label(date);
        final TextArea contentsTxtArea = new TextArea(contents);

        resizeHandle.setHeight(15);
        // The strip stays as wide as the container's preferred width, 200 at first, so a handler
        // that changes that width widens the strip too.
        resizeHandle.widthProperty().bind(container.prefWidthProperty());

        resizeHandle.getStyleClass().add(strings[6]);
        VBox.setVgrow(contentsTxtArea, Priority.ALWAYS);

        subjectLbl.setWrapText(true);
        dateLbl.setWrapText(true);
        contentsTxtArea.setWrapText(true);

        subjectLbl.setFont(Font.font(null, FontWeight.BOLD, 16));

        // retrieve the annotation's color and apply it to the pane
        final float[] colorValues = annotation.getColor(19);

        String allColorsCSS = strings[1];

        // With no colour, the table's default entry is used. If any component is above 1.0, the
        // values are taken as already on a 0-255 scale and written unchanged; otherwise all three
        // are multiplied by 255, so 0.5 becomes 127.5. Only indices 0 to 2 are read, so the array
        // needs at least three entries.
        if (colorValues != null) {
            if (colorValues[0] > 1.0f || colorValues[1] > 1.0f || colorValues[2] > 1.0f) {
                allColorsCSS = strings[4] + colorValues[0] + strings[7] +
                        colorValues[1] + strings[5] + colorValues[2] + ')';
            } else {
                allColorsCSS = strings[9] + colorValues[0] * 255 + strings[8] +
                        colorValues[1] * 255 + strings[3] + colorValues[2] * 255 + ')';
            }
        }

        container.setStyle(strings[0] + allColorsCSS + ';');
        resizeHandle.setStyle(strings[2] + allColorsCSS + ';');

        container.getChildren().addAll(resizeHandle, subjectLbl, dateLbl, contentsTxtArea);
    }

    /**
     * Formats the date string of the annotation's parent.
     *
     * @return The date as DD/MM/YYYY HH:MM:SS followed by a suffix, or an empty string if there is none.
     */
    private static String formatDate(final FormField annotation)
    {
        String date = annotation.getParent().getValue(29);

        // Traced with placeholder letters: 'D:YYYYMMDDHHmmssZ' loses 'D:', gets colons to
        // 'YYYYMMDDHH:mm:ss', drops everything after the seconds and takes the table suffix. The
        // day is then cut out, the year moved after the month, and the day put in front, giving
        // 'DD/MM/YYYY HH:mm:ss' plus the suffix.
        if (date != null) {
            final StringBuilder formatter = new StringBuilder(date);

            formatter.delete(0, "D:".length());
            // the fields after the year may be left out: the month and day are then 01, the time 00
            if (formatter.length() < "YYYYMMDDHHmmss".length()) {
                // Copies the tail of the default from the current length onward; for example, a
                // year-only value of length 4 gets '0101000000'.
                formatter.append("00000101000000", formatter.length(), "YYYYMMDDHHmmss".length());
            }
            formatter.insert("YYYYMMDDHH".length(), ':');
            formatter.insert("YYYYMMDDHH:mm".length(), ':');
            formatter.delete("YYYYMMDDHH:mm:ss".length(), formatter.length());
            formatter.insert("YYYYMMDDHH:mm:ss".length(), strings[11]);

            final String yyyy = formatter.substring(0, "YYYY".length());
            final String dd = formatter.substring("YYYYMM".length(), "YYYYMMDD".length());

            formatter.delete("YYYYMM".length(), "YYYYMMDD".length());
            formatter.delete(0, "YYYY".length());
            formatter.insert(0, dd);
            formatter.insert("DDMM".length(), yyyy);
            formatter.insert("DD".length(), '/');
            formatter.insert("DD/MM".length(), '/');
            formatter.insert("DD/MM/YYYY".length(), ' ');

            date = formatter.toString();
        } else {
            date = "";
        }

        return date;
    }

    private static String nullToEmpty(final String input)
    {
        return input == null ? "" : input;
    }

    private void bindHandlers()
    {
        // Mouse events are handled only on the resize strip, not on the labels or text area.
        resizeHandle.setOnMouseClicked(new ClickHandler(this));

        resizeHandle.setOnMousePressed(new PressHandler(this));

        resizeHandle.setOnMouseDragged(new DragHandler(this));

        this.visibleProperty().addListener(new VisibilityListener(this));
    }

    /**
     * Returns the stored value so a handler can record it and use it in one expression.
     */
    static double setLastX(final AnnotationPane pane, final double x)
    {
        pane.lastX = x;
        return x;
    }

    static double setLastY(final AnnotationPane pane, final double y)
    {
        pane.lastY = y;
        return y;
    }

    static double getLastX(final AnnotationPane pane)
    {
        return pane.lastX;
    }

    static double getLastY(final AnnotationPane pane)
    {
        return pane.lastY;
    }

    static VBox getContainer(final AnnotationPane pane)
    {
        return pane.container;
    }

    static final private String[] strings;

    static
    {
        strings = new String[12];

        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
    }

    // each character is xor-ed with a five-step repeating key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            final int key;

            switch (pos % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 90;
                    break;
            }

            chars[pos] = (char) (chars[pos] ^ key);
        }

        return new String(chars).intern();
    }
}
