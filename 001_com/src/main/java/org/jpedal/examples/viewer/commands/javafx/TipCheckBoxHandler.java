/*
 * Writes the state of the tip dialog's checkbox into the preferences each time the checkbox fires
 * an action. The checkbox is fetched through TipDialog's static accessor rather than held here. It
 * is therefore the single shared checkbox that TipDialog creates when its class loads.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.utils.Preferences;

final class TipCheckBoxHandler implements EventHandler<ActionEvent> {
    final Preferences preferences;
    /**
     * Preference key written by handle, computed once at class load.
     */
    private static final String prefKey = decode("");
    
    TipCheckBoxHandler(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Reverses the XOR masking applied to the string constant.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void handle(ActionEvent e) {
        // Stores the boolean as the text "true" or "false" through String.valueOf, so a ticked box
        // saves "true". The event argument itself is not used.
        preferences.setValue(prefKey, String.valueOf(TipDialog.getCheckBox().isSelected()));
    }
}
