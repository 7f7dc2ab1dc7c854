/*
 * Turns viewer navigation requests into page moves: first, last, next, previous, jumps of ten and
 * typed page numbers. Every request goes through movePages, which uses a static busy flag to drop
 * overlapping moves. It then hands off to a forward or backward helper, which computes the target
 * page and adjusts it to pair boundaries in views 3 and 4, where pages are grouped in pairs. The
 * helper then scrolls through the page mapper, starts a turnover animation thread, or sets and
 * decodes the page. Everything is static and shared by all callers: the busy flag, the
 * navigation-disabled flag, the scroll page index and the page mapper.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Point;

import org.jpedal.CommandContext;
import org.jpedal.PageView;
import org.jpedal.display.DisplayOption;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.StatusKey;
import org.jpedal.gui.GuiHost;
import org.jpedal.io.PageMapper;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.TextUtils;

public class PageNavigator {

	/**
	 * Set while a turnover animation runs; while it is true, further moves skip the animation and
	 * go straight to setPage.
	 */
	private static boolean navigationDisabled;
	/**
	 * Kept one above the viewer state's page index; it starts at -1 until setPageIndex or a scroll
	 * sets it.
	 */
	private static int pageIndex = -1;
	/**
	 * Null until setPageMapper is called; while it is null, refreshPageView does nothing.
	 */
	private static PageMapper pageMapper;
	
	public static void gotoPageFromString(String str, GuiHost gui, ViewerState state, CommandContext command) {

		String[] items = str.split("");

		int newPage;
		try {
			// Only items[0] is parsed, and it is also what the messages show. A parse failure
			// lands in the catch below, which keeps the current page.
			newPage = Integer.parseInt(items[0]);
			
			if (!command.isPageAvailable(newPage)) {
				gui.showMessage(strings[15] + newPage + strings[12]);
				gui.setStatusValue(StatusKey.PAGECOUNTER2, String.valueOf(state.getCurrentPage()));
				return;
			}
			
			if ((command.getDisplayView() == 4) || (command.getDisplayView() == 3)) {

				// Pairs pages to the left-hand member. With a separate cover, or in view 3, an odd
				// page other than 1 is lowered: 5 becomes 4. Otherwise in view 4 an even page is
				// lowered: 4 becomes 3.
				if ((command.getPages().getFlag(DisplayOption.SEPARATE_COVER) || command.getDisplayView() != 4)
						&& ((newPage & 1) == 1) && (newPage != 1)) {
					newPage--;
				} else if (!command.getPages().getFlag(DisplayOption.SEPARATE_COVER) && ((newPage & 1) == 0)) {
					newPage--;
				}
			}

			boolean outofBounds = false;

			if (newPage > command.getPageCount()) {
				outofBounds = true;
			}

			if (newPage < 1) {
				outofBounds = true;
			}

			// On an out-of-range page the target falls back to the current page, so the move
			// computed below is zero and movePages ignores it.
			if (outofBounds) {
				gui.showMessage(TextUtils.getMessage(strings[16]) + ' ' + items[0] + ' ' + TextUtils.getMessage(strings[13]) + ' ' + command.getPageCount());
				newPage = state.getCurrentPage();
				gui.refreshDisplay();
			}
		} catch (Exception e) {
			gui.showMessage('>' + items[0] + strings[14] + TextUtils.getMessage(strings[11]) + ' ' + e);
			newPage = state.getCurrentPage();
			gui.setStatusValue(StatusKey.PAGECOUNTER2, String.valueOf(state.getCurrentPage()));
		}

		// The request is converted into a relative move from the current page, because movePages
		// works only in offsets.
		movePages(newPage - state.getCurrentPage(), state, command, gui);
		if (command.getDisplayView() == 5) {
			movePages(0, state, command, gui);
		}
	}

	public static void gotoPageFromArgs(Object[] args, GuiHost gui, ViewerState state, CommandContext command) {

		if (args == null) {

			// A cancelled dialog returns null, which ends the command without moving.
			String numberToGo = gui.showInputDialog(TextUtils.getMessage(strings[8]), TextUtils.getMessage(strings[9]),
					3);

			if (numberToGo == null) {
				return;
			}

			gotoPageFromString(numberToGo, gui, state, command);
		} else {

			String strNewPage = (String) args[0];
			gotoPageFromString(strNewPage, gui, state, command);
		}
	}

	public static void goToLastPage(Object[] args, ViewerState state, CommandContext command, GuiHost gui) {

		if (args == null) {

			// The move is only made when a file is open, it has more than one page and the current
			// page is before the last. The offset is the distance to the last page, for example 10
			// - 3 = 7.
			if (state.getOpenFile() != null && state.getPageCount() > 1 && state.getPageCount() - state.getCurrentPage() > 0) {
				movePages(state.getPageCount() - state.getCurrentPage(), state, command, gui);
			}
		}
	}

	public static void goToFirstPage(Object[] args, ViewerState state, CommandContext command, GuiHost gui) {

		if (args == null) {
			// The offset back to page 1 is negative: from page 6 it is -5.
			if (state.getOpenFile() != null && state.getPageCount() > 1 && state.getCurrentPage() != 1) {
				movePages(-(state.getCurrentPage() - 1), state, command, gui);
			}
		}
	}

	public static void fastForward(Object[] args, ViewerState state, CommandContext command, GuiHost gui) {

		if (args == null) {
			if (state.getOpenFile() != null) {
				// Caps the jump at the last page: at page 95 of 100 the move is 5, not 10.
				if (state.getPageCount() < state.getCurrentPage() + 10) {
					movePages(state.getPageCount() - state.getCurrentPage(), state, command, gui);
				} else {
					movePages(10, state, command, gui);
				}
			}
		}
	}

	public static void nextPage(Object[] args, ViewerState state, CommandContext command, GuiHost gui) {
		if (args == null) {

			if (state.getOpenFile() != null) {

				movePages(1, state, command, gui);

			}
			return;
		} else {
			if (state.getOpenFile() != null) {

				String strNewPage = (String) args[0];
				// An argument that is not a number throws NumberFormatException to the caller.
				int i = Integer.parseInt(strNewPage);
				movePages(i, state, command, gui);

			}
		}

		// This is only reached when an argument was given; it blocks the calling thread, polling
		// every five seconds until decoding ends.
		while (ViewerState.isDecoding()) {
			try {
				Thread.sleep(5000);
			} catch (Exception ex) {
                if(DebugLog.isEnabled()){
                    DebugLog.log(strings[10] + ex);
                }
			}
		}
	}

	public static void previousPage(Object[] args, ViewerState state, CommandContext command, GuiHost gui) {
		if (args == null) {
			if (state.getOpenFile() != null) {
				movePages(-1, state, command, gui);
			}
			return;
		} else {

			if (state.getOpenFile() != null) {

				String strNewPage = (String) args[0];
				int i = Integer.parseInt(strNewPage);
				// The parsed count is negated, so args of "2" moves two pages back.
				movePages(-i, state, command, gui);

			}
		}

		while (ViewerState.isDecoding()) {
			try {
				Thread.sleep(5000);
			} catch (Exception ex) {
                if(DebugLog.isEnabled()){
                    DebugLog.log(strings[6] + ex);
                }
			}
		}
	}

	public static void fastBackward(Object[] args, ViewerState state, CommandContext command, GuiHost gui) {

		if (args == null) {
			if (state.getOpenFile() != null) {
				// From page 10 or below it goes to page 1: from page 7 the move is -6.
				if (state.getCurrentPage() <= 10) {
					movePages(-(state.getCurrentPage() - 1), state, command, gui);
				} else {
					movePages(-10, state, command, gui);
				}
			}
		}
	}
	
	/**
	 * In views 3 and 4 a single step becomes a step of two, so a move jumps a whole pair. The
	 * exceptions are a -1 from page 2 and a +1 from the second-to-last page. For example, page 4
	 * of 10 with +1 gives 6, while page 9 with +1 gives 10. Other increments pass through
	 * unchanged.
	 */
	private static int calculateTargetPage(int pageMode, int currentPage, int pageCount, int incrementBy) {
		
		if ((pageMode == 4) || (pageMode == 3)) {

			if (incrementBy == -1) {
				if(currentPage != 2){
					incrementBy = -2;
				}
			}
			
			if (incrementBy == 1) {
				if(currentPage != pageCount - 1){
					incrementBy = 2;
				}
			}			
		}
		
		int requestedPage = currentPage + incrementBy;
		
		return requestedPage;
	}
	
	private static void animateTurnover(PageView decode_pdf, GuiHost gui, ViewerState state, int currentPageNumber, boolean isForward){
		
		float w = decode_pdf.getPageData().getWidth(1);
		float h = decode_pdf.getPageData().getHeight(1);
		
		float tw = w;
				
		// Width and height are taken from page 1 and swapped when its rotation is 90 or 270.
		if ((decode_pdf.getPageData().getRotation(1) % 180) == 90) {
			w = h;
			h = tw;
		}
		
		Point start = new Point();
		Point end = new Point();
		
		// With a visible width of 800 and w of 300, forward gives start x 100 and end x 1000,
		// while backward gives start x 700 and end x 400. In both directions y is offsetY + h.
		if (isForward) {
			
			start.x = (int) (decode_pdf.getVisibleRect().getWidth() / 2);
			start.x -= w;
			
			start.y = (int) (decode_pdf.getOffsetY() + h);
			
			end.x = (int) ((decode_pdf.getVisibleRect().getWidth() / 2) + w);
			end.x += w;
			
			end.y = (int) (decode_pdf.getOffsetY() + h);
		}
		else {
			
			start.x = (int) (decode_pdf.getVisibleRect().getWidth() / 2);
			start.x += w;
			
			start.y = (int) (decode_pdf.getOffsetY() + h);
			
			end.x = (int) ((decode_pdf.getVisibleRect().getWidth() / 2) + w);
			end.x -= w;
			
			end.y = (int) (decode_pdf.getOffsetY() + h);
		}
		
		Thread t = new TurnoverAnimator(isForward, end, start, decode_pdf, state, currentPageNumber, gui);
		// As a daemon thread, the animator does not keep the JVM alive.
		t.setDaemon(true);
		// Navigation is disabled before the thread starts, so the buttons are already greyed when
		// the animation begins.
		setNavigationDisabled(true,gui);
		t.start();
	}

	private static void setPage(CommandContext command, GuiHost gui, ViewerState state, int requestedPage){
		state.setCurrentPage(requestedPage);
		
		// Views 2 and 3 only refresh the existing view and clear busy; other views decode the
		// requested page.
		if ((command.getDisplayView() == 2) || (command.getDisplayView() == 3)) {		
			gui.updateView();
			gui.refreshDisplay();
			busy = false;
		}
		else {
			gui.setStatusMessage(strings[7] + state.getCurrentPage());
			command.decodePage(gui.getDisplaySettings(), state.getCurrentPage());

			if (state.isRedrawNeeded()) {
				gui.updateView();
			}
		}
	}
	
	private static void movePagesBackward(int pagesToMove, ViewerState state, CommandContext command, GuiHost gui){
		
		int requestedPage = calculateTargetPage(command.getDisplayView(), state.getCurrentPage(), command.getPageCount(), pagesToMove);
		
		// An unavailable page shows a message and clears busy before returning, because movePages
		// will not reach its own reset on this path.
		if (!command.isPageAvailable(requestedPage)) {
			gui.showMessage(strings[2] + requestedPage + strings[1]);
			busy = false;
			return;
		}
		
		// Moves are refused while a page is decoding; the user is shown a message instead.
		if (!ViewerState.isDecoding()) {

			if (requestedPage <= state.getPageCount()) {

				if (state.isScrollMode()) {

					scrollToPage(state, command, gui, pagesToMove, requestedPage);

				} else {
					int move = pagesToMove;
					int pageEnd = requestedPage;

					if ((command.getDisplayView() == 4) || (command.getDisplayView() == 3)) {

						// In view 4 without a separate cover, pairs start on odd pages and move
						// counts pairs. For example, from page 5 with a request of 3: pageEnd
						// stays 3 and move = 2 - 3 = -1.
						if (!command.getPages().getFlag(DisplayOption.SEPARATE_COVER) && (command.getDisplayView() == 4)) {
							if ((pageEnd & 1) == 0) {
								pageEnd--;
							}
							move = (pageEnd + 1) / 2 - ((state.getCurrentPage() + 1) / 2);
						} else {
							// Otherwise pairs start on even pages. From page 6 with a request of
							// 4, move is 4/2 - 6/2 = -1 in view 4; in view 3 move keeps the raw
							// offset.
							if (pageEnd > state.getPageCount()) {
								pageEnd = state.getPageCount();
							}

							if (((pageEnd & 1) == 1) && pageEnd != 1) {
								pageEnd--;
							}
							if (command.getDisplayView() == 4) {
								move = (pageEnd) / 2 - (state.getCurrentPage() / 2);
							}
						}
					}

					// The turnover animation runs only when every condition holds: a one-pair
					// move, view 4, turnover on, more than two pages, animation enabled and a
					// different pair. It also requires unlocked page data and navigation not
					// already disabled; otherwise the page is set directly.
					if ((move == 1) && (command.getDisplayView() == 4) && (command.getPages().getFlag(DisplayOption.TURNOVER_ON)) &&
							(command.getPageCount() != 2) && gui.isAnimationEnabled() &&
							((pageEnd/2)!= (state.getCurrentPage()/2))) {
						
						if(!command.getPageData().isLocked() && !navigationDisabled){
							animateTurnover((PageView) command, gui, state, pageEnd, false);
							return;
						}
					}

					setPage(command, gui, state, pageEnd);
				}
			}
		}
		else {
			gui.showMessage(TextUtils.getMessage(strings[0]));
		}
	}
	
	private static void movePagesForward(int pagesToMove, ViewerState state, CommandContext command, GuiHost gui){
		
		int requestedPage = calculateTargetPage(command.getDisplayView(), state.getCurrentPage(), command.getPageCount(), pagesToMove);
		
		if (!command.isPageAvailable(requestedPage)) {
			gui.showMessage(strings[3] + requestedPage + strings[4]);
			busy = false;
			return;
		} 
		
		if (!ViewerState.isDecoding()) {
			
			// Pair adjustment mirrors the backward case. Without a separate cover, page 3 with +1
			// requests 5 and move = 3 - 2 = 1. With a cover, page 2 with +1 gives 4 and move = 2 -
			// 1 = 1.
			if (requestedPage >= 1) {

				if (state.isScrollMode()) {

					scrollToPage(state, command, gui, pagesToMove, requestedPage);

				} else {
					int pageEnd = requestedPage;
					int move = pagesToMove;

					if ((command.getDisplayView() == 4) || (command.getDisplayView() == 3)) {

						if (!command.getPages().getFlag(DisplayOption.SEPARATE_COVER) && (command.getDisplayView() == 4)) {
							if ((pageEnd & 1) == 0) {
								pageEnd--;
							}
							if (command.getDisplayView() == 4) {
								move = ((pageEnd) + 1 ) / 2  - (state.getCurrentPage() + 1) / 2;
							}
						} else {

							if (move == -1) {
								pageEnd--;
							}

							// Clamps the target so it never drops below page 1.
							if (pageEnd < 1) {
								pageEnd = 1;
							}

							if (((pageEnd & 1) == 1) && pageEnd != 1) {
								pageEnd--;
							}
							if (command.getDisplayView() == 4) {
								move = (pageEnd) / 2 - (state.getCurrentPage() / 2);
							}
						}
					}

					// Here the animation is also allowed when the target is page 1, even if that
					// is the page just before the current one.
					if ((move == -1)&& (command.getDisplayView() == 4) && (command.getPages().getFlag(DisplayOption.TURNOVER_ON)) &&	gui.isAnimationEnabled() &&
							(command.getPageCount() != 2) && ((pageEnd != state.getCurrentPage()-1) || pageEnd == 1)) {
						if(!command.getPageData().isLocked() && !navigationDisabled){
							animateTurnover((PageView) command, gui, state, pageEnd, true);
							return;
						}
					}					

					setPage(command, gui, state, pageEnd);
				}
			}
		}
		else {
			gui.showMessage(TextUtils.getMessage(strings[5]));
		}
	}
	
	/**
	 * Guards movePages against nested moves; it is cleared at the end of movePages and on the
	 * early exits in setPage and the helpers.
	 */
	private static boolean busy;
    private final static String[] strings;

    static {
        // Each entry is XORed with a key chosen by character position modulo 5 and interned; the
        // resulting strings serve as messages by index.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0, i2 = chars.length; i < i2; i++) {
                chars[i] ^= i % 5 != 0
                        ? i % 5 != 1
                        ? i % 5 != 2
                        ? i % 5 != 3 ? 'v' : 'D' : 'I' : '#' : 'S';
            }
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * moves by the given number of pages unless a move is already in progress
     */
    public static void movePages(final int pagesToMove,
            final ViewerState state, final CommandContext command,
            final GuiHost gui) {

        // A zero offset is a no-op, which is what the out-of-range and parse-failure paths of
        // gotoPageFromString rely on.
        if (pagesToMove == 0) {
            return;
        }

        // A move requested while busy is set is dropped silently, not queued.
        if (!busy) {

            busy = true;

            if (pagesToMove > 0) {
                movePagesForward(pagesToMove, state, command, gui);
            } else {

                movePagesBackward(pagesToMove, state, command, gui);
            }

            // The page panel is selected by zero-based index, hence the minus one.
            if (gui.getPagePanel() != null) {
                gui.selectPage(state.getCurrentPage() - 1);
            }

            gui.getButtons().updateNavigation(gui);
            gui.refreshDisplay();

            busy = false;

        }
    }

    private static void scrollToPage(final ViewerState state, final CommandContext command,
            final GuiHost gui, final int pagesToMove, final int requestedPage) {

        // The new index is pageIndex - 1 + pagesToMove: with pageIndex 3 and +2, the state index
        // becomes 4 and pageIndex becomes 5.
        state.setPageIndex(pageIndex - 1 + pagesToMove);

        refreshPageView(state, command);

        state.setCurrentPage(requestedPage);
        pageIndex = state.getPageIndex() + 1;

        gui.refreshDisplay();

        ((PageView) command).repaint();
    }

    public static void refreshPageView(final ViewerState state, final CommandContext command) {
        // The cache and pages are cleared only when the mapper returns page data, so stale content
        // from the previous page is not reused in the refresh.
        if (pageMapper != null) {
            state.setPageData(pageMapper.getPage(state.getPageIndex()));

            if (state.getPageData() != null) {
                command.getCache().clear();

                command.getPages().reset();

                PageRefresher.refresh(command, state);
            }
        }

    }

    public static void setNavigationDisabled(boolean disabled, GuiHost gui) {

        navigationDisabled = disabled;

        // Disabling greys six navigation buttons by id. Re-enabling calls updateNavigation, which
        // works out each button's state instead of enabling them all.
        if (disabled) {
            gui.getButtons().getButton(53).setEnabled(false);
            gui.getButtons().getButton(52).setEnabled(false);
            gui.getButtons().getButton(54).setEnabled(false);
            gui.getButtons().getButton(51).setEnabled(false);
            gui.getButtons().getButton(55).setEnabled(false);
            gui.getButtons().getButton(50).setEnabled(false);
        } else {

            gui.getButtons().updateNavigation(gui);
        }
    }

    public static boolean isNavigationDisabled() {
        return PageNavigator.navigationDisabled;
    }

    public static void setPageIndex(int pageNavIndex) {
        pageIndex = pageNavIndex;
    }

    public static PageMapper getPageMapper() {
        return pageMapper;
    }

    public static void setPageMapper(PageMapper pageMapper) {
        PageNavigator.pageMapper = pageMapper;
    }
}
