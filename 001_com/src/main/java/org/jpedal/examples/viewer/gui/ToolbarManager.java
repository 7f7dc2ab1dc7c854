/*
 * Owns the viewer's command buttons and the toolbar that shows them. createButtons builds one
 * SwingButton per known command id and sets up the toolbar. getButton maps ids back to those
 * fields, and addButton decorates a button, wires its listeners and places it on one of three
 * bars. updateState reads the current page, page count and display mode from the host and enables
 * or disables the navigation buttons, the host's menu items and the scrollbars. A ButtonGroup of
 * menu items is shared by setMenuEnabled and selectButton. Every method that touches a button or
 * the toolbar needs createButtons to have run first.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jpedal.display.DisplayOption;
import org.jpedal.examples.viewer.gui.generic.CommandListener;
import org.jpedal.examples.viewer.gui.generic.GUIButton;
import org.jpedal.examples.viewer.gui.generic.GUIButtons;
import org.jpedal.examples.viewer.gui.swing.SwingButton;
import org.jpedal.gui.GuiHost;

public class ToolbarManager implements GUIButtons {

    /**
     * Main toolbar that receives buttons placed at location 0, or every button when the toolbar
     * style is 4.
     */
    private JToolBar toolBar = new JToolBar();

    /**
     * Group of menu items whose order drives the 1-based positions used by selectButton and
     * setMenuEnabled. Elements are cast to JMenuItem, so only menu items may be added.
     */
    ButtonGroup buttonGroup = new ButtonGroup();

    private GUIButton openButton;

    private GUIButton forwardButton;

    private GUIButton backButton;

    private GUIButton zoomOutButton;

    private GUIButton zoomInButton;

    private GUIButton findButton;

    private GUIButton rotateButton;

    private GUIButton printButton;

    private GUIButton fitButton;

    private GUIButton menuItemOne;

    private GUIButton menuItemTwo;

    private GUIButton menuItemThree;

    private GUIButton menuItemFour;

    private GUIButton selectButton;

    private GUIButton firstPageButton;

    private GUIButton fastBackButton;

    private GUIButton previousPageButton;

    private GUIButton nextPageButton;

    private GUIButton fastForwardButton;

    private GUIButton lastPageButton;

    /**
     * Set by createButtons; when false, setMenuEnabled does nothing.
     */
    private boolean menuMode;

    /**
     * Replaces every button field with a fresh SwingButton, then styles the toolbar. It must run
     * before getButton, addButton or any enable method, all of which dereference these fields.
     */
    public void createButtons(boolean menu) {
        menuMode = menu;
        backButton = new SwingButton();
        forwardButton = new SwingButton();
        zoomOutButton = new SwingButton();
        firstPageButton = new SwingButton();
        fastBackButton = new SwingButton();
        previousPageButton = new SwingButton();
        nextPageButton = new SwingButton();
        fastForwardButton = new SwingButton();
        lastPageButton = new SwingButton();
        fitButton = new SwingButton();
        menuItemOne = new SwingButton();
        menuItemTwo = new SwingButton();
        menuItemThree = new SwingButton();
        menuItemFour = new SwingButton();
        selectButton = new SwingButton();
        zoomInButton = new SwingButton();
        findButton = new SwingButton();
        rotateButton = new SwingButton();
        printButton = new SwingButton();
        openButton = new SwingButton();
        initToolBar();
    }

    @Override
    public GUIButton getButton(int id) {

        switch (id) {

            case 1:
                return printButton;
            case 6:
                return findButton;
            case 9:
                return rotateButton;
            case 10:
                return zoomInButton;
            case 12:
                return zoomOutButton;
            case 13:
                return fitButton;
            case 18:
                return backButton;
            case 19:
                return forwardButton;
            case 29:
                return openButton;
            case 50:
                return firstPageButton;
            case 51:
                return fastBackButton;
            case 52:
                return previousPageButton;
            case 53:
                return nextPageButton;
            case 54:
                return fastForwardButton;
            case 55:
                return lastPageButton;
            case 57:
                return menuItemOne;
            case 58:
                return menuItemTwo;
            case 59:
                return menuItemThree;
            case 60:
                return menuItemFour;
            case 61:
                return selectButton;

        }
        return null;
    }

    /**
     * Drops references to most buttons, the group and the toolbar, after emptying the toolbar.
     * Later calls that use these fields will dereference null.
     */
    public void releaseButtons() {
        zoomOutButton = null;
        forwardButton = null;
        backButton = null;
        firstPageButton = null;
        fastBackButton = null;
        previousPageButton = null;
        nextPageButton = null;
        fastForwardButton = null;
        lastPageButton = null;
        menuItemOne = null;
        menuItemTwo = null;
        menuItemThree = null;
        menuItemFour = null;
        selectButton = null;
        fitButton = null;
        buttonGroup = null;
        if (toolBar != null) {
            toolBar.removeAll();
        }
        toolBar = null;

    }

    @Override
    public void setPageNavEnabled(boolean enabled) {
        previousPageButton.setEnabled(enabled);
        firstPageButton.setEnabled(enabled);
        fastBackButton.setEnabled(enabled);
    }

    @Override
    public void setForwardNavEnabled(boolean enabled) {
        // Controls the forward set: next, last and fast-forward. updateState turns them off on the
        // last page.
        nextPageButton.setEnabled(enabled);
        lastPageButton.setEnabled(enabled);
        fastForwardButton.setEnabled(enabled);
    }

    @Override
    public void setMenuEnabled(boolean enabled) {

        if (!menuMode) {
            return;
        }

        // Menu items one to four and select are separate buttons from the group items handled
        // below.
        menuItemTwo.setEnabled(enabled);
        menuItemThree.setEnabled(enabled);
        menuItemFour.setEnabled(enabled);
        selectButton.setEnabled(enabled);


        //the first item of the group always stays enabled
        Enumeration enumeration=buttonGroup.getElements();
        // The group's first item is re-enabled on every call, even when enabled is false. The rest
        // follow the flag, so disabling leaves only item 1 usable.
        if(enumeration.hasMoreElements()) {
            ((JMenuItem)enumeration.nextElement()).setEnabled(true);
            while(enumeration.hasMoreElements())
                ((JMenuItem)enumeration.nextElement()).setEnabled(enabled);
        }

    }

    @Override
    public void selectButton(int id) {

        Enumeration enumeration=buttonGroup.getElements();
        int count=1;
        while(enumeration.hasMoreElements()) {
            if(count==id)
                break;
            enumeration.nextElement();
            count++;
        }
        ((JMenuItem)enumeration.nextElement()).setSelected(true);
    }

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    @Override
    public void updateSeparators() {

        //show each separator only if visible components sit on both sides of it
        boolean haveLeft = false, haveRight = false;
        JSeparator sep = null;
        for (int jj = 0; jj != toolBar.getComponentCount(); jj++) {
            if (toolBar.getComponent(jj) instanceof JSeparator) {
                if (sep == null) {
                    sep = (JSeparator) toolBar.getComponent(jj);
                } else {
                    if (haveLeft && haveRight) {
                        sep.setVisible(true);
                    } else {
                        sep.setVisible(false);
                    }
                    // A visible component seen after the previous separator counts as left-side
                    // content for every later separator.
                    haveLeft = haveLeft || haveRight;
                    haveRight = false;
                    sep = (JSeparator) toolBar.getComponent(jj);
                }
            } else if (toolBar.getComponent(jj).isVisible()) {
                if (sep == null) {
                    haveLeft = true;
                } else {
                    haveRight = true;
                }
            }
        }
        // The last separator is resolved after the loop, because no following separator triggers
        // its decision.
        if (sep != null) {
            if (haveLeft && haveRight) {
                sep.setVisible(true);
            } else {
                sep.setVisible(false);
            }
        }
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Location 0 puts the button on the main toolbar, 1 on buttonBar and 2 on filterButtons with a
     * layout constraint. Any other location adds it nowhere unless the toolbar style is 4.
     */
    public void addButton(final int location, final String altID, final String iconLocation, final int command,
                          final CommandListener commandListener, final GuiHost host, final ActionProvider ac,final JToolBar filterButtons, final JToolBar buttonBar) {

        // Kept only for commands without a stored button; known commands replace it with their
        // field so later calls such as setPageNavEnabled reach the same object.
        GUIButton btn = new SwingButton();

        //known commands use their stored button, with name and listeners set here
        switch (command) {

            case 1:
                btn = getButton(1);
                break;
            case 6:
                btn = getButton(6);
                btn.setName(strings[5]);
                break;
            case 9:
                btn = getButton(9);
                break;
            case 10:
                btn = getButton(10);
                btn.setName(strings[8]);
                break;
            case 12:
                btn = getButton(12);
                btn.setName(strings[4]);
                break;
            case 13:
                btn = getButton(13);
                break;
            case 18:
                btn = getButton(18);
                // Back and forward start disabled until state updates enable them.
                btn.setEnabled(false);
                btn.setName(strings[12]);
                break;
            case 19:
                btn = getButton(19);
                btn.setEnabled(false);
                btn.setName(strings[9]);
                break;
            case 29:
                btn = getButton(29);
                ((SwingButton)btn).addActionListener(new OpenButtonListener(this,host,commandListener));
                btn.setName(strings[1]);
                break;
            case 50:
                btn = getButton(50);
                break;
            case 51:
                btn = getButton(51);
                break;
            case 52:
                btn = getButton(52);
                break;
            case 53:
                btn = getButton(53);
                break;
            case 54:
                btn = getButton(54);
                break;
            case 55:
                btn = getButton(55);
                break;
            case 57:
                btn = getButton(57);
                btn.setName(strings[10]);
                ((SwingButton)btn).addActionListener(new MenuItemOneListener(this,commandListener));
                break;
            case 58:
                btn = getButton(58);
                btn.setName(strings[7]);
                ((SwingButton)btn).addActionListener(new MenuItemTwoListener(this,commandListener));
                break;
            case 59:
                btn = getButton(59);
                btn.setName(strings[2]);
                ((SwingButton)btn).addActionListener(new MenuItemThreeListener(this,commandListener));
                break;
            case 60:
                btn = getButton(60);
                btn.setName(strings[6]);
                ((SwingButton)btn).addActionListener(new MenuItemFourListener(this,commandListener));
                break;
            case 61:
                btn = getButton(61);
                btn.setName(strings[11]);
                ((SwingButton)btn).addActionListener(new SelectButtonListener(this,commandListener));
                break;
            default:
                break;

        }

        ((SwingButton) btn).addMouseListener(new ButtonMouseListener(this));

        // init receives the loaded icon, the command id and altID, so the button is configured
        // only after its name and specific listeners are set.
        btn.init(host.getIconLoader().loadIcon(iconLocation), command, altID);
        ((AbstractButton)btn).addActionListener((ActionListener) ac.getAction());

        // Toolbar style from the host values; style 1 drops the button background, and style 4
        // forces all buttons onto the main toolbar.
        int peviewOnLaunch=host.getValues().getToolbarStyle();

        if(peviewOnLaunch ==1)
            ((AbstractButton)btn).setContentAreaFilled(false);

        if ((location == 0) || peviewOnLaunch ==4) {
            toolBar.add((AbstractButton)btn);
            //push the following buttons to the other side
            if(peviewOnLaunch ==4){
                // After command 55 or 61, horizontal glue pushes the buttons added later toward
                // the far end of the toolbar.
                if(command==55 || command==61)
                toolBar.add(Box.createHorizontalGlue());
            }
        } else if (location == 1) {
            buttonBar.add((AbstractButton)btn);
        } else if (location == 2) {
            filterButtons.add((AbstractButton)btn, strings[3]);
        }
    }

    @Override
    public void updateState(GuiHost host) {
        // The override from host values, when present, replaces the decoder's page count for all
        // the checks below.
        int pageCount=host.getDecoder().getPageCount();

        if (host.getValues().hasPageCountOverride()) {
            pageCount = host.getValues().getPageCountOverride();
        }

        // In display mode 3, or mode 4 with a separate cover, an odd count is lowered by one. For
        // example, 7 pages become 6, so forward navigation is disabled once page 6 is reached.
        if (((host.getDecoder().getDisplayMode() == 4 && host.getDecoder().getDisplayOptions().isSet(DisplayOption.SEPARATE_COVER)) || host.getDecoder().getDisplayMode() == 3) && (pageCount & 1) == 1) {
            pageCount--;
        }

        if (host.getValues().getCurrentPage() == 1) {

            setPageNavEnabled(false);
            host.getMenuItems().setBackNavigationEnabled(false);
        } else {
            setPageNavEnabled(true);
            host.getMenuItems().setBackNavigationEnabled(true);
        }

        if (host.getValues().getCurrentPage() == pageCount) {
            setForwardNavEnabled(false);
            host.getMenuItems().setForwardNavigationEnabled(false);
        } else {
            setForwardNavEnabled(true);
            host.getMenuItems().setForwardNavigationEnabled(true);
        }

        // Multi-page menu items are disabled only when exactly one page remains after the
        // adjustment above.
        if (pageCount == 1) {

            host.getMenuItems().setMultiPageEnabled(false);
        } else {
            host.getMenuItems().setMultiPageEnabled(true);
        }

        // Scrollbar policy is changed only when the host has a scroll pane.
        if (host.getScrollPane() != null) {
            // Modes 1 and 5 both hide both scrollbars, but only mode 1 turns on page scrolling.
            // Every other mode shows scrollbars as needed and turns page scrolling off.
            if (host.getDecoder().getDisplayMode() == 1) {
                host.setScrollbarPolicy(ScrollbarPolicy.VERTICAL_NEVER);
                host.setScrollbarPolicy(ScrollbarPolicy.HORIZONTAL_NEVER);
                host.setPageScrolling(true);
            } else if (host.getDecoder().getDisplayMode() == 5) {
                host.setScrollbarPolicy(ScrollbarPolicy.VERTICAL_NEVER);
                host.setScrollbarPolicy(ScrollbarPolicy.HORIZONTAL_NEVER);
                host.setPageScrolling(false);
            } else {
                host.setScrollbarPolicy(ScrollbarPolicy.VERTICAL_AS_NEEDED);
                host.setScrollbarPolicy(ScrollbarPolicy.HORIZONTAL_AS_NEEDED);
                host.setPageScrolling(false);
            }
        }

    }

    /**
     * Gives the toolbar an empty border and a leading-aligned flow layout, makes it non-floatable,
     * and sets an 8-point plain font. It is called from createButtons and relies on toolBar not
     * being null.
     */
    public void initToolBar() {
        toolBar.setBorder(BorderFactory.createEmptyBorder());
        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
        toolBar.setFloatable(false);
        toolBar.setFont(new Font(strings[0],Font.PLAIN, 8));
    }

    @Override
    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
    }

    @Override
    public void setToolBarEnabled(boolean enabled) {
        toolBar.setEnabled(enabled);
    }
    private static final String[] strings;

    // strings are stored XOR-masked and unmasked once at class load
    static {
        // Thirteen texts are kept here, used for button names, the filter bar constraint and the
        // toolbar font name.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            char[] chArray = encoded[i].toCharArray();
            int index = 0;
            while (index < chArray.length) {
                int mask;
                // The mask repeats every five characters, so character index 7 uses the same mask
                // as index 2.
                switch (index % 5) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chArray[index] = (char) (chArray[index] ^ mask);
                index++;
            }
            decoded[i] = new String(chArray).intern();
        }
        strings = decoded;
    }

}
