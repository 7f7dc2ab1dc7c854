/*
 * A stage that shows the given content in its own scene, with the chosen modality, an optional
 * owner and, optionally, a fixed width and height.
 */
package org.jpedal.examples.viewer.gui.javafx.dialog;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * a dialog window of the JavaFX viewer showing the content it is given
 */
public class FxDialog extends Stage {

    public FxDialog(final Stage owner, final Modality modality, final Parent content) {
        if (owner != null) {
            initOwner(owner);
        }
        // Modality, like the owner, can only be set before the stage is first shown, which is why
        // both are set in the constructor.
        initModality(modality);
        setScene(new Scene(content));
    }

    public FxDialog(final Stage owner, final Modality modality, final Parent content, final int width, final int height) {
        this(owner, modality, content);
        setWidth(width);
        setHeight(height);
    }
}
