package org.jpedal.examples.viewer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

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

    /** job 6: the About box is built with its link and icon and handed to the window */
    @Test
    void aboutBoxShowsWithLink() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.ABOUT, null));
        assertEquals(1, v.dialogs.size());
        final Deque<Container> todo = new ArrayDeque<>();
        todo.add((Container) v.dialogs.get(0));
        AboutLinkListener link = null;
        int icons = 0;
        while (!todo.isEmpty()) {
            for (final java.awt.Component c : todo.pop().getComponents()) {
                if (c instanceof JLabel) {
                    for (final Object l : c.getMouseListeners()) {
                        link = l instanceof AboutLinkListener ? (AboutLinkListener) l : link;
                    }
                    icons += ((JLabel) c).getIcon() != null ? 1 : 0;
                }
                if (c instanceof Container) {
                    todo.add((Container) c);
                }
            }
        }
        assertNotNull(link);
        assertEquals(1, icons);
    }

    /** job 6: help turns off its menu item and the fit button, shows single pages and points button 29 at the help resource */
    @Test
    void helpSetsUpTheHelpView() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "h.pdf", "one", "two"));
        ViewerFixture.onEdt(() -> v.gui.setViewMode(2, 2));
        ViewerFixture.onEdt(() -> v.commands.executeCommand(Commands.HELP, null));
        final JMenuBar bar = v.window.getJMenuBar();
        final JMenuItem help = bar.getMenu(4).getItem(0);
        assertFalse(help.isEnabled());
        assertFalse(((AbstractButton) v.gui.getButtons().getButton(13)).isEnabled());
        assertEquals(1, v.displayMode);
        assertEquals(1, v.decoder.getDisplayView());
        // the blanked resource name finds the class path root, which the button points at
        assertTrue(((AbstractButton) v.gui.getButtons().getButton(29)).getToolTipText().startsWith("file:"));
    }
}
