package org.jpedal.examples.viewer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JMenuBar;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerFixture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AboutHelpCommandTest {

    @TempDir
    File dir;

    /** the About box is built with its link and icon and handed to the window */
    @Test
    void aboutBoxShowsWithLink() throws Exception {
        // A non-single view is set first, so that display mode and display view reading 1
        // afterwards show that help switched them back.
        final ViewerFixture v = new ViewerFixture();
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.ABOUT, null));
        assertEquals(1, v.dialogs.size());
        // The last AboutLinkListener found on any label wins; null here means no label carried
        // one.
        AboutLinkListener link = null;
        int icons = 0;
        for (final JLabel c : ViewerFixture.find((Container) v.dialogs.get(0), JLabel.class)) {
            for (final Object l : c.getMouseListeners()) {
                link = l instanceof AboutLinkListener ? (AboutLinkListener) l : link;
            }
            // Exactly one label may carry an icon; none or a second one fails the count below.
            icons += c.getIcon() != null ? 1 : 0;
        }
        assertNotNull(link);
        assertEquals(1, icons);
    }

    /** help turns off its menu item and the fit button, shows single pages and points button 29 at the help resource, keeping its tip */
    @Test
    void helpSetsUpTheHelpView() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "h.pdf", "one", "two"));
        ViewerFixture.onEdt(() -> v.gui.setViewMode(2, 2));
        v.click(Commands.HELP);
        final JMenuBar bar = v.window.getJMenuBar();
        // The help item is the first item of the fifth menu, so reordering the menus moves it.
        final JMenuItem help = bar.getMenu(4).getItem(0);
        assertFalse(help.isEnabled());
        assertFalse(((AbstractButton) v.gui.getButtons().getButton(13)).isEnabled());
        assertEquals(1, v.displayMode);
        assertEquals(1, v.decoder.getDisplayView());
        // the blanked resource name finds the class path root, which the Open button points at
        final AbstractButton open = (AbstractButton) v.gui.getButtons().getButton(29);
        assertTrue(open.getClientProperty("url").toString().startsWith("file:"));
        assertEquals("Open", open.getToolTipText());
    }
}
