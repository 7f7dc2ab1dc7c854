/*
 * Builds and drives the Swing viewer window around a PdfDecoder. The constructor puts the decoder
 * in a scroll pane beside a search-result list and sends the decoder's render requests to a
 * RenderController. init must run before any command, because it sets the Commands object; it also
 * builds the toolbar, menus and status bar. Menu items, the search field and the listener handed
 * to the toolbar buttons all use one listener, which parses the command number from the action
 * command and calls runCommand. runCommand forwards to Commands, which calls back through the
 * GUIFactory methods here to update the page field, status text, menu state and display.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jpedal.PdfDecoder;
import org.jpedal.display.RenderController;
import org.jpedal.display.swing.SwingPageView;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerSettings;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.generic.CommandListener;
import org.jpedal.examples.viewer.gui.generic.GUIButtons;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.swing.QuickSearchField;
import org.jpedal.gui.GUIFactory;
import org.jpedal.gui.GuiHost;

/**
 * the Swing viewer's window: toolbar, menus, search results, the page display and the status bar;
 * its buttons and menu items run the commands by number
 */
public class SwingGUI implements GUIFactory, GuiHost.Menus, GuiHost.ResourceLoader, GuiHost.IconLoader,
        GUIFactory.NavigationButtons {

    /**
     * Menu contents by command number. Row m becomes the menu titled MENU_NAMES[m], so the two
     * arrays must keep the same length and order. Every number listed needs an entry in NAMES, or
     * its item gets no text.
     */
    private static final int[][] MENUS = {
            {Commands.OPENFILE, Commands.EXPORT, Commands.PRINT},
            {Commands.SINGLE, Commands.CONTINUOUS_VIEW, Commands.FACING, Commands.CONTINUOUS_FACING, Commands.CONTINUOUS,
                    Commands.ZOOMIN, Commands.ZOOMOUT},
            {Commands.FIRSTPAGE, Commands.FBACKPAGE, Commands.BACKPAGE, Commands.FORWARDPAGE, Commands.FFORWARDPAGE,
                    Commands.LASTPAGE, Commands.GOTO},
            {Commands.FIND, Commands.PREVIOUSRESULT},
            {Commands.HELP, Commands.ABOUT}};
    private static final String[] MENU_NAMES = {"File", "View", "Go", "Search", "Help"};
    /**
     * Maps a command number to its text. The text is the menu label and the text passed to its
     * toolbar button. Lowercased with spaces turned to underscores, it is also the icon file name.
     */
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        // Number and text alternate. The loop reads them two at a time, so the array must have
        // even length with each number before its text, or the casts fail. A repeated number keeps
        // its last text.
        final Object[] names = {Commands.OPENFILE, "Open", Commands.EXPORT, "Export pages", Commands.PRINT, "Print",
                Commands.SINGLE, "Single page", Commands.CONTINUOUS_VIEW, "Continuous", Commands.FACING, "Facing",
                Commands.CONTINUOUS_FACING, "Continuous facing", Commands.CONTINUOUS, "Toggle continuous",
                Commands.ZOOMIN, "Zoom in", Commands.ZOOMOUT, "Zoom out", Commands.FIRSTPAGE, "First page",
                Commands.FBACKPAGE, "Back 10 pages", Commands.BACKPAGE, "Previous page", Commands.FORWARDPAGE, "Next page",
                Commands.FFORWARDPAGE, "Forward 10 pages", Commands.LASTPAGE, "Last page", Commands.GOTO, "Go to page",
                Commands.FIND, "Find", Commands.PREVIOUSRESULT, "Previous result", Commands.HELP, "Help",
                Commands.ABOUT, "About"};
        for (int i = 0; i < names.length; i += 2) {
            NAMES.put((Integer) names[i], (String) names[i + 1]);
        }
    }

    private final ViewerWindow frame;
    private final PdfDecoder decoder;
    private final ViewerState state;
    private final ViewerSettings settings = new ViewerSettings();
    private final ToolbarManager toolbar = new ToolbarManager();
    private final Map<Integer, JMenuItem> menuItems = new HashMap<>();
    /**
     * The status bar's message; it starts as a space rather than empty text.
     */
    private final JLabel status = new JLabel(" ");
    /**
     * The page number box; refreshDisplay, updateView, selectPage and setStatusValue write it, and
     * its Enter runs GOTO.
     */
    private final JTextField pageField = new JTextField(4);
    private final QuickSearchField searchField = new QuickSearchField();
    /**
     * Backs the result list on the left of the split pane; setResults rebuilds it.
     */
    private final DefaultListModel<String> resultList = new DefaultListModel<>();
    private final JScrollPane scrollPane;
    private final JSplitPane displayPane;
    private final RenderController renderController;
    private final MultiFileOpener multiFileOpener = new MultiFileOpener(this);
    /**
     * parseInt throws on any action command that is not a number, so every source given this
     * listener must set its command with String.valueOf(id).
     */
    private final ActionListener commandAction = e -> runCommand(Integer.parseInt(e.getActionCommand()));
    /**
     * Stays null until init, so runCommand, openFile and the page field's Enter must not run
     * before init.
     */
    private Commands commands;
    /**
     * Created lazily by getDesktop.
     */
    private JDesktopPane desktop;

    public SwingGUI(final ViewerWindow frame, final PdfDecoder decoder, final ViewerState state) {
        this.frame = frame;
        this.decoder = decoder;
        this.state = state;
        // The decoder itself is the scrolled view. Each wheel or arrow step moves 16 pixels
        // instead of the default single pixel.
        scrollPane = new JScrollPane(decoder);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        // The results list sits to the left of the page and starts 140 pixels wide.
        displayPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(new JList<>(resultList)), scrollPane);
        displayPane.setDividerLocation(140);
        // When a background render ends, the decoding flag is cleared and the repaint is queued on
        // the event thread. The repaint therefore runs on Swing's thread whichever thread finished
        // the render.
        renderController = new RenderController(decoder, () -> {
            ViewerState.setDecoding(false);
            SwingUtilities.invokeLater(() -> {
                decoder.revalidate();
                decoder.repaint();
            });
        });
        // The decoder asks for renders through render(), which raises the decoding flag before the
        // controller starts.
        decoder.setRenderRequest(this::render);
    }

    /** builds the window and the page view, with the commands its buttons and menus run */
    public void init(final Commands viewerCommands) {
        commands = viewerCommands;
        toolbar.createButtons(true);
        // Both providers give the same listener, so toolbar buttons reach runCommand just as the
        // menu items do.
        final CommandListener commandListener = () -> commandAction;
        final ActionProvider actions = () -> commandAction;
        final JToolBar bottom = new JToolBar(), filters = new JToolBar();
        // Toolbar order, left to right; -1 marks a separator.
        final int[] buttons = {Commands.OPENFILE, Commands.PRINT, -1, Commands.FIRSTPAGE, Commands.FBACKPAGE, Commands.BACKPAGE,
                Commands.FORWARDPAGE, Commands.FFORWARDPAGE, Commands.LASTPAGE, -1, Commands.ZOOMOUT, Commands.ZOOMIN, -1,
                Commands.SINGLE, Commands.CONTINUOUS_VIEW, Commands.FACING, Commands.CONTINUOUS_FACING, -1, Commands.FIND,
                Commands.PREVIOUSRESULT};
        for (final int id : buttons) {
            if (id == -1) {
                toolbar.getToolBar().addSeparator();
            } else {
                // The icon name comes from the text; for example "Zoom in" gives zoom_in.gif. A
                // number missing from NAMES would throw here.
                toolbar.addButton(0, NAMES.get(id), NAMES.get(id).toLowerCase().replace(' ', '_') + ".gif", id,
                        commandListener, this, actions, filters, bottom);
            }
            // The check comes after the button is added, so the search field sits right after
            // Find. Its Enter runs FIND, which runCommand sends with the field's text.
            if (id == Commands.FIND) {
                searchField.addActionListener(commandAction);
                searchField.setActionCommand(String.valueOf(Commands.FIND));
                toolbar.getToolBar().add(searchField);
            }
        }
        toolbar.updateSeparators();

        final JMenuBar bar = new JMenuBar();
        for (int m = 0; m < MENUS.length; m++) {
            final JMenu menu = new JMenu(MENU_NAMES[m]);
            for (final int id : MENUS[m]) {
                // Items numbered from SINGLE to CONTINUOUS_FACING inclusive become radio items and
                // join the toolbar's button group. At most one member of that group is selected at
                // a time. SINGLE starts selected.
                final boolean mode = id >= Commands.SINGLE && id <= Commands.CONTINUOUS_FACING;
                final JMenuItem item = mode ? new JRadioButtonMenuItem(NAMES.get(id), id == Commands.SINGLE) : new JMenuItem(NAMES.get(id));
                if (mode) {
                    toolbar.getButtonGroup().add(item);
                }
                item.setActionCommand(String.valueOf(id));
                item.addActionListener(commandAction);
                // Kept by number so that setItemEnabled and updateView can find the item later.
                menuItems.put(id, item);
                menu.add(item);
            }
            bar.add(menu);
        }
        frame.setJMenuBar(bar);

        // only the field's Enter goes to the page it holds; the menu item asks
        pageField.addActionListener(e -> commands.executeCommand(Commands.GOTO,
                pageField.getText().isEmpty() ? null : new Object[]{pageField.getText()}));
        // Layout: page label and field on the left, status message in the middle, website link on
        // the right.
        final JPanel statusBar = new JPanel(new BorderLayout());
        final JPanel pagePanel = new JPanel();
        pagePanel.add(new JLabel("Page"));
        pagePanel.add(pageField);
        statusBar.add(pagePanel, BorderLayout.WEST);
        statusBar.add(status, BorderLayout.CENTER);
        statusBar.add(frame.createLinkPanel(), BorderLayout.EAST);

        frame.setLayout(new BorderLayout());
        frame.add(toolbar.getToolBar(), BorderLayout.NORTH);
        frame.add(displayPane, BorderLayout.CENTER);
        frame.add(statusBar, BorderLayout.SOUTH);
        frame.setSize(900, 700);
        frame.validate();

        // A wheel listener on the decoder stops Swing passing wheel events on to the scroll pane.
        // Outside page-scroll mode, the event is therefore converted to the scroll pane's
        // coordinates and redispatched, so normal scrolling still works. In page-scroll mode with
        // a document open, a positive rotation goes forward a page; zero or negative goes back.
        decoder.addMouseWheelListener(e -> {
            if (state.isScrollMode() && decoder.isOpen()) {
                runCommand(e.getWheelRotation() > 0 ? Commands.FORWARDPAGE : Commands.BACKPAGE);
            } else {
                scrollPane.dispatchEvent(SwingUtilities.convertMouseEvent(decoder, e, scrollPane));
            }
        });
        new SwingPageView(this, decoder);
        // Sets the first enabled state of the buttons and menus for the page and mode.
        toolbar.updateState(this);
    }

    /** renders the pages shown, in the background */
    private void render() {
        // Raised before the render starts; the controller's completion callback in the constructor
        // clears it.
        ViewerState.setDecoding(true);
        renderController.render();
    }

    /** runs a command of a button, menu item or field */
    void runCommand(final int id) {
        // FIND sends the search text and PREVIOUSRESULT shows its result. OPENFILE is handled here
        // with a chooser. Every other number goes to Commands with no arguments.
        switch (id) {
            case Commands.OPENFILE:
                // Starts in the state's input folder and lets the user pick several PDF files.
                final JFileChooser chooser = new JFileChooser(state.getInputDir());
                chooser.setMultiSelectionEnabled(true);
                chooser.setFileFilter(new FileNameExtensionFilter("PDF files", "pdf"));
                if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                    final File[] files = chooser.getSelectedFiles();
                    // One file opens in this window and retitles it. Several go to the multi-file
                    // opener. A cancelled dialog does nothing.
                    if (files.length == 1) {
                        openFile(files[0].getPath());
                    } else {
                        multiFileOpener.openFiles(Arrays.stream(files).map(File::getPath).toList());
                    }
                }
                break;
            case Commands.FIND:
                // The text is sent even when empty; Commands decides what an empty search does.
                commands.executeCommand(id, new Object[]{searchField.getText()});
                break;
            case Commands.PREVIOUSRESULT:
                // A non-null result is shown as text in the status bar; a null result leaves the
                // status unchanged.
                final Object result = commands.executeCommand(id, null);
                if (result != null) {
                    setStatusMessage(result.toString());
                }
                break;
            default:
                commands.executeCommand(id, null);
        }
    }

    public void openFile(final String path) {
        // The title changes only when Commands reports the open succeeded. It is just the file
        // name, without folders.
        if (commands.openFile(path)) {
            frame.setTitle(new File(path).getName());
        }
    }

    public MultiFileOpener getMultiFileOpener() {
        return multiFileOpener;
    }

    /** the field to register as the search field (ViewerObjects number 26) */
    public QuickSearchField getSearchField() {
        return searchField;
    }

    /** the window of the multi-document view, made on first use */
    public Object getDesktop() {
        // On the first call, creates the pane in its own 800 by 600 window and shows it at once.
        // Later calls return the same pane.
        if (desktop == null) {
            desktop = new JDesktopPane();
            final JFrame window = new JFrame("PDF Viewer - documents");
            window.setContentPane(desktop);
            window.setSize(800, 600);
            window.setVisible(true);
        }
        return desktop;
    }

    public void showMessageDialog(final Object message, final String title, final int type) {
        JOptionPane.showMessageDialog(frame, message, title, type);
    }

    public int showConfirmDialog(final String message, final String title, final int options, final int type) {
        return JOptionPane.showConfirmDialog(frame, message, title, options, type);
    }

    /** asks yes or no with the message of the number; 0 for yes */
    public int showConfirmDialog(final int messageId) {
        // The message text is the number itself. The result is JOptionPane's option value, and
        // CLOSED_OPTION (-1) if the dialog is closed without an answer.
        return showConfirmDialog(String.valueOf(messageId), ViewerWindow.TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    public void showMessageDialog(final String message) {
        showMessageDialog(message, ViewerWindow.TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void showDialog(final Component content, final String title, final int type) {
        JOptionPane.showMessageDialog(frame, content, title, type);
    }

    @Override
    public String showInputDialog(final String message, final String title, final int type) {
        return JOptionPane.showInputDialog(frame, message, title, type);
    }

    /** shown in the status bar */
    @Override
    public void showMessage(final String message) {
        setStatusMessage(message);
    }

    @Override
    public void setStatusMessage(final String message) {
        // Queued on the event thread, so any thread may call it. Messages show in call order and
        // the last one stays.
        SwingUtilities.invokeLater(() -> status.setText(message));
    }

    @Override
    public void setStatusValue(final StatusKey key, final String value) {
        // The key is not read, because the page field is the only status value shown.
        pageField.setText(value);
    }

    @Override
    public void setProgress(final String message, final int percent) {
        // For example, ("Loading", 40) shows "Loading 40%".
        setStatusMessage(message + ' ' + percent + '%');
    }

    /** shows the state's current page at the scaling, rendered in the background */
    @Override
    public void refreshDisplay() {
        // Called off the event thread, it re-posts itself there and returns. All Swing work below
        // therefore runs on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refreshDisplay);
            return;
        }
        // Does nothing until a document is open.
        if (!decoder.isOpen()) {
            return;
        }
        decoder.setPageParameters(decoder.getScaling(), state.getCurrentPage());
        pageField.setText(String.valueOf(state.getCurrentPage()));
        // render starts the background render. The revalidate and repaint below show the current
        // state at once, and the controller repaints again when the render ends.
        render();
        decoder.revalidate();
        decoder.repaint();
        scrollToCurrentPage();
    }

    /** in the continuous views, scrolls the current page to the top of the view */
    private void scrollToCurrentPage() {
        // Views 2 and 3 are the continuous ones. The rectangle starts at the decoder's Y offset
        // and is as tall as the viewport. Scrolling it into view puts that offset at the top of
        // the viewport.
        if (decoder.isOpen() && (decoder.getDisplayView() == 2 || decoder.getDisplayView() == 3)) {
            decoder.scrollRectToVisible(new Rectangle(0, decoder.getOffsetY(), 1, scrollPane.getViewport().getHeight()));
        }
    }

    /** lays out the state's current page and brings it into view; the page field, view item, scroll bars and buttons follow the view */
    @Override
    public void updateView() {
        final int mode = decoder.getDisplayView();
        // Mode 1 maps to Single page, 2 to Continuous and 4 to Facing. Any other mode, such as 3,
        // maps to Continuous facing. Selecting the radio item clears the rest of its group.
        final JMenuItem item = menuItems.get(mode == 1 ? Commands.SINGLE : mode == 2 ? Commands.CONTINUOUS_VIEW
                : mode == 4 ? Commands.FACING : Commands.CONTINUOUS_FACING);
        if (item != null) {
            item.setSelected(true);
        }
        // The page parameters, page field and button state change only with a document open. The
        // repaint and scroll happen either way.
        if (decoder.isOpen()) {
            decoder.setPageParameters(decoder.getScaling(), state.getCurrentPage());
            pageField.setText(String.valueOf(state.getCurrentPage()));
            toolbar.updateState(this);
        }
        decoder.revalidate();
        decoder.repaint();
        scrollToCurrentPage();
    }

    @Override
    public float getScaling() {
        return decoder.getScaling();
    }

    @Override
    public boolean isAnimationEnabled() {
        return true;
    }

    /** there is no thumbnail panel */
    @Override
    public Object getPagePanel() {
        return null;
    }

    @Override
    public void selectPage(final int index) {
        // The index is zero-based and the field shows one-based numbers, so index 0 shows 1.
        pageField.setText(String.valueOf(index + 1));
    }

    /** switches display mode; facing views start on the left page of a pair */
    @Override
    public void setViewMode(final int mode, final int alignment) {
        decoder.setDisplayView(mode, alignment);
        // Modes 2 and 3 count as continuous. updateView syncs the menu and layout, then
        // refreshDisplay renders.
        state.setContinuous(mode == 2 || mode == 3);
        updateView();
        refreshDisplay();
    }

    @Override
    public Object getFrame() {
        return frame;
    }

    @Override
    public Object getDisplayPane() {
        return displayPane;
    }

    @Override
    public Object getScrollPane() {
        return scrollPane;
    }

    @Override
    public void setScrollbarPolicy(final ScrollbarPolicy policy) {
        // Each call changes one bar only. HORIZONTAL_AS_NEEDED, and any value not listed, falls to
        // the default case.
        switch (policy) {
            case VERTICAL_NEVER:
                scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                break;
            case HORIZONTAL_NEVER:
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                break;
            case VERTICAL_AS_NEEDED:
                scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                break;
            default:
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
    }

    /** with page scrolling the mouse wheel turns pages */
    @Override
    public void setPageScrolling(final boolean pageScrolling) {
        // The mouse wheel listener set up in init reads this flag on each wheel event.
        state.setScrollMode(pageScrolling);
    }

    @Override
    public void setResults(final SearchList results) {
        // The list is rebuilt, not appended to. It gets one row per hit, so a page with three hits
        // shows three rows with the same text.
        resultList.clear();
        for (final Object page : results.getResultPages()) {
            resultList.addElement("Page " + page);
        }
    }

    @Override
    public GUIButtons getButtons() {
        return toolbar;
    }

    public ToolbarManager getToolbar() {
        return toolbar;
    }

    @Override
    public Menus getMenus() {
        return this;
    }

    @Override
    public ResourceLoader getResourceLoader() {
        return this;
    }

    @Override
    public IconLoader getIconLoader() {
        return this;
    }

    @Override
    public NavigationButtons getNavigationButtons() {
        return this;
    }

    @Override
    public ViewerState getValues() {
        return state;
    }

    @Override
    public ViewerSettings getSettings() {
        return settings;
    }

    @Override
    public PdfDecoder getDecoder() {
        return decoder;
    }

    @Override
    public void setItemEnabled(final int id, final boolean enabled) {
        // Numbers without a menu item are ignored, so this is safe to call for toolbar-only
        // commands.
        final JMenuItem item = menuItems.get(id);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public void setBackNavigationEnabled(final boolean enabled) {
        for (final int id : new int[]{Commands.FIRSTPAGE, Commands.FBACKPAGE, Commands.BACKPAGE}) {
            setItemEnabled(id, enabled);
        }
    }

    @Override
    public void setForwardNavigationEnabled(final boolean enabled) {
        for (final int id : new int[]{Commands.FORWARDPAGE, Commands.FFORWARDPAGE, Commands.LASTPAGE}) {
            setItemEnabled(id, enabled);
        }
    }

    @Override
    public void setMultiPageEnabled(final boolean enabled) {
        // The go-to and continuous toggle items are switched along with the multi-page views.
        for (final int id : new int[]{Commands.CONTINUOUS_VIEW, Commands.FACING, Commands.CONTINUOUS_FACING, Commands.CONTINUOUS, Commands.GOTO}) {
            setItemEnabled(id, enabled);
        }
    }

    @Override
    public void setBackEnabled(final boolean enabled) {
        // The toolbar is a GUIButtons, so this lands in either name of that interface's pair.
        toolbar.setPageNavEnabled(enabled);
    }

    @Override
    public void setForwardEnabled(final boolean enabled) {
        toolbar.setForwardNavEnabled(enabled);
    }

    @Override
    public URL getResource(final String name) {
        // Resolved through the class loader from the class path root, so the name takes no leading
        // slash.
        return SwingGUI.class.getClassLoader().getResource(name);
    }

    @Override
    public int getSetting(final int key) {
        return settings.getValue(key);
    }

    /** the icon of the viewer's resources, or a blank one where the tree has none */
    @Override
    public Object loadIcon(final String name) {
        // Class.getResource resolves res/ against this class's package. A missing icon gives a
        // transparent 16 by 16 image, so callers never get null.
        final URL url = SwingGUI.class.getResource("res/" + name);
        return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
