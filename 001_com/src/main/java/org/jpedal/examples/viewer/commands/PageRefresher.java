package org.jpedal.examples.viewer.commands;

import org.jpedal.CommandContext;
import org.jpedal.examples.viewer.ViewerState;

/**
 * shows the viewer's current page again after its page data changed
 */
public class PageRefresher {

    public static void refresh(final CommandContext command, final ViewerState state) {
        // decodes the current page again at the present scaling, so the zoom is kept
        command.decodePage(command.getScaling(), state.getCurrentPage());
    }
}
