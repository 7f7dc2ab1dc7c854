package org.jpedal.examples.viewer.commands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.jpedal.display.DisplayOption;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerFixture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageNavigatorTest {

    @TempDir
    File dir;

    /**
     * An empty array is not treated like null by the commands (see PreviousPageCommandTest), so no
     * arguments are passed as null.
     */
    private int go(final ViewerFixture v, final int command, final Object... args) throws Exception {
        ViewerFixture.onEdt(() -> v.commands.executeCommand(command, args.length == 0 ? null : args));
        // a move is refused while the last page still renders
        v.waitRendered();
        return v.state.getCurrentPage();
    }

    /** first, last, next, previous, ten forward and back, typed page, in single page view */
    @Test
    void navigatesSinglePages() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "n.pdf", ViewerFixture.pages(25)));
        assertEquals(2, go(v, Commands.FORWARDPAGE));
        // Ten forward from page 2 gives 12.
        assertEquals(12, go(v, Commands.FFORWARDPAGE));
        assertEquals(25, go(v, Commands.LASTPAGE));
        // Forward on the last page stays on 25.
        assertEquals(25, go(v, Commands.FORWARDPAGE));
        // Ten back from 25 gives 15.
        assertEquals(15, go(v, Commands.FBACKPAGE));
        assertEquals(14, go(v, Commands.BACKPAGE));
        assertEquals(1, go(v, Commands.FIRSTPAGE));
        assertEquals(7, go(v, Commands.GOTO, "7"));
        // the page text is split by a blanked separator, so only its first digit counts
        assertEquals(1, go(v, Commands.GOTO, "12"));
        v.waitRendered();
        assertArrayEquals(new int[]{1}, v.decoder.getDisplayedPages());
    }

    /** facing view moves two pages, keeping the left page odd, or even with a separate cover */
    @Test
    void navigatesFacingPages() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "f.pdf", ViewerFixture.pages(6)));
        ViewerFixture.onEdt(() -> v.gui.setViewMode(4, 2));
        v.waitRendered();
        assertArrayEquals(new int[]{1, 2}, v.decoder.getDisplayedPages());
        assertEquals(3, go(v, Commands.FORWARDPAGE));
        assertArrayEquals(new int[]{3, 4}, v.decoder.getDisplayedPages());
        // Back from the pair 3 and 4 goes to 1, keeping the left page odd.
        assertEquals(1, go(v, Commands.BACKPAGE));

        // With a separate cover, page 1 stands alone and pairs start on even pages, so going to 5
        // lands on 4 and shows 4 and 5.
        v.decoder.getPages().setFlag(DisplayOption.SEPARATE_COVER, true);
        assertArrayEquals(new int[]{1}, v.decoder.getDisplayedPages());
        assertEquals(4, go(v, Commands.GOTO, "5"));
        assertArrayEquals(new int[]{4, 5}, v.decoder.getDisplayedPages());
    }

    /** continuous view shows all pages and scrolls to the page; the toggle asks first (answer 0 turns it off) */
    @Test
    void continuousViewAndToggle() throws Exception {
        final ViewerFixture v = new ViewerFixture();
        v.open(ViewerFixture.pdf(dir, "c.pdf", ViewerFixture.pages(4)));
        // With answer 1 the toggle lands in continuous view, display view 2.
        v.confirmAnswer = 1;
        ViewerFixture.onEdt(() -> ContinuousViewCommand.toggleContinuous(null, v.gui, v.state, v.decoder));
        assertEquals(2, v.decoder.getDisplayView());
        assertArrayEquals(new int[]{1, 2, 3, 4}, v.decoder.getDisplayedPages());
        assertEquals(3, go(v, Commands.GOTO, "3"));
        // Going to a page in continuous view scrolls the panel, so the vertical offset grows
        // beyond 0.
        assertTrue(v.decoder.getOffsetY() > 0);

        v.confirmAnswer = 0;
        ViewerFixture.onEdt(() -> ContinuousViewCommand.toggleContinuous(null, v.gui, v.state, v.decoder));
        assertEquals(1, v.decoder.getDisplayView());
        // Leaving continuous view keeps the current page, 3, as the single page shown.
        assertArrayEquals(new int[]{3}, v.decoder.getDisplayedPages());
    }
}
