/*
 * Builds and manages a JavaFX tool bar of viewer buttons, keyed by integer ids that getButton maps
 * to fixed fields. initButtons must run first, because it creates the button in each of those
 * fields. addButton then fetches the field for an id, configures it, attaches hover and command
 * handlers, and places it on this bar or on one of two bars the caller supplies. The enable
 * methods and disableButton switch fixed groups of fields, updateNavigationButtons works out their
 * states from the current page and page count, and checkSeparators hides separators that have no
 * visible button on both sides.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.Iterator;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;

import org.jpedal.display.Display;
import org.jpedal.examples.viewer.gui.generic.CommandListener;
import org.jpedal.examples.viewer.gui.ScrollbarPolicy;
import org.jpedal.examples.viewer.gui.generic.GUIButton;
import org.jpedal.examples.viewer.gui.generic.GUIButtons;
import org.jpedal.examples.viewer.gui.generic.GUICommands;
import org.jpedal.gui.GUIFactory;

/**
 * Contains code to add top toolbar to viewer using Fx.
 */
public class FxViewerToolBar implements GUIButtons {

    /**
     * Default target bar for addButton. clearButtons sets it to null, so getToolBar then returns
     * null and setVisible, setEnabled and checkSeparators must not be called afterwards.
     */
    private ToolBar toolBar = new ToolBar();

    /**
     * Check menu items in insertion order: setControlsEnabled treats the first one specially and
     * setSelectedMenuItem numbers them from 1. This class never adds to the list; callers fill it
     * through getCheckMenuItems.
     */
    ArrayList<CheckMenuItem> checkMenuItems = new ArrayList<CheckMenuItem>(); //check menu items so we can ref them

    /**
     * Each field is one button, created by initButtons and returned by getButton for its id. All
     * stay null until initButtons runs, so getButton, addButton and the enable methods depend on
     * it.
     */
    private GUIButton rotateButton, firstPageButton, prevPageButton, nextPageButton,
            lastPageButton, pageInputButton,
            zoomInButton, openButton, zoomOutButton,
            viewModeButton, searchButton, findNextButton,
            findPrevButton, findCloseButton, backButton,
            forwardButton, backwardButton, fitButton,
            rotateLeftButton, rotateRightButton;

    //set in initButtons, checked before changing the controls
    private boolean initialised;

    /**
     * Puts a fresh FxToolButton in every button field, replacing any earlier ones. It stores the
     * caller's flag as given for setControlsEnabled to check, rather than forcing it to true.
     */
    public void initButtons(final boolean initialised) {
        this.initialised = initialised;

        prevPageButton = new FxToolButton();
        firstPageButton = new FxToolButton();
        nextPageButton = new FxToolButton();
        backButton = new FxToolButton();
        forwardButton = new FxToolButton();
        backwardButton = new FxToolButton();
        fitButton = new FxToolButton();
        rotateLeftButton = new FxToolButton();
        rotateRightButton = new FxToolButton();
        zoomOutButton = new FxToolButton();
        viewModeButton = new FxToolButton();
        searchButton = new FxToolButton();
        findNextButton = new FxToolButton();
        findPrevButton = new FxToolButton();
        findCloseButton = new FxToolButton();
        lastPageButton = new FxToolButton();
        pageInputButton = new FxToolButton();
        zoomInButton = new FxToolButton();
        openButton = new FxToolButton();
        rotateButton = new FxToolButton();

        initialise();

    }

    @Override
    public GUIButton getButton(final int id) {
        // Maps each known id to its field, for example 19 to firstPageButton and 55 to
        // rotateRightButton. Any other id returns null, and before initButtons every id returns
        // null.
        switch (id) {
            case 19:
                return firstPageButton;
            case 18:
                return prevPageButton;
            case 12:
                return nextPageButton;
            case 10:
                return lastPageButton;
            case 50:
                return backButton;
            case 51:
                return forwardButton;
            case 52:
                return backwardButton;
            case 6:
                return pageInputButton;
            case 9:
                return zoomInButton;
            case 13:
                return zoomOutButton;
            case 57:
                return viewModeButton;
            case 29:
                return rotateButton;
            case 58:
                return searchButton;
            case 59:
                return findNextButton;
            case 60:
                return findPrevButton;
            case 61:
                return findCloseButton;
            case 53:
                return fitButton;
            case 1:
                return openButton;
            case 54:
                return rotateLeftButton;
            case 55:
                return rotateRightButton;

        }
        return null;
    }

    /**
     * Nulls the navigation, view, search and zoom-out fields and the menu list, then empties and
     * drops the bar. pageInputButton, lastPageButton, zoomInButton, openButton and rotateButton
     * keep their references.
     */
    public void clearButtons() {
        nextPageButton = null;
        firstPageButton = null;
        prevPageButton = null;
        backButton = null;
        forwardButton = null;
        backwardButton = null;
        fitButton = null;
        rotateLeftButton = null;
        rotateRightButton = null;
        viewModeButton = null;
        searchButton = null;
        findNextButton = null;
        findPrevButton = null;
        findCloseButton = null;
        zoomOutButton = null;

        checkMenuItems = null;

        if (toolBar != null) {
            // Removing every item detaches the buttons from the bar before the reference to it is
            // dropped.
            toolBar.getItems().removeAll(toolBar.getItems());
        }

        toolBar = null;
    }

    /**
     * Enable/disable the buttons for moving back through the pages
     */
    @Override
    public void setBackNavigationButtonsEnabled(final boolean enabled) {

        // Switches backwardButton, backButton and forwardButton together; updateNavigationButtons
        // passes false on page 1. Each field must be non-null, which needs initButtons to have
        // run.
        GUIButton fx = backwardButton;
        fx.setEnabled(enabled);

        fx = backButton;
        fx.setEnabled(enabled);

        fx = forwardButton;
        fx.setEnabled(enabled);

    }

    /**
     * Enable/disable the buttons for moving forward through the pages
     */
    @Override
    public void setForwardNavigationButtonsEnabled(final boolean enabled) {
        GUIButton fx;

        // Switches fitButton, rotateRightButton and rotateLeftButton together;
        // updateNavigationButtons passes false when the current page equals the page count.
        fx = fitButton;
        fx.setEnabled(enabled);

        fx = rotateRightButton;
        fx.setEnabled(enabled);

        fx = rotateLeftButton;
        fx.setEnabled(enabled);

    }

    /**
     * set enabled state of the search buttons and the check menu items
     */
    @Override
    public void setControlsEnabled(final boolean enabled) {

        //nothing to change before initButtons
        if (!initialised) {
            return;
        }

        GUIButton fx;

        fx = searchButton;
        fx.setEnabled(enabled);

        fx = findNextButton;
        fx.setEnabled(enabled);

        fx = findPrevButton;
        fx.setEnabled(enabled);

        fx = findCloseButton;
        fx.setEnabled(enabled);

        //disable buttons in the range, except the close button, when the controls are turned off
        for (int i = 60; i < 62; i++) {
            // Only i = 60 passes this test. So when controls are turned off, findPrevButton is
            // also disabled through disableButton, 61 is skipped, and nothing happens when enabled
            // is true.
            if(i!=61 && !enabled) {
                disableButton(i);
            }
        }

        //first item always enabled, the rest follow the flag
        CheckMenuItem item;
        // If the list has any items, the first stays enabled whatever the flag and every later
        // item is disabled when enabled is false; an empty list changes nothing.
        Iterator iterator = checkMenuItems.iterator();

        if (iterator.hasNext()) {
            item = (CheckMenuItem) iterator.next();
            item.setDisable(false);

            while (iterator.hasNext()) {
                item = (CheckMenuItem) iterator.next();
                item.setDisable(!enabled);
            }
        }

    }

    /**
     * select the check menu item at the given 1-based position
     */
    @Override
    public void setSelectedMenuItem(final int ID) {

        // Counting starts at 1, so ID 3 selects the third item and deselects all the others. An ID
        // of zero, a negative one, or one past the end leaves every item deselected.
        int count = 1;
        CheckMenuItem item;
        Iterator iterator = checkMenuItems.iterator();

        //work through List and turn on selected value
        while (iterator.hasNext()) {
            item = (CheckMenuItem) iterator.next();
            item.setSelected(count == ID);
            count++;

        }
    }

    /**
     * Returns the list itself, so items callers add here are the ones setControlsEnabled and
     * setSelectedMenuItem act on.
     */
    public ArrayList<CheckMenuItem> getCheckMenuItems() {
        return checkMenuItems;
    }

    /**
     * Walks the bar once, holding the most recent separator in maybeSep. btnAfterSep records a
     * visible button anywhere before the held separator, and btnBeforeSep a visible button after
     * it. When the next separator or the end of the bar arrives, the held one is shown only if
     * both flags are true. Example: button, separator A, button, separator B, hidden button gives
     * A shown and B hidden.
     */
    @Override
    public void checkSeparators() {

        Node currentNodeInToolbar;

        Separator maybeSep = null;
        boolean btnAfterSep = false;
        boolean btnBeforeSep = false;

        for (int graphCount = 0; graphCount != toolBar.getItems().size(); graphCount++) {

            currentNodeInToolbar = toolBar.getItems().get(graphCount);
            if (currentNodeInToolbar instanceof Separator) {
                if (maybeSep == null) {
                    maybeSep = (Separator) toolBar.getItems().get(graphCount);
                } else {
                    if (btnAfterSep && btnBeforeSep) {
                        maybeSep.setVisible(true);
                    } else {
                        maybeSep.setVisible(false);
                    }
                    /** reset for next pass */
                    btnAfterSep = btnAfterSep | btnBeforeSep;
                    btnBeforeSep = false;
                    maybeSep = (Separator) toolBar.getItems().get(graphCount);
                }
            } else {
                // Hidden nodes are ignored, so a separator next to only hidden buttons is hidden
                // too.
                if (currentNodeInToolbar.isVisible()) {
                    if (maybeSep == null) {
                        btnAfterSep = true;
                    } else {
                        btnBeforeSep = true;
                    }
                }
            }
        }

        /**
         * check to see if we have ended with a sep with anything after it
         */
        if (maybeSep != null) {
            if (btnAfterSep && btnBeforeSep) {
                maybeSep.setVisible(true);
            } else {
                maybeSep.setVisible(false);
            }
        }
    }

    public ToolBar getToolBar() {
        return toolBar;
    }


    /**
     * Each known index swaps in its prebuilt field. Indexes 19, 18 and 58 to 61 start disabled,
     * some get a name from the string table, and 57, 29, 58 and 59 get their own action handler
     * before the shared command listener is set.
     */
    public void addButton(final int location, final String toolTip, final String iconName, final int index, final GUICommands currentCommands,
                          final GUIFactory currentGUI, final CommandListener keyListener, final ToolBar topTBar,
                          final ToolBar bottomTBar) {

        // Kept only for an index outside the switch cases; every known id replaces it with its
        // prebuilt field, which is null if initButtons has not run.
        GUIButton button = new FxToolButton();

        switch (index) {
            case 19:
                button = getButton(index);
                button.setEnabled(false);
                button.setName(strings[2]);

                break;

            case 18:
                button = getButton(18);
                button.setEnabled(false);
                button.setName(strings[4]);

                break;

            case 12:
                button = getButton(12);
                button.setName(strings[0]);

                break;

            case 10:
                button = getButton(10);
                button.setName(strings[3]);
                break;

            case 50:
                button = getButton(50);

                break;

            case 51:
                button = getButton(51);

                break;

            case 52:
                button = getButton(52);

                break;

            case 6:
                button = getButton(6);
                button.setName(strings[1]);

                break;

            case 9:
                button = getButton(9);

                break;

            case 13:
                button = getButton(13);

                break;

            case 57:
                button = getButton(57);
                final PageActionHandler pageActionHandler = new PageActionHandler(this, currentCommands);
                ((FxToolButton) button).setOnAction(pageActionHandler);

                break;

            case 29:
                button = getButton(29);
                final MenuActionHandler menuActionHandler = new MenuActionHandler(this, currentGUI, currentCommands);
                ((FxToolButton) button).setOnAction(menuActionHandler);
                button.setName(strings[5]);
                break;

            case 1:
                button = getButton(1);
                break;

            case 54:
                button = getButton(54);
                break;

            case 55:
                button = getButton(55);
                break;

            case 53:
                button = getButton(53);
                break;

            case 58:
                button = getButton(58);
                button.setEnabled(false);
                final ViewActionHandler viewActionHandler = new ViewActionHandler(this, currentCommands);
                ((FxToolButton) button).setOnAction(viewActionHandler);
                break;

            case 59:
                button = getButton(59);
                button.setEnabled(false);
                final ModeActionHandler modeActionHandler = new ModeActionHandler(this, currentCommands);
                ((FxToolButton) button).setOnAction(modeActionHandler);
                break;

            case 60:
                button = getButton(60);
                button.setEnabled(false);
                break;

            case 61:
                button = getButton(61);
                button.setEnabled(false);
                break;

            default:
                break;
        }

        ((FxToolButton) button).setOnMouseEntered(new HoverEnterHandler(this));
        ((FxToolButton) button).setOnMouseExited(new HoverExitHandler(this));

        // The icon is looked up by name through the GUI's icon loader and handed to init with the
        // id and tool tip.
        button.init(currentGUI.getIconLoader().getIcon(iconName), index, toolTip);
        ((FxToolButton) button).setOnAction((EventHandler) keyListener.getCommandListener());

        /** add to correct bar */
        final int mode = currentGUI.getValues().getModeOfOperation();
        // Mode 4 from getModeOfOperation puts every button on this class's own bar, whatever the
        // location. Otherwise location 1 goes to bottomTBar and 2 to topTBar, and any other
        // location adds the button to no bar.
        if (location == 0 || mode == 4) {
                toolBar.getItems().add((Button) button);
        } else if (location == 1) {
            bottomTBar.getItems().add((Button) button);
        } else if (location == 2) {
            topTBar.getItems().add((Button) button);
        }

        /** disable button if applicable */
        disableButton(index);
    }

    @Override
    public void updateNavigationButtons(final GUIFactory currentGUI) {

        // Works out one effective page count, then sets the back and forward groups on both this
        // bar and the menu items, and finally picks the scrollbar policy for the display view.
        int pageCount = currentGUI.getPdfDecoder().getPageCount();

        // When the values say an alternative page count is in use, it replaces the decoder's
        // count.
        if (currentGUI.getValues().usesAlternativePageCount()) {
            pageCount = currentGUI.getValues().getAlternativePageCount();
        }

        /**
         * cover page offset
         */
        if ((currentGUI.getPdfDecoder().getDisplayView() == 4 && currentGUI.getPdfDecoder().getDisplaySettings().getBoolean(Display.SEPARATE_COVER))
                || currentGUI.getPdfDecoder().getDisplayView() == 3) {
            // For display view 3, or view 4 with a separate cover, an odd count drops by one, for
            // example 7 to 6, so the forward controls switch off on page 6. An even count is
            // unchanged.
            if ((pageCount & 1) == 1) {
                pageCount--;
            }
        }

        // The back controls are off only on page 1.
        if (currentGUI.getValues().getCurrentPage() == 1) {
            setBackNavigationButtonsEnabled(false);
            currentGUI.getMenuItems().setBackNavigationButtonsEnabled(false);
        } else {
            setBackNavigationButtonsEnabled(true);
            currentGUI.getMenuItems().setBackNavigationButtonsEnabled(true);
        }

        /**
         * set buttons and menu items off if appropriate
         */
        final int currentPage = currentGUI.getValues().getCurrentPage();

        // The forward controls are off only when the page equals the adjusted count exactly; a
        // page beyond it leaves them on.
        if (currentPage == pageCount) {
            setForwardNavigationButtonsEnabled(false);
            currentGUI.getMenuItems().setForwardNavigationButtonsEnabled(false);
        } else {
            setForwardNavigationButtonsEnabled(true);
            currentGUI.getMenuItems().setForwardNavigationButtonsEnabled(true);
        }

        // atEnd is true for any count other than 1, including 0, and that value enables the
        // multi-page menu items.
        final boolean atEnd = pageCount != 1;

        currentGUI.getMenuItems().setMultiPageItemsEnabled(atEnd);

        //update scroll bar policy if the display pane exists
        if (currentGUI.getDisplayPane() != null) {

            // View 1 hides both scrollbars and sets single display mode, view 5 hides both without
            // it, and any other view shows them as needed. Nothing changes while there is no
            // display pane.
            if (currentGUI.getPdfDecoder().getDisplayView() == 1) {
                currentGUI.setScrollBarPolicy(ScrollbarPolicy.VERTICAL_NEVER);
                currentGUI.setScrollBarPolicy(ScrollbarPolicy.HORIZONTAL_NEVER);
                currentGUI.setSingleDisplayMode(true);
            } else if (currentGUI.getPdfDecoder().getDisplayView() == 5) {
                currentGUI.setScrollBarPolicy(ScrollbarPolicy.VERTICAL_NEVER);
                currentGUI.setScrollBarPolicy(ScrollbarPolicy.HORIZONTAL_NEVER);
                currentGUI.setSingleDisplayMode(false);
            } else {
                currentGUI.setScrollBarPolicy(ScrollbarPolicy.VERTICAL_AS_NEEDED);
                currentGUI.setScrollBarPolicy(ScrollbarPolicy.HORIZONTAL_AS_NEEDED);
                currentGUI.setSingleDisplayMode(false);
            }
        }
    }

    /**
     * Names that addButton gives to buttons, indexed 0 to 5; built once through decode when the
     * class loads.
     */
    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    /**
     * reverses the XOR applied to the stored strings
     */
    private static String decode(final String encoded) {
        // XORs each character of a copy of the input with one of five keys, picked by position
        // modulo 5, so positions 0 and 5 share a key. XOR with the same key undoes itself, so the
        // routine both encodes and decodes.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded names share one instance.
        return new String(chars).intern();
    }

    public static void initialise() {

    }

    @Override
    public void setVisible(final boolean visibleAndInitialised) {
        // Acts on the bar node as a whole. setEnabled likewise disables the bar, and in JavaFX a
        // disabled parent also disables its children.
        toolBar.setVisible(visibleAndInitialised);
    }

    @Override
    public void setEnabled(final boolean b) {
        toolBar.setDisable(!b);
    }

    /**
     * check menus to see if item should be disabled
     */
    public void disableButton(final int index) {

        GUIButton fx;

        // Only ever switches controls off. addButton calls it with every index, so the zoom-out,
        // page-input and search buttons always start disabled, and an index not listed here does
        // nothing.
        switch (index) {

            case 13:
                fx = zoomOutButton;
                fx.setEnabled(false);

                break;

            case 58:
                fx = searchButton;
                fx.setEnabled(false);

                break;

            case 59:
                fx = findNextButton;
                fx.setEnabled(false);

                break;

            case 60:
                fx = findPrevButton;
                fx.setEnabled(false);

                break;

            case 61:
                fx = findCloseButton;
                fx.setEnabled(false);

                break;

            case 6:
                fx = pageInputButton;
                fx.setEnabled(false);

                break;

            case -10:
                // Index -10 disables page input, zoom-out and every search button except the close
                // button in one call.
                GUIButton fx2 = pageInputButton;
                fx2.setEnabled(false);

                //zoom
                fx2 = zoomOutButton;
                fx2.setEnabled(false);

                //Search
                fx2 = findNextButton;
                fx2.setEnabled(false);
                fx2 = findPrevButton;
                fx2.setEnabled(false);
                fx2 = searchButton;
                fx2.setEnabled(false);

                break;

            default:
                break;
        }
    }


}
