/*
 * Polls a TipProvider every half second for as long as it reports itself running, and passes its
 * progress to the host GUI. Updates go straight to setProgress only when run executes on the
 * JavaFX application thread. Otherwise each update is queued with Platform.runLater as a
 * RefreshTask that holds this thread.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.application.Platform;

import org.jpedal.examples.viewer.gui.popups.TipProvider;
import org.jpedal.gui.GuiHost;
import org.jpedal.utils.DebugLog;

final class PopupRefreshThread extends Thread {
    final TipProvider popupSource;
    final GuiHost gui;
    private static final String[] strings = {decode(""), decode("")};
    
    PopupRefreshThread(TipProvider popupSource, GuiHost currentGui) {
        this.popupSource = popupSource;
        this.gui=currentGui;
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void run() {
        // The loop ends only when isRunning returns false, and the provider is asked again on each
        // pass.
        while(popupSource.isRunning()){
            // When the thread is started with start(), run executes on this new thread, so this
            // branch is taken only if run is called directly on the FX thread.
            if(Platform.isFxApplicationThread()){
                gui.setProgress(strings[0], popupSource.getProgress());
            }else{
                Platform.runLater(new RefreshTask(this));
            }
            
            try {
                // A half-second pause between updates. An interrupt or other exception is logged
                // only when debug logging is on, and polling carries on.
                Thread.sleep(500);
            } catch (final Exception e) {
                if(DebugLog.isEnabled()) DebugLog.println(strings[1] + e);
            }
        }
    }
}
