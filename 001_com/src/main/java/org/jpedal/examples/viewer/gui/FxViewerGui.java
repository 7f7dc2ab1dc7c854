/*
 * Builds and drives the JavaFX viewer window around one PdfDecoder and ViewerState: init lays out
 * the toolbar buttons and panes, and the redraw methods all funnel into refreshDisplay.
 * refreshDisplay runs on the FX thread, notices when the decoder's document changes, then redraws
 * the page image, the scaled highlight rectangles and the form-field regions in stacked layers.
 * Clicking a field region opens its popup or, for a signature, a certificate window. Most of the
 * interface methods forward to the decoder, toolbar or status bar, or return this object.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerSettings;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.generic.CommandListener;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.javafx.FxToolButton;
import org.jpedal.examples.viewer.gui.javafx.FxViewerToolBar;
import org.jpedal.examples.viewer.gui.javafx.PageScrollHandler;
import org.jpedal.examples.viewer.gui.javafx.SearchPane;
import org.jpedal.examples.viewer.gui.javafx.StatusPane;
import org.jpedal.examples.viewer.gui.javafx.dialog.FxDialog;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.GUIFactory;
import org.jpedal.objects.PageData;
import org.jpedal.objects.acroforms.javafx.AnnotationPane;
import org.jpedal.objects.acroforms.javafx.CertificatePane;
import org.jpedal.objects.acroforms.javafx.JavaFxFormRenderer;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.RawObjectReader;

/**
 * the window of the JavaFX viewer: toolbar, page with its highlights and form fields, page scroll bar,
 * search pane and status bar; it runs the viewer's commands on the decoder
 */
public class FxViewerGui implements GUIFactory, ViewerContext, ViewerContext.ViewerGui, CommandListener,
        GUIFactory.NavigationButtons, org.jpedal.gui.GuiHost.Menus {

    private final Stage stage;
    private final PdfDecoder decoder;
    private final ViewerState state;
    /**
     * Read back through getSettings and through the resource loader's getSetting.
     */
    private final ViewerSettings settings = new ViewerSettings();
    private final FxViewerToolBar toolBar;
    private final Commands commands;
    private final JavaFxFormRenderer formRenderer = new JavaFxFormRenderer();

    private final ImageView pageView = new ImageView();
    private final Pane highlightPane = new Pane(), formPane = new Pane(), popupPane = new Pane();
    /**
     * Children of a Pane paint in list order, so popups sit on top of field regions, fields on top
     * of highlights and highlights on the page image.
     */
    private final StackPane pageContainer = new StackPane(new Pane(pageView, highlightPane, formPane, popupPane));
    private final ScrollPane scrollPane = new ScrollPane(pageContainer);
    /**
     * Picks pages rather than scrolling pixels: refreshDisplay keeps its value at the current page
     * minus one.
     */
    private final ScrollBar pageScroll = new ScrollBar();
    private final ImageView previewView = new ImageView();
    private final Label previewLabel = new Label();
    private final VBox previewBox = new VBox(previewLabel, previewView);
    private StatusPane statusPane;
    /**
     * The document the form renderer and toolbar were last set up for; refreshDisplay compares it
     * by reference with the decoder's document to detect an open or a close.
     */
    private PDDocument shownDocument;

    public FxViewerGui(final Stage stage, final PdfDecoder decoder, final ViewerState state, final FxViewerToolBar toolBar) {
        this.stage = stage;
        this.decoder = decoder;
        this.state = state;
        this.toolBar = toolBar;
        commands = new Commands(state, this, decoder, this);
        formRenderer.setPane(formPane);
        // Lets clicks on the empty parts of the popup layer fall through to the field regions
        // beneath; without it the layer's whole bounds would catch clicks.
        popupPane.setPickOnBounds(false);
        pageContainer.setFocusTraversable(true);
        pageScroll.setOrientation(Orientation.VERTICAL);
        // No pages until a document is shown; refreshDisplay then sets the maximum to page count
        // minus one.
        pageScroll.setMax(0);
        pageScroll.valueProperty().addListener(new PageScrollHandler(this, pageScroll));
        previewBox.setVisible(false);
        // Caps the preview at its preferred size so the centre StackPane does not stretch it over
        // the whole page area.
        previewBox.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        previewBox.setStyle("-fx-background-color: white; -fx-border-color: gray; -fx-padding: 4;");
        previewView.setFitWidth(150);
        // With the ratio kept, height follows width: a 600 by 800 page image shows at 150 by 200.
        previewView.setPreserveRatio(true);
    }

    /** lays out the window with the toolbar's buttons (each one a command number) and the panes */
    public void init(final SearchPane searchPane, final StatusPane statusPane) {
        // Until this is set, status messages are dropped, because setStatusMessage checks it for
        // null.
        this.statusPane = statusPane;
        toolBar.initButtons(true);
        // Each row is a command number parsed with Integer.parseInt, then the two strings passed
        // to addButton; a number that does not parse throws NumberFormatException.
        final String[][] buttons = {{"29", "Open a file", "open"}, {"50", "First page", "start"},
                {"51", "Back 10 pages", "fback"}, {"52", "Previous page", "back"}, {"53", "Next page", "forward"},
                {"54", "Forward 10 pages", "fforward"}, {"55", "Last page", "end"}, {"56", "Go to page", "goto"},
                {"10", "Zoom in", "zoomIn"}, {"12", "Zoom out", "zoomOut"},
                {"7", "Page image", "image"}, {"8", "Tip of the day", "tip"}};
        for (final String[] button : buttons) {
            toolBar.addButton(0, button[1], button[2], Integer.parseInt(button[0]), commands, this, this, null, null);
        }
        toolBar.getToolBar().getItems().add(1, new Separator());
        // Insert positions count items already on the toolbar, including the separator just added,
        // so with only these twelve buttons this one lands between go-to-page and zoom-in.
        toolBar.getToolBar().getItems().add(9, new Separator());
        toolBar.checkSeparators();
        // Buttons stay disabled until refreshDisplay sees a document and enables them.
        toolBar.setControlsEnabled(false);
        // Lets the scroll pane take all spare width so the page scroll bar keeps its own width at
        // the right.
        HBox.setHgrow(scrollPane, Priority.ALWAYS);
        // The preview box is stacked over the page row and stays hidden until showPreview.
        final StackPane center = new StackPane(new HBox(scrollPane, pageScroll), previewBox);
        StackPane.setAlignment(previewBox, Pos.TOP_RIGHT);
        // The toolbar goes on top, the search pane on the right and the status pane at the bottom,
        // with no left node.
        final BorderPane root = new BorderPane(center, toolBar.getToolBar(), searchPane, statusPane, null);
        stage.setScene(new Scene(root, 1000, 700));
        stage.setTitle("Viewer");
        // Draws the first state; with no document open this clears the page and resets the title.
        refreshDisplay();
    }

    public Commands getCommands() {
        return commands;
    }

    public Node getPageContainer() {
        return pageContainer;
    }

    /** the layer the form fields are placed on */
    public Pane getFormPane() {
        return formPane;
    }

    @Override
    public void refreshDisplay() {
        // Callers may be on any thread: off the FX thread the call reposts itself with runLater
        // and returns, so the drawing below always runs on the FX thread.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::refreshDisplay);
            return;
        }
        final int page = state.getCurrentPage();
        // A reference comparison, so opening another file or closing one both count as a change;
        // the form renderer is loaded once per document, not once per page.
        if (decoder.getDocument() != shownDocument) {
            shownDocument = decoder.getDocument();
            try {
                if (shownDocument != null) {
                    formRenderer.openFile(shownDocument, decoder.getPageData());
                }
            } catch (final java.io.IOException e) {
                // A failed form load is reported, but the page itself is still drawn below.
                showMessage(e.getMessage());
            }
            toolBar.setControlsEnabled(shownDocument != null);
        }
        // Highlights and open popups are cleared on every redraw, so a popup from openField lasts
        // until the next refresh or page turn.
        highlightPane.getChildren().clear();
        popupPane.getChildren().clear();
        // Page numbers are one-based: with a 10-page document, 0 and 11 fall here and blank the
        // view.
        if (shownDocument == null || page < 1 || page > decoder.getPageCount()) {
            pageView.setImage(null);
            stage.setTitle("Viewer");
            // The renderer is handed page 0 and a factory that builds no nodes.
            formRenderer.displayPage(0, 0, field -> null);
            return;
        }
        try {
            // On a PdfException the message goes to the status bar, the previous image stays and
            // the overlays are still laid out.
            pageView.setImage(SwingFXUtils.toFXImage(decoder.getPageImage(page), null));
        } catch (final PdfException e) {
            showMessage(e.getMessage());
        }
        final float scaling = decoder.getScaling();
        // Each area is x, y, width, height in unscaled units; the Scale on the pane applies the
        // zoom, so {100, 200, 50, 10} at scaling 1.5 covers 150, 300 with size 75 by 15.
        for (final int[] area : decoder.getHighlighter().getHighlights(page)) {
            final Rectangle box = new Rectangle(area[0], area[1], area[2], area[3]);
            box.setFill(Color.rgb(255, 200, 0, 0.4));
            highlightPane.getChildren().add(box);
        }
        highlightPane.getTransforms().setAll(new Scale(scaling, scaling));
        // form fields are laid out in page units from the bottom left corner of the page as turned
        final int rotation = decoder.getPageData().getRotation(page);
        // A page turned by 90 or 270 degrees lies on its side, so its upright height is the crop
        // box width: a 612 by 792 crop box turned 90 gives 612.
        final float height = rotation % 180 == 90 ? decoder.getPageData().getCropBoxWidth(page)
                : decoder.getPageData().getCropBoxHeight(page);
        // The last transform in the list acts first: y is shifted by minus height, then scaled by
        // minus scaling, giving (height - y) times scaling from the top; with height 792 and
        // scaling 2, a field at y 700 lands 184 down.
        formPane.getTransforms().setAll(new Scale(scaling, -scaling), new Translate(0, -height));
        // Each field gets a tinted Region; the lambda captures this page number, so a click opens
        // the field on the page it was drawn for.
        formRenderer.displayPage(page, rotation, field -> {
            final Region region = new Region();
            region.setStyle("-fx-background-color: rgba(0,80,255,0.12); -fx-border-color: rgba(0,80,255,0.6);");
            region.setOnMouseClicked(event -> openField(field, page));
            return region;
        });
        formRenderer.updateViewport(scaling, 0, 0);
        // The scroll bar is zero-based: with 10 pages its maximum is 9 and page 4 sets value 3;
        // Math.max keeps the maximum from going negative.
        pageScroll.setMax(Math.max(0, decoder.getPageCount() - 1));
        pageScroll.setValue(page - 1);
        // String.valueOf tolerates a null selected file; the title reads like report.pdf - 4 / 10.
        stage.setTitle(new File(String.valueOf(state.getSelectedFile())).getName() + " - " + page + " / " + decoder.getPageCount());
        toolBar.updateNavigationButtons(this);
    }

    /** a click on an annotation with a popup shows the popup; on a signature, its certificate */
    private void openField(final FormField field, final int page) {
        final COSDictionary dictionary = (COSDictionary) field.getCOSObject();
        final COSDictionary popup = dictionary.getCOSDictionary(COSName.POPUP);
        // When the field has a parent and no /V value of its own, the signature is looked for on
        // the parent's dictionary; otherwise on the field itself.
        final COSDictionary signed = field.getParent() != null && dictionary.getDictionaryObject(COSName.V) == null
                ? (COSDictionary) field.getParent().getCOSObject() : dictionary;
        // The popup is checked first, so a field that has one never opens a certificate window.
        if (popup != null) {
            final FormField popupField = new FormField(popup, page);
            final java.awt.Rectangle box = popupField.getBounds();
            final PageData pageData = decoder.getPageData();
            final AnnotationPane pane = new AnnotationPane(popupField, (int) pageData.getCropBoxHeight(page));
            // Moves from the bottom-left origin to a top-left origin inside the crop box before
            // turning: with crop box 0, 0, 612, 792 and a popup at 100, 600 sized 200 by 100, the
            // result is 100, 92.
            final java.awt.Rectangle shown = pageData.turn(page, new java.awt.Rectangle(Math.round(box.x - pageData.getCropBoxX(page)),
                    Math.round(pageData.getCropBoxY(page) + pageData.getCropBoxHeight(page) - box.y - box.height), box.width, box.height));
            // The popup layer has no transform of its own, so the zoom is applied here by hand.
            pane.relocate(shown.x * decoder.getScaling(), shown.y * decoder.getScaling());
            popupPane.getChildren().add(pane);
        } else if (COSName.SIG.equals(signed.getCOSName(COSName.FT)) && signed.getCOSDictionary(COSName.V) != null) {
            final Stage window = new Stage();
            final RawObjectReader signature = new RawObjectReader(signed.getCOSDictionary(COSName.V));
            final CertificatePane pane = new CertificatePane(window, signature);
            try {
                // Any failure in parsing, casting or digesting is reported, and the window still
                // opens with its fields unfilled.
                final X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(signature.getBytes(322257476)));
                final StringBuilder fingerprint = new StringBuilder();
                // The SHA-1 digest covers the certificate's DER encoding; %02X prints each byte as
                // two unsigned upper-case hex digits, so bytes 0x0A and 0xFF give 0A FF once trim
                // drops the last space.
                for (final byte b : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
                    fingerprint.append(String.format("%02X ", b));
                }
                pane.fillFields(certificate.getSubjectX500Principal().getName(), certificate.getIssuerX500Principal().getName(),
                        fingerprint.toString().trim());
            } catch (final Exception e) {
                showMessage("No certificate: " + e);
            }
            window.setScene(new Scene(pane));
            window.show();
        }
    }

    @Override
    public void updateView() {
        refreshDisplay();
    }

    @Override
    public void redraw() {
        refreshDisplay();
    }

    @Override
    public float getScaling() {
        return decoder.getScaling();
    }

    @Override
    public Object getCommandListener() {
        // One handler serves every button: it reads the command number from the FxToolButton that
        // fired, and fails with ClassCastException on any other source.
        return (EventHandler<ActionEvent>) event -> {
            final int id = ((FxToolButton) event.getSource()).getCommandId();
            if (id == Commands.OPENFILE) {
                // Opening asks for a file first; cancelling the chooser returns null and runs no
                // command.
                final FileChooser chooser = new FileChooser();
                chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PDF", "*.pdf"));
                final File file = chooser.showOpenDialog(stage);
                if (file != null) {
                    commands.executeCommand(Commands.OPENFILE, new Object[]{file.getAbsolutePath()});
                }
            } else {
                // Every other command runs with no arguments.
                commands.executeCommand(id, null);
            }
        };
    }

    @Override
    public void showMessage(final String message) {
        setStatusMessage(message);
    }

    @Override
    public void setStatusMessage(final String message) {
        // Like refreshDisplay, this hops to the FX thread first; before init has stored the status
        // pane the message is dropped.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> setStatusMessage(message));
        } else if (statusPane != null) {
            statusPane.setMessage(message);
        }
    }

    @Override
    public void setStatusValue(final StatusKey key, final String value) {
        // The key is ignored: every value is shown as a page number, as in Page 4.
        setStatusMessage("Page " + value);
    }

    @Override
    public void setProgress(final String message, final int percent) {
        // For example, Loading tips at 40 shows Loading tips 40%.
        setStatusMessage(message + ' ' + percent + '%');
    }

    @Override
    public void showMessageDialog(final String message) {
        // show() does not wait, so this returns before the alert is closed.
        new Alert(Alert.AlertType.INFORMATION, message).show();
    }

    /** shows Swing content in a modal window */
    @Override
    public void showDialog(final Component content, final String title, final int type) {
        final SwingNode node = new SwingNode();
        // The cast requires a Swing JComponent; the type argument is not used.
        node.setContent((javax.swing.JComponent) content);
        // Application-modal: the other windows take no input until this one closes, though show()
        // itself returns at once.
        final FxDialog dialog = new FxDialog(stage, Modality.APPLICATION_MODAL, new StackPane(node));
        dialog.setTitle(title);
        dialog.show();
    }

    @Override
    public String showInputDialog(final String message, final String title, final int type) {
        final TextInputDialog dialog = new TextInputDialog();
        dialog.initOwner(stage);
        dialog.setTitle(title);
        dialog.setHeaderText(message);
        // showAndWait blocks until the dialog closes and must be called on the FX thread;
        // cancelling gives null.
        return dialog.showAndWait().orElse(null);
    }

    /** search hits are listed by the search pane */
    @Override
    public void setResults(final SearchList results) {
    }

    @Override
    public NavigationButtons getNavigationButtons() {
        return this;
    }

    @Override
    public void setBackEnabled(final boolean enabled) {
        toolBar.setBackNavigationButtonsEnabled(enabled);
    }

    @Override
    public void setForwardEnabled(final boolean enabled) {
        toolBar.setForwardNavigationButtonsEnabled(enabled);
    }

    /** the JavaFX viewer has no menu bar: its menu items are none */
    @Override
    public Menus getMenus() {
        return this;
    }

    @Override
    public void setItemEnabled(final int id, final boolean enabled) {
    }

    @Override
    public void setBackNavigationEnabled(final boolean enabled) {
    }

    @Override
    public void setForwardNavigationEnabled(final boolean enabled) {
    }

    @Override
    public void setMultiPageEnabled(final boolean enabled) {
    }

    @Override
    public FxViewerToolBar getButtons() {
        return toolBar;
    }

    @Override
    public ResourceLoader getResourceLoader() {
        // A new loader per call; names are resolved by Class.getResource relative to this class's
        // package unless they start with a slash.
        return new ResourceLoader() {
            @Override
            public URL getResource(final String name) {
                return FxViewerGui.class.getResource(name);
            }

            @Override
            public int getSetting(final int key) {
                return settings.getValue(key);
            }
        };
    }

    /** the tree has no icons: each button gets a blank framed square */
    @Override
    public IconLoader getIconLoader() {
        return name -> {
            // A new 16 by 16 image per call, whatever the name: pixels in row or column 0 or 15
            // are gray, the rest white.
            final WritableImage icon = new WritableImage(16, 16);
            final PixelWriter pixels = icon.getPixelWriter();
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    pixels.setColor(x, y, x == 0 || y == 0 || x == 15 || y == 15 ? Color.GRAY : Color.WHITE);
                }
            }
            return icon;
        };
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
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public Object getPagePanel() {
        return pageContainer;
    }

    @Override
    public void selectPage(final int index) {
        // The index is zero-based, matching the page minus one that refreshDisplay stores in this
        // scroll bar.
        pageScroll.setValue(index);
    }

    /** the JavaFX view shows one page at a time whatever the mode */
    @Override
    public void setViewMode(final int mode, final int alignment) {
        decoder.setDisplayView(mode, alignment);
        refreshDisplay();
    }

    @Override
    public Object getFrame() {
        return stage;
    }

    @Override
    public Object getDisplayPane() {
        return scrollPane;
    }

    @Override
    public Object getScrollPane() {
        return scrollPane;
    }

    @Override
    public void setScrollbarPolicy(final ScrollbarPolicy policy) {
        // Each case sets one bar and leaves the other as it was; the default branch covers
        // HORIZONTAL_AS_NEEDED.
        switch (policy) {
            case VERTICAL_NEVER:
                scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
                break;
            case HORIZONTAL_NEVER:
                scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
                break;
            case VERTICAL_AS_NEEDED:
                scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
                break;
            default:
                scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
                break;
        }
    }

    /** pages are turned with the buttons and the page scroll bar either way */
    @Override
    public void setPageScrolling(final boolean pageScrolling) {
    }

    @Override
    public ViewerGui getViewerGui() {
        return this;
    }

    @Override
    public Object getDisplay() {
        return decoder;
    }

    @Override
    public void refreshView() {
        refreshDisplay();
    }

    @Override
    public void setDisplayMode(final int mode) {
        // Uses a fixed alignment of 2 for every mode.
        setViewMode(mode, 2);
    }

    @Override
    public int getPageTotal() {
        return decoder.getPageCount();
    }

    @Override
    public void showPreview(final BufferedImage page, final String label) {
        // Drawn 150 wide by the fit set in the constructor, with its label, over the top right of
        // the page area.
        previewView.setImage(SwingFXUtils.toFXImage(page, null));
        previewLabel.setText(label);
        previewBox.setVisible(true);
    }

    @Override
    public void setSelectedPage(final int page) {
        // Only the status bar changes; the page shown stays the same.
        setStatusMessage("Page " + page);
    }

    @Override
    public void clearPreview() {
        // Hides the box; the last image and label stay set until the next showPreview.
        previewBox.setVisible(false);
    }
}
