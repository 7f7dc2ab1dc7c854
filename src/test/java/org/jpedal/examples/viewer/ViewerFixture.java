/*
 * Builds a working Swing viewer for tests: decoder, state, window, GUI and command dispatcher,
 * wired together as the application wires them. The GUI's message, confirm, input and custom
 * dialogs are overridden so they record into lists and return preset answers instead of blocking.
 * Tests drive the viewer on the event dispatch thread through onEdt, click and open, then poll
 * waitRendered until decoding and rendering stop. The static pdf and pages helpers build input
 * files with PDFBox.
 */
package org.jpedal.examples.viewer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.SwingGUI;
import org.jpedal.examples.viewer.gui.ViewerContext;
import org.jpedal.examples.viewer.gui.ViewerWindow;
import org.jpedal.examples.viewer.gui.generic.GUICommands;
import org.jpedal.examples.viewer.gui.swing.QuickSearchField;
import org.jpedal.examples.viewer.objects.ViewerObjects;

/** the Swing viewer's real parts, with its modal dialogs recorded instead of shown */
public class ViewerFixture {

    /**
     * Each entry is the title, a kind mark and the message: ':' for a message dialog, '?' for a
     * confirm, '=' for an input. Tests compare whole strings such as "PDF Viewer:No printer
     * found". Copy-on-write lists let the EDT add while the test thread reads.
     */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<Component> dialogs = new CopyOnWriteArrayList<>();
    /**
     * Returned by every confirm dialog; volatile because the test thread sets it and the EDT reads
     * it.
     */
    public volatile int confirmAnswer;
    /**
     * Returned by every input dialog; it stays null until a test sets it.
     */
    public volatile String inputAnswer;
    /**
     * Stays -1 until the viewer calls setDisplayMode on the context.
     */
    public volatile int displayMode = -1;
    public final PdfDecoder decoder = new PdfDecoder(true);
    public final ViewerState state = new ViewerState();
    public final ViewerWindow window = new ViewerWindow();
    public final SwingGUI gui = new SwingGUI(window, decoder, state) {
        @Override
        public void showMessageDialog(final Object message, final String title, final int type) {
            messages.add(title + ':' + message);
        }

        @Override
        public int showConfirmDialog(final String message, final String title, final int options, final int type) {
            messages.add(title + '?' + message);
            return confirmAnswer;
        }

        @Override
        public void showDialog(final Component content, final String title, final int type) {
            dialogs.add(content);
        }

        @Override
        public String showInputDialog(final String message, final String title, final int type) {
            messages.add(title + '=' + message);
            return inputAnswer;
        }
    };
    /**
     * getCommands reads the commands field when called, and that field is assigned only after this
     * context, so a call made before construction ends gets null.
     */
    public final ViewerContext context = new ViewerContext() {
        public GUICommands getCommands() { return commands; }
        public ViewerGui getViewerGui() { return null; }
        public Object getDisplay() { return decoder; }
        public void refreshView() { gui.refreshDisplay(); }
        public void setDisplayMode(final int mode) { displayMode = mode; }
    };
    /**
     * Declared last because it takes the state, GUI, decoder and context made above.
     */
    public final Commands commands = new Commands(state, gui, decoder, context);

    public ViewerFixture() throws Exception {
        // Runs on the EDT and blocks until init finishes, since it builds Swing components.
        onEdt(() -> gui.init(commands));
        new ViewerObjects().setObject(gui.getSearchField(), 26);
    }

    /** clicks the menu item of the command, as the user does */
    public void click(final int command) throws Exception {
        // Walks every menu of the bar and casts each of its components to JMenuItem. The command
        // is matched by its decimal text, so command 5 matches action command "5". An
        // AssertionError thrown here reaches the caller wrapped by invokeAndWait.
        onEdt(() -> {
            for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
                for (final Component item : window.getJMenuBar().getMenu(m).getMenuComponents()) {
                    if (((JMenuItem) item).getActionCommand().equals(String.valueOf(command))) {
                        ((JMenuItem) item).doClick();
                        return;
                    }
                }
            }
            throw new AssertionError("no menu item " + command);
        });
    }

    /** the page number field of the status bar */
    public JTextField pageField() {
        // Takes the first text field in depth-first order that is not the quick search field, so
        // the result depends on component order. If no such field exists, orElseThrow throws
        // NoSuchElementException.
        return find(window, JTextField.class).stream().filter(f -> !(f instanceof QuickSearchField)).findFirst().orElseThrow();
    }

    /** the components of the type inside c, at any depth */
    public static <T> List<T> find(final Container c, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (final Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /** opens the file in the window and waits for its pages to render */
    public void open(final File file) throws Exception {
        // openFile only starts the work and rendering continues in the background, so open waits
        // afterwards.
        onEdt(() -> gui.openFile(file.getPath()));
        waitRendered();
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all. Each empty invokeAndWait first
     * lets events already queued on the EDT run, so the flags are read after that work.
     */
    public void waitRendered() throws Exception {
        for (int i = 0; i < 200; i++) {
            onEdt(() -> { });
            if (!ViewerState.isDecoding() && !decoder.isRendering()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("pages not rendered");
    }

    public static void onEdt(final Runnable r) throws Exception {
        // invokeAndWait throws an Error when called on the EDT itself, so only the test thread may
        // call this. Exceptions from r arrive wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    /** a PDF with one A6 page per text, the text written on it */
    public static File pdf(final File dir, final String name, final String... texts) throws Exception {
        final File file = new File(dir, name);
        // Each text goes on its own A6 page at (20, 200) in 12 pt Helvetica; no texts gives a
        // document with no pages.
        try (PDDocument doc = new PDDocument()) {
            for (final String text : texts) {
                final PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                // The content stream closes before the next page is added, and the document closes
                // after it is saved.
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    cs.newLineAtOffset(20, 200);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * pages(3) gives {"page 1", "page 2", "page 3"}; 0 gives an empty array.
     */
    public static String[] pages(final int count) {
        final String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = "page " + (i + 1);
        }
        return texts;
    }
}
