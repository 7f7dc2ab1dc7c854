/*
 * Dispatches the viewer's numbered commands. executeCommand maps each number to a command class, a
 * page navigator, a view mode or a zoom step, passing along the shared state, GUI and decoder. The
 * search results and the zoom controller are held here, so FIND, PREVIOUSRESULT and zoom steps see
 * the same objects. openFile loads a document, resets the page and search state, and refreshes the
 * GUI whether or not the load worked.
 */
package org.jpedal.examples.viewer;

import java.io.File;

import org.jpedal.PdfDecoder;
import org.jpedal.display.ZoomController;
import org.jpedal.examples.viewer.commands.AboutCommand;
import org.jpedal.examples.viewer.commands.ContinuousViewCommand;
import org.jpedal.examples.viewer.commands.HelpCommand;
import org.jpedal.examples.viewer.commands.PageNavigator;
import org.jpedal.examples.viewer.commands.PageSelectCommand;
import org.jpedal.examples.viewer.commands.PreviousPageCommand;
import org.jpedal.examples.viewer.commands.PrintCommand;
import org.jpedal.examples.viewer.commands.javafx.ImageDialogCommand;
import org.jpedal.examples.viewer.commands.javafx.TipDialog;
import org.jpedal.examples.viewer.gui.ViewerContext;
import org.jpedal.examples.viewer.gui.generic.GUICommands;
import org.jpedal.examples.viewer.gui.generic.SearchResults;
import org.jpedal.examples.viewer.utils.Preferences;
import org.jpedal.examples.viewer.utils.Printer;
import org.jpedal.examples.viewer.utils.PropertiesFile;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.GUIFactory;

/**
 * runs the viewer's commands by number; the button and menu numbers are the command numbers
 */
public class Commands implements GUICommands {

    /** what PreviousPageCommand reports */
    public static final Object SEARCH_WRAPPED = "search wrapped", NO_RESULTS = "no results", FIRST_RESULT = "first result";

    /**
     * Numbers not listed here reach the default branch and do nothing.
     */
    public static final int PRINT = 1, ABOUT = 2, CONTINUOUS = 3, EXPORT = 4, PREVIOUSRESULT = 5, FIND = 6,
            ZOOMIN = 10, ZOOMOUT = 12, OPENFILE = 29, HELP = 31, FIRSTPAGE = 50, FBACKPAGE = 51, BACKPAGE = 52,
            FORWARDPAGE = 53, FFORWARDPAGE = 54, LASTPAGE = 55, GOTO = 56, SINGLE = 57, CONTINUOUS_VIEW = 58,
            FACING = 59, CONTINUOUS_FACING = 60;

    /** JavaFX viewer only: the page image dialog and the tip of the day */
    public static final int IMAGE = 7, TIPS = 8;

    private final ViewerState state;
    private final GUIFactory gui;
    private final PdfDecoder decoder;
    private final ViewerContext context;
    private final ZoomController zoom;
    /**
     * Settings file in the user's home folder, handed to printing; its path is fixed when Commands
     * is built.
     */
    private final PropertiesFile properties = new PropertiesFile(new File(System.getProperty("user.home"), ".jpedal-viewer.properties"));
    private final Printer printer = new Printer();
    /**
     * Replaced by each FIND and emptied when a file opens; PREVIOUSRESULT steps through whichever
     * is current.
     */
    private SearchResults results = new SearchResults();

    public Commands(final ViewerState state, final GUIFactory gui, final PdfDecoder decoder, final ViewerContext context) {
        this.state = state;
        this.gui = gui;
        this.decoder = decoder;
        this.context = context;
        // The zoom controller's only page refresher is the GUI's refreshDisplay.
        zoom = new ZoomController(decoder, gui::refreshDisplay);
    }

    @Override
    public Object executeCommand(final int id, final Object[] args) {
        // args is read by position and cast unchecked: FIND and OPENFILE need a String in args[0].
        switch (id) {
            case PRINT:
                PrintCommand.printDocument(args, gui, state, properties, printer, decoder);
                break;
            case ABOUT:
                AboutCommand.showAbout(args, gui);
                break;
            case CONTINUOUS:
                ContinuousViewCommand.toggleContinuous(args, gui, state, decoder);
                break;
            case EXPORT:
                PageSelectCommand.runPageSelect(args, state, gui, decoder);
                break;
            case PREVIOUSRESULT:
                return PreviousPageCommand.navigatePrevious(args, state, gui, decoder, results);
            case FIND:
                // The previous results are dropped; the count goes to the status bar.
                results = SearchResults.search(decoder, (String) args[0]);
                gui.setStatusMessage(results.getResultCount() + " results");
                break;
            case ZOOMIN:
                // Target is a quarter more: scaling 1.0 gives 125 percent, 1.25 gives 156 (156.25
                // rounded).
                zoom.zoomTo(Math.round(decoder.getScaling() * 125));
                break;
            case ZOOMOUT:
                // Target is a fifth less: scaling 1.0 gives 80 percent, 1.25 gives 100.
                zoom.zoomTo(Math.round(decoder.getScaling() * 80));
                break;
            case OPENFILE:
                openFile((String) args[0]);
                break;
            case HELP:
                HelpCommand.showHelp(args, gui, context, decoder);
                break;
            case IMAGE:
                ImageDialogCommand.showImageDialog(state, gui, decoder);
                break;
            case TIPS:
                // A RuntimeException from the tip dialog becomes a message rather than leaving
                // executeCommand.
                try {
                    TipDialog.init(args, gui, new Preferences());
                } catch (final RuntimeException e) {
                    gui.showMessage("No tips: " + e);
                }
                break;
            case FIRSTPAGE:
                PageNavigator.goToFirstPage(args, state, decoder, gui);
                break;
            case FBACKPAGE:
                PageNavigator.fastBackward(args, state, decoder, gui);
                break;
            case BACKPAGE:
                PageNavigator.previousPage(args, state, decoder, gui);
                break;
            case FORWARDPAGE:
                PageNavigator.nextPage(args, state, decoder, gui);
                break;
            case FFORWARDPAGE:
                PageNavigator.fastForward(args, state, decoder, gui);
                break;
            case LASTPAGE:
                PageNavigator.goToLastPage(args, state, decoder, gui);
                break;
            case GOTO:
                PageNavigator.gotoPageFromArgs(args, gui, state, decoder);
                break;
            case SINGLE:
                // First argument is the display mode, numbered as in ViewerSettings; 2 is the
                // centred alignment.
                gui.setViewMode(1, 2);
                break;
            case CONTINUOUS_VIEW:
                gui.setViewMode(2, 2);
                break;
            case FACING:
                gui.setViewMode(4, 2);
                break;
            case CONTINUOUS_FACING:
                gui.setViewMode(3, 2);
                break;
            default:
                break;
        }
        // Every command except PREVIOUSRESULT ends here, so callers get null.
        return null;
    }

    /** opens the file and shows its first page; a failure is reported */
    public boolean openFile(final String path) {
        // Static flag shared by every ViewerState; it stays set until the finally block clears it.
        ViewerState.setProcessing(true);
        try {
            // If this throws PdfException, none of the state below changes and the old search
            // results stay.
            decoder.openPdfFile(path);
            state.setSelectedFile(path);
            state.setOpenFile(new File(path));
            state.setPageCount(decoder.getPageCount());
            state.setCurrentPage(1);
            // Printing is allowed only if the document's current access permission lets it.
            state.setCanPrint(decoder.getDocument().getCurrentAccessPermission().canPrint());
            results = new SearchResults();
            return true;
        } catch (final PdfException e) {
            gui.showMessageDialog(e.getMessage());
            return false;
        } finally {
            ViewerState.setProcessing(false);
            gui.updateView();
            gui.refreshDisplay();
            gui.getButtons().updateNavigation(gui);
        }
    }

    public SearchResults getSearchResults() {
        return results;
    }

    public ZoomController getZoom() {
        return zoom;
    }
}
