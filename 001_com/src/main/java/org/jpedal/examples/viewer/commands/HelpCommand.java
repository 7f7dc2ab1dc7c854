/*
 * When called with no arguments, this disables menu item 31 and button 13, and switches the viewer
 * context to display mode 1. It then asks the resource loader for a help resource and, if one is
 * found, shows it in button 29. Outside embedded use, it also applies loaded setting 1 to the page
 * view. The static initializer builds the resource name once, before any call.
 */
package org.jpedal.examples.viewer.commands;

import java.net.URL;

import org.jpedal.CommandContext;
import org.jpedal.PageView;
import org.jpedal.examples.viewer.ViewerSettings;
import org.jpedal.examples.viewer.gui.ViewerContext;
import org.jpedal.gui.GuiHost;

public class HelpCommand {
    private final static String resourceName;

    static {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned into the constant.
        char[] chars = "".toCharArray();
        int i0 = -1;
        for (int i = 0, i2 = chars.length; i < i2; i++) {
            chars[i] ^= ++i0 % 5 != 0
                    ? i0 % 5 != 1
                    ? i0 % 5 != 2
                    ? i0 % 5 != 3 ? 1 : 93 : 4 : 67 : 56;
        }
        resourceName = new String(chars).intern();

    }

    public static void showHelp(Object[] args, GuiHost gui, ViewerContext viewerContext,
            CommandContext command) {

        if (args == null) {

            gui.getMenus().setItemEnabled(31, false);
            gui.getButtons().getButton(13).setEnabled(false);

            viewerContext.setDisplayMode(1);

            URL helpURL = gui.getResourceLoader().getResource(resourceName);
            // A resource the loader cannot find is skipped without any message.
            if (helpURL != null) {
                gui.getButtons().getButton(29).showUrl(helpURL);
            }

            // The command context is cast to PageView here, so in non-embedded use the caller must
            // pass a PageView or a ClassCastException is thrown.
            if (!ViewerSettings.isEmbedded()) {
                ((PageView) command).applySetting(gui.getResourceLoader().getSetting(1));
            }
        }
    }
}
