/*
 * Builds and shows a modal tip window. init scans resources for tip files into a static list,
 * picks a random index into it, loads a page into a WebView and wires a checkbox to the
 * preferences. All state is static and shared, including the one BorderPane root, the checkbox and
 * the current tip index, which other classes in the package move through the index accessors.
 * While the page loads, a PopupRefreshThread reports its progress to the host GUI.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javafx.concurrent.Worker;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;

import org.jpedal.examples.viewer.gui.javafx.dialog.FxDialog;
import org.jpedal.examples.viewer.gui.popups.TipProvider;
import org.jpedal.examples.viewer.utils.Preferences;
import org.jpedal.gui.GuiHost;

public class TipDialog{

    /**
     * Replaced with a new dialog each time buildContent runs.
     */
    private static FxDialog dialog;

    /**
     * One root pane reused by every dialog built; each build replaces its top, centre and bottom
     * regions.
     */
    private static final BorderPane root = new BorderPane();

    /**
     * Current tip position; nothing in this class keeps it within the bounds of tips.
     */
    private static int tipIndex;
    private static final List<String> tips;

    /**
     * WebEngine of the most recently built WebView, exposed through getEngine.
     */
    private static WebEngine engine;
    private static final CheckBox showTipsCheckBox;

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    static{
        // This block runs after strings is initialised because that field is declared earlier in
        // the source, so strings[14] is already decoded here.
        showTipsCheckBox = new CheckBox(strings[14]); // bind to the pref
        
        tips = new ArrayList<String>();
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void init(Object[] args, GuiHost currentGUI, Preferences currentPrefs) {
        // Only a null args array triggers the scan and the dialog; any non-null array, even an
        // empty one, does nothing.
        if (args == null) {
            try {
                // An IOException is printed and the dialog is still shown with whatever tips were
                // collected. tips is only ever appended to, so a second init adds the same entries
                // again.
                scanResources(strings[11]);
            } catch (final IOException e) {
                e.printStackTrace();
            }

            showDialog(currentPrefs, currentGUI);
        }
    }

    private static void showDialog(Preferences currentPrefs, GuiHost currentGUI) {
        // buildContent creates the new dialog that is shown at the end, so it must run before
        // dialog.show.
        buildContent(currentGUI);
        buildButtons();

        final String key = currentPrefs.getValue(strings[1]);

        // An empty stored value leaves the checkbox as it was; otherwise it is ticked only when
        // the value equals strings[0] exactly.
        if (!key.isEmpty()) {
            showTipsCheckBox.setSelected(key.equals(strings[0]));
        }
        // A new handler is attached on each show and replaces the previous one, since setOnAction
        // holds a single handler.
        showTipsCheckBox.setOnAction(new TipCheckBoxHandler(currentPrefs));

        dialog.show();
    }

    private static void buildContent(GuiHost currentGUI) {
        // The dialog has no owner window and a fixed size of 500 by 400.
        dialog = new FxDialog(null, Modality.APPLICATION_MODAL, root, 500, 400);

        dialog.setTitle(strings[9]);

        final HBox top = new HBox();
        final Label topMessage = new Label(strings[8], new ImageView(new Image(strings[10])));
        top.getChildren().addAll(topMessage);
        top.setPadding(new Insets(10, 0, 20, 10));
        root.setTop(top);

        final VBox vbox = new VBox();

        final Random selectedIndex;
        selectedIndex = new Random();
        // At least one tip is required, because Random.nextInt throws IllegalArgumentException for
        // a bound of zero; with 5 tips the index is one of 0 to 4.
        tipIndex = selectedIndex.nextInt(tips.size());

        final WebView webView = new WebView();
        engine = webView.getEngine();
        final URL resource = TipDialog.class.getResource(strings[7]);
        // Loads the page named by strings[7], not an entry of tips.
        engine.load(resource.toExternalForm());

        // the status bar shows how far the tip page has loaded
        final Worker<Void> loader = engine.getLoadWorker();
        // Polling starts right after the load is requested; if the worker is not running when the
        // thread first checks, the thread exits at once.
        new PopupRefreshThread(new TipProvider() {
            @Override
            public boolean isRunning() {
                return loader.isRunning();
            }

            @Override
            public int getProgress() {
                // Worker progress is a fraction from 0 to 1, or -1 when unknown; 0.42 becomes 42
                // and -1 becomes -100.
                return (int) (loader.getProgress() * 100);
            }
        }, currentGUI).start();

        vbox.getChildren().addAll(webView);
        vbox.setAlignment(Pos.CENTER);
        vbox.setPadding(new Insets(0, 10, 20, 10));
        root.setCenter(vbox);
    }

    private static void buildButtons() {
        final HBox buttonPane = new HBox();

        final Button proceedButton = new Button(strings[12]);
        proceedButton.setOnAction(new ProceedHandler());

        final Button dismissButton = new Button(strings[13]);
        dismissButton.setOnAction(new DismissHandler());

        showTipsCheckBox.setAlignment(Pos.BOTTOM_LEFT);
        showTipsCheckBox.setPadding(new Insets(0, 0, 10, 10));

        final Region region = new Region();
        // The growing spacer pushes the two buttons to the right edge while the checkbox stays at
        // the left.
        HBox.setHgrow(region, Priority.ALWAYS);

        // Child order sets the layout from left to right: checkbox, spacer, dismiss, then proceed.
        buttonPane.getChildren().addAll(showTipsCheckBox, region, dismissButton, proceedButton);

        buttonPane.setAlignment(Pos.BOTTOM_RIGHT);
        buttonPane.setPadding(new Insets(0, 10, 10, 0));
        buttonPane.setSpacing(10);

        root.setBottom(buttonPane);
    }

    private static void scanResources(final String startPath) throws IOException {
        URL startPathURL;

        startPathURL = TipDialog.class.getResource(startPath);

        // if not started from a jar file
        if (!startPathURL.toString().startsWith(strings[6])) {

            // pick up files from physical source files or folder of source files
            BufferedReader in = new BufferedReader(new InputStreamReader(startPathURL.openStream()));
            String line;

            while ((line = in.readLine()) != null) {
                // A line with no dot is taken as a folder name and scanned recursively. Matching
                // files are stored as startPath + '/' + line.
                if (line.indexOf('.') == -1) {
                    // if references a folder
                    scanResources(startPath + '/' + line);
                } else if (line.endsWith(strings[2]) || line.endsWith(strings[5])) {
                    tips.add(startPath + '/' + line);
                }
            }

            in.close();

        } else {
            //else must have started from a jar
            final JarURLConnection jarConnection = (JarURLConnection) startPathURL.openConnection();
            JarFile jarFile;

            jarFile = jarConnection.getJarFile();

            final Enumeration jarFiles = jarFile.entries();
            while (jarFiles.hasMoreElements()) {
                final JarEntry next;
                next = (JarEntry) jarFiles.nextElement();
                final String name = next.getName();

                // Every entry of the whole jar is checked, not only those under startPath;
                // directories and names without strings[4] are skipped.
                if (next.isDirectory() || !name.contains(strings[4])) {
                    continue;
                }
                if (name.endsWith(strings[3])) {
                    // Jar entry names lack a leading slash, so one is added to form an absolute
                    // resource path.
                    tips.add('/' + name);
                }
            }
        }
    }

    static CheckBox getCheckBox() {
        return showTipsCheckBox;
    }

    static int getTipIndex() {
        return tipIndex;
    }

    static List getTips() {
        // Returns the live list itself, so callers see and can change the same tips.
        return tips;
    }

    static int nextTipIndex() {
        // Post-increment returns the index before the step, so from 3 it returns 3 and leaves 4.
        return tipIndex++;
    }

    static int setTipIndex(final int to) {
        // Returns the newly assigned value.
        return tipIndex = to;
    }

    static WebEngine getEngine() {
        return engine;
    }

    static int previousTipIndex() {
        // Post-decrement returns the old value, so from 0 it returns 0 and leaves -1.
        return tipIndex--;
    }
}
