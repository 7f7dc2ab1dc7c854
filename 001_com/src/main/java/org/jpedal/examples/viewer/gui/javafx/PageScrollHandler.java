package org.jpedal.examples.viewer.gui.javafx;

import java.awt.image.BufferedImage;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.jpedal.utils.DebugLog;

public class PageScrollHandler implements ChangeListener<Number>, EventHandler<MouseEvent> {

	private final org.jpedal.examples.viewer.gui.ViewerContext viewer;

	/** the currently selected and rendered page to display - +1 from index */
	private int targetPage = -1;
	/** the currently rendered page */
	private int loadedPage = -1;
	private final ScrollBar scrollBar;
	/** flags if we're currently handling an event so can reduce processing */
	private boolean handling = false, updatingScroll = false;
	private boolean fromMouseRelease;

	private final Timeline playbackTimeline;
	/** the currently rendered image */
	public BufferedImage currentImage;

	private static final String[] strings;

	static {
		String[] encoded = {"", "", ""};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR each character with a rolling five-value key
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0:
						key = 30;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 80;
						break;
					case 3:
						key = 89;
						break;
					default:
						key = 36;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	public PageScrollHandler(org.jpedal.examples.viewer.gui.ViewerContext viewer, ScrollBar scrollBar) {

		this.viewer = viewer;

		this.scrollBar = scrollBar;
		/**
		 * Setup a timeline to mimic page playback
		 */
		playbackTimeline = new Timeline(
				new KeyFrame(Duration.millis(250), new PlaybackHandler(this))
		);

		this.scrollBar.setOnMouseReleased(this);
	}

	/**
	 * Let the viewer know to display the given page given 1-indexed int
	 *
	 * @param pageNumber
	 */
	private void sendPageCommand(final int pageNumber) {
		viewer.getCommands().executeCommand(56, new Object[]{Integer.toString(pageNumber)});
	}

	/**
	 * Do page display/scroll
	 */
	@Override
	public void changed(ObservableValue<? extends Number> ov, final Number oldVal, final Number newVal) {

		if (updatingScroll || newVal == null) {
			updatingScroll = false;
		} else {
			//Page number is +1 from value in scroll bar
			final int newPage = newVal.intValue() + 1;

			if (fromMouseRelease) {
				updatingScroll = true;
				scrollBar.setValue((double) oldVal.intValue());

			} else if (newVal.intValue() >= 0 && targetPage != newPage) {
				targetPage = (newPage <= viewer.getViewerGui().getPageTotal()) ? newPage : viewer.getViewerGui().getPageTotal();

				if (playbackTimeline.getStatus() == Animation.Status.RUNNING) {
					playbackTimeline.stop();
				}

				//If we're using the scroll bar, do a synthetic re-render to give the impression of 'playback'
				if (scrollBar.isPressed()) {
					playbackTimeline.setCycleCount(1);
					playbackTimeline.playFromStart();
				}
			}
		}
	}

	/**
	 * Renders the page, sending it to the display
	 */
	public synchronized void renderPage() {
		if (loadedPage != targetPage) {
			loadedPage = targetPage;

			try {
				final BufferedImage image = ((org.jpedal.display.PageDisplay) viewer.getDisplay()).getPageImage(targetPage);
				currentImage = image;
				viewer.getViewerGui().showPreview(image, strings[0] + targetPage + strings[1] + viewer.getViewerGui().getPageTotal());
				viewer.getViewerGui().setSelectedPage(targetPage);
			} catch (Exception e1) {

				if (DebugLog.isEnabled()) {
					DebugLog.log(strings[2] + e1);
				}
			}

		}
	}

	@Override
	public void handle(MouseEvent event) {
		if (!handling) {

			handling = true;
			if (targetPage > 0) {
				/**
				 * flag to avoid selections continually rendering
				 */
				fromMouseRelease = true;
				loadedPage = targetPage;
				sendPageCommand(targetPage);
				viewer.refreshView();

				viewer.getViewerGui().clearPreview();

				fromMouseRelease = false;
			}

			handling = false;
		}
	}

	/** Package-level accessors for the scroll state */
	static boolean isHandling(PageScrollHandler scrollHandler) {
		return scrollHandler.handling;
	}

	static boolean setHandling(PageScrollHandler scrollHandler, boolean value) {
		scrollHandler.handling = value;
		return value;
	}

	static int getTargetPage(PageScrollHandler scrollHandler) {
		return scrollHandler.targetPage;
	}

	static boolean setFromMouseRelease(PageScrollHandler scrollHandler, boolean value) {
		scrollHandler.fromMouseRelease = value;
		return value;
	}

}
