/*
 * Shows a modal, non-resizable JavaFX dialog over the viewer's main window that displays an image,
 * with two buttons beneath it. The inherited prepareImage step runs first, then the inherited
 * static image field is converted from an AWT BufferedImage with SwingFXUtils and sized into the
 * dialog. getImage and getPreview expose that same static field to other classes in the package.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.jpedal.CommandContext;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.generic.ImageCommand;
import org.jpedal.examples.viewer.gui.javafx.dialog.FxDialog;
import org.jpedal.gui.GuiHost;

public class ImageDialogCommand extends ImageCommand{
    /**
     * Preferred width in pixels given to both dialog buttons.
     */
    protected static final int buttonWidth = 55;
    /**
     * Button captions: index 0 labels the confirm button and index 1 the cancel button. Each entry
     * is decoded once, when the class loads.
     */
    private static final String[] strings = {decode(""), decode("")};

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key cycles through five values by character position, so the sixth character
            // uses the same key as the first.
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static void showImageDialog(ViewerState vState, GuiHost currentGui, CommandContext commandContext) {
    
        // Runs before the image field is read below, so the null check sees whatever state this
        // call leaves.
        prepareImage(vState, currentGui, commandContext);
    
        final VBox vbox = new VBox();
        // The frame is cast to Stage, so this works only when the host's frame is a JavaFX Stage;
        // any other frame type throws ClassCastException.
        final FxDialog dialog = new FxDialog((Stage) currentGui.getFrame(),
                                                       Modality.APPLICATION_MODAL,
                                                       vbox);
        dialog.setResizable(false);
    
        // With no image, the dialog is built but never shown, and the method returns without
        // feedback.
        if (image != null) {
            //draw on custom content
            final ImageView imageView = new ImageView();
            imageView.setImage(SwingFXUtils.toFXImage(image,null));
            // The dialog takes the image's size plus 50 pixels of height for the button row; a 400
            // by 300 image gives a 400 by 350 dialog.
            dialog.setWidth(imageView.getImage().getWidth());
            dialog.setHeight(imageView.getImage().getHeight() + 50);
    
            vbox.getChildren().add(imageView);
    
            //add our buttons
            final HBox hbox = new HBox();
            final Button cancelButton = new Button(strings[1]);
            final Button okButton = new Button(strings[0]);
            hbox.getChildren().addAll(cancelButton, okButton);
            hbox.setAlignment(Pos.BOTTOM_RIGHT);
            vbox.getChildren().add(hbox);
    
            cancelButton.setPrefWidth(buttonWidth);
            cancelButton.setOnAction(new CancelHandler(dialog));
            okButton.setPrefWidth(buttonWidth);
            okButton.setOnAction(new ConfirmHandler(dialog));
    
            //show dialog
            dialog.show();
        }
    }

    static BufferedImage getImage() {
        return image;
    }
    
    /**
     * Returns exactly what getImage returns; there is no separate preview image.
     */
    static BufferedImage getPreview() {
        return image;
    }
}
