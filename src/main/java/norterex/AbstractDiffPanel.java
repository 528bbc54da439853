/*
 * Shows one item's diff at a time in two side-by-side StyledTexts. load asks the subclass for a
 * DiffLoader, computes it on a daemon thread and hands the result back to the display thread,
 * where Viewer.show fills both sides. The counter loadCount lets each newer load discard older
 * results, and lets a running computation see that it is outdated. Viewer keeps the shown
 * DiffResult, whose edit list drives colouring, line mapping between the sides, scrolling and the
 * apply menu. Applying a block rewrites the other side's document and passes it to the change
 * handler with a callback that reloads the item at the same position.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A panel showing the diff of one item at a time in a side-by-side viewer. Each shown item gets a
 * loader from the subclass, computed on a background thread; edited sides go to the change handler.
 */
public abstract class AbstractDiffPanel {
	/**
	 * Header text when nothing is shown, and the prefix of the "no changes" header.
	 */
	private final String title;
	private final PanelHost host;
	private final Context actionContext = new Context();
	private final Viewer viewer = new Viewer();
	/**
	 * Receives the rewritten side after an apply; while null, the apply menu item stays disabled.
	 */
	private SideLoader<ConflictChange> changeHandler;
	private Object currentItem;
	private DiffLoader currentLoader;
	/**
	 * Read by loader threads in their cancel check, so volatile lets them see a newer load's
	 * increment.
	 */
	private volatile int loadCount;

	protected AbstractDiffPanel(String title, PanelHost host, ActionRegistry actions) {
		this.title = title;
		this.host = host;
	}

	public abstract Composite createControl(Composite parent, PanelOptions options);

	/**
	 * Called on each load of a non-null item; a null loader leaves the viewer empty with the title
	 * as header.
	 */
	protected abstract DiffLoader createDiffLoader(Object item);

	protected abstract String describe(Object item);

	/**
	 * Used by selectItem to decide whether a selection is the shown item again, which keeps the
	 * scroll position.
	 */
	protected abstract boolean isSameItem(Object first, Object second);

	/** Moves to the next (delta 1) or previous (-1) item with changes; null if there is none. */
	public abstract Object navigate(int delta);

	public Viewer getDiffViewer() {
		return viewer;
	}

	public Context getActionContext() {
		return actionContext;
	}

	protected void setChangeHandler(SideLoader<ConflictChange> changeHandler) {
		this.changeHandler = changeHandler;
	}

	public Object getCurrentItem() {
		return currentItem;
	}

	public Object getItem() {
		return currentItem;
	}

	public DiffLoader getCurrentLoader() {
		return currentLoader;
	}

	protected Composite createDiffArea(Composite parent, boolean vertical, PanelOptions options) {
		return viewer.create(parent, vertical, options);
	}

	/** Shows a newly selected item; the same item again only keeps its position. */
	public void selectItem(Object item, ScrollTarget target) {
		// A null item or nothing shown yet always counts as a new item, so it gets the requested
		// scroll target.
		boolean same = item != null && currentItem != null && isSameItem(item, currentItem);
		load(item, same ? ScrollTarget.NONE : target);
	}

	/** Shows the item again, e.g. after an option changed, keeping the position. */
	public void showItem(Object item) {
		load(item, ScrollTarget.NONE);
	}

	public void scrollTo(ScrollTarget target) {
		viewer.scrollTo(target);
	}

	public void reload(ReloadMode mode) {
		if (mode == ReloadMode.PRESERVE) {
			prepareOptionChange();
		}
		// Any mode other than PRESERVE scrolls back to the first change block.
		load(currentItem, mode == ReloadMode.PRESERVE ? ScrollTarget.NONE : ScrollTarget.TO_FIRST_CHANGE);
	}

	/** Remembers the shown position so that the diff shown after the option change keeps it. */
	public void prepareOptionChange() {
		// Stored for Viewer.show, which applies it once and resets it to -1; before the widgets
		// exist it stores 0.
		viewer.keepTop = viewer.left != null ? viewer.left.getTopIndex() : 0;
	}

	private void load(Object item, ScrollTarget target) {
		// Each load gets its own generation; if another load starts, this one's result is dropped
		// and its computation is told to stop.
		int generation = ++loadCount;
		currentItem = item;
		currentLoader = item != null ? createDiffLoader(item) : null;
		viewer.pendingScroll = target;
		DiffLoader loader = currentLoader;
		// No loader or no widgets yet: show(null, ...) clears the result and any shown text.
		if (loader == null || viewer.left == null) {
			viewer.show(null, title);
			return;
		}
		// Taken here, on the calling thread, so that the background thread touches the widgets
		// only through asyncExec.
		Display display = viewer.left.getDisplay();
		Thread thread = new Thread(() -> {
			DiffResult result = null;
			String error = null;
			try {
				// The cancel check turns true as soon as a later load has incremented loadCount.
				result = loader.compute(false, () -> generation != loadCount);
			} catch (Exception e) {
				// Some exceptions have no message; their toString still gives the header something
				// to show.
				error = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			// Effectively final copies, so that the display lambda can capture the outcome.
			DiffResult shown = result;
			String failure = error;
			display.asyncExec(() -> {
				// A stale generation or a disposed viewer means the result no longer belongs on
				// screen.
				if (generation == loadCount && !viewer.left.isDisposed()) {
					// Header choice: the error if computing failed, "<title>: no changes" for a
					// null result, otherwise the subclass's description of the item.
					viewer.show(shown, failure != null ? failure : shown == null ? title + ": no changes" : describe(item));
				}
			});
		}, "Diff loader");
		// A daemon thread does not keep the JVM alive if a diff is still computing at exit.
		thread.setDaemon(true);
		thread.start();
	}

	/** The actions of the panel run in the host's window; update refreshes all of them. */
	public final class Context implements ActionContext {
		private final List<ActionBase> actions = new ArrayList<>();

		void add(ActionBase action) {
			actions.add(action);
		}

		public void update() {
			for (ActionBase action : actions) {
				action.update();
			}
		}

		@Override
		public Shell getShell() {
			return host.getShell();
		}

		@Override
		public Display getDisplay() {
			return host.getDisplay();
		}

		@Override
		public EdtContext getEdtContext() {
			return host.getEdtContext();
		}
	}

	/** Two StyledTexts side by side; changed blocks are coloured and can be applied to the other side. */
	public final class Viewer {
		private DiffLabels labels;
		private ApplyConfirmation confirmation;
		private ContextMenuProvider menuProvider;
		private ViewerStyle style;
		private Label header;
		private Label leftTitle;
		private Label rightTitle;
		/**
		 * Package-private, as the outer class reads it to check the widgets exist and to read the
		 * top line.
		 */
		StyledText left;
		private StyledText right;
		private DiffResult result;
		/**
		 * Scroll request that waits until a result is shown; scrollTo keeps it while there is
		 * nothing to scroll to.
		 */
		ScrollTarget pendingScroll = ScrollTarget.NONE;
		/**
		 * Top line to restore on the next show; -1 means none.
		 */
		int keepTop = -1;
		private SashForm sash;
		private boolean lineNumbers = true;
		private boolean swapped;
		private boolean showWhitespace;
		private boolean inlineChanges;

		Composite create(Composite parent, boolean vertical, PanelOptions options) {
			style = new ViewerStyle(parent.getDisplay());
			Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(1, false));
			// The colours live as long as the area that shows them.
			area.addDisposeListener(e -> style.dispose());
			header = new Label(area, SWT.NONE);
			header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			sash = new SashForm(area, vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
			sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			leftTitle = createTitle(sash);
			// Each text goes into the side composite its title label was created in, so that title
			// and text stay together in the sash.
			left = createText(leftTitle.getParent(), true, options);
			rightTitle = createTitle(sash);
			right = createText(rightTitle.getParent(), false, options);
			// Scrolling one side by bar, keys or wheel scrolls the other to the same place once it is done.
			for (StyledText text : new StyledText[] { left, right }) {
				// Mirrors the top line through mapLine, so the other side lines up with the
				// matching content instead of the same line number.
				Runnable sync = () -> {
					if (!text.isDisposed()) {
						(text == left ? right : left).setTopIndex(mapLine(text.getTopIndex(), text == left));
					}
				};
				text.getVerticalBar().addListener(SWT.Selection, e -> sync.run());
				text.addListener(SWT.KeyUp, e -> sync.run());
				text.addListener(SWT.MouseWheel, e -> text.getDisplay().asyncExec(sync));
			}
			// Starts empty, with the title as header.
			show(null, title);
			return area;
		}

		private Label createTitle(Composite sash) {
			Composite side = new Composite(sash, SWT.NONE);
			side.setLayout(new GridLayout(1, false));
			Label label = new Label(side, SWT.NONE);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			return label;
		}

		private StyledText createText(Composite side, boolean isLeft, PanelOptions options) {
			StyledText text = new StyledText(side, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
			text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			text.setWordWrap(options != null && options.isWrapLines());
			// Null options mean no wrapping and line numbers on; both sides are created with the
			// same options.
			lineNumbers = options == null || options.isLineNumbers();
			text.addLineStyleListener(e -> {
				if (lineNumbers) {
					StyleRange range = new StyleRange();
					// Bullet width grows with the line height; for a line height of 16 it is 5 *
					// 16 / 2 + 8 = 48 pixels.
					range.metrics = new GlyphMetrics(0, 0, 5 * text.getLineHeight() / 2 + 8);
					e.bulletIndex = text.getLineAtOffset(e.lineOffset);
					e.bullet = new Bullet(ST.BULLET_NUMBER, range);
				}
				if (inlineChanges && result != null) {
					e.styles = inlineStyles(text, text.getLineAtOffset(e.lineOffset), e.lineOffset, e.lineText.length(), isLeft);
				}
			});
			text.addLineBackgroundListener(e -> {
				// Only lines inside a block are coloured; an insertion has no lines on the left,
				// so it is coloured on the right only.
				Edit edit = result != null ? findEdit(text.getLineAtOffset(e.lineOffset), isLeft, false) : null;
				if (edit != null) {
					// A REPLACE block gets the changed colour on both sides; other blocks count as
					// removed on the left and added on the right.
					e.lineBackground = edit.getType() == Edit.Type.REPLACE ? style.getChangedColor() : isLeft ? style.getRemovedColor() : style.getAddedColor();
				}
			});
			Menu menu = new Menu(text);
			menu.addListener(SWT.Show, e -> fillMenu(menu, isLeft));
			text.setMenu(menu);
			return text;
		}

		private void fillMenu(Menu menu, boolean isLeft) {
			// The menu is rebuilt each time it opens, so the old items are disposed first.
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			StyledText text = isLeft ? left : right;
			// With touching, a caret on the empty side of an insertion or deletion still finds the
			// block.
			Edit edit = result != null ? findEdit(text.getLineAtOffset(text.getCaretOffset()), isLeft, true) : null;
			// The change can only go to a side that shows the result as blocks.
			BlockDisplay target = result == null ? BlockDisplay.NONE : isLeft ? result.getRightDisplay() : result.getLeftDisplay();
			MenuItem apply = new MenuItem(menu, SWT.PUSH);
			apply.setText(isLeft ? "Apply Change to Right" : "Apply Change to Left");
			apply.setEnabled(edit != null && target == BlockDisplay.BLOCKS && changeHandler != null);
			// The edit found when the menu opened is the one applied.
			apply.addListener(SWT.Selection, e -> apply(edit, isLeft));
			if (menuProvider != null) {
				menuProvider.fillMenu(menu, isLeft);
			}
		}

		/** The change block on the line of the given side; with touching, also one that is empty there. */
		private Edit findEdit(int line, boolean isLeft, boolean touching) {
			for (Edit edit : result.getComparison().getEdits()) {
				int begin = isLeft ? edit.getBeginA() : edit.getBeginB();
				int end = isLeft ? edit.getEndA() : edit.getEndB();
				if (line >= begin && line < end || touching && begin == end && line == begin) {
					return edit;
				}
			}
			return null;
		}

		/** The line of the other side that corresponds to the line. */
		private int mapLine(int line, boolean fromLeft) {
			int shift = 0;
			if (result != null) {
				for (Edit edit : result.getComparison().getEdits()) {
					if ((fromLeft ? edit.getEndA() : edit.getEndB()) > line) {
						break;
					}
					shift = fromLeft ? edit.getEndB() - edit.getEndA() : edit.getEndA() - edit.getEndB();
				}
			}
			// Clamped at 0, as a shift from a removal can be larger than the line.
			return Math.max(0, line + shift);
		}

		private void apply(Edit edit, boolean toRight) {
			// Apply only works when the current loader is a ConflictChange; the cast fails
			// otherwise.
			ConflictChange change = (ConflictChange) currentLoader;
			TextDocument from = toRight ? result.getComparison().getLeft().getDocument() : result.getComparison().getRight().getDocument();
			TextDocument to = toRight ? result.getComparison().getRight().getDocument() : result.getComparison().getLeft().getDocument();
			Runnable run = () -> {
				// subList is a view of the source lines, so it is copied before being handed to
				// replaceLines.
				List<String> lines = toRight ? from.getLines().subList(edit.getBeginA(), edit.getEndA()) : from.getLines().subList(edit.getBeginB(), edit.getEndB());
				to.replaceLines(toRight ? edit.getBeginB() : edit.getBeginA(), toRight ? edit.getEndB() : edit.getEndA(), new ArrayList<>(lines));
				// The handler gets a callback that reloads the shown item with its position kept.
				Runnable reload = this::reload;
				if (toRight) {
					changeHandler.loadRight(change, reload);
				} else {
					changeHandler.loadLeft(change, reload);
				}
			};
			// With a confirmation set, the block is only applied once confirmation runs the task.
			if (confirmation != null) {
				confirmation.confirm(toRight, run);
			} else {
				run.run();
			}
		}

		void show(DiffResult result, String text) {
			// Stored even before the widgets exist, so later scrolling and listeners see it.
			this.result = result;
			if (left == null) {
				return;
			}
			header.setText(text != null ? text : "");
			leftTitle.setText(labels != null && labels.getTitle() != null ? labels.getTitle() : "");
			leftTitle.setToolTipText(labels != null ? labels.getTooltip() : null);
			rightTitle.setText(labels != null && labels.getSubtitle() != null ? labels.getSubtitle() : "");
			left.setText(result != null ? visible(result.getComparison().getLeft().getDocument().getText()) : "");
			right.setText(result != null ? visible(result.getComparison().getRight().getDocument().getText()) : "");
			// Restores the remembered top on the left and the matching line on the right, then
			// clears it so later shows do not jump back.
			if (keepTop >= 0) {
				left.setTopIndex(keepTop);
				right.setTopIndex(mapLine(keepTop, true));
				keepTop = -1;
			}
			// Without a result the pending scroll waits for the next show.
			if (result != null) {
				scrollTo(pendingScroll);
			}
			header.getParent().layout(true, true);
		}

		void scrollTo(ScrollTarget target) {
			pendingScroll = target;
			// NONE, no result or no edits leave nothing to scroll to; the target stays pending
			// without a result.
			if (result == null || target != ScrollTarget.TO_FIRST_CHANGE || result.getComparison().getEdits().isEmpty()) {
				return;
			}
			pendingScroll = ScrollTarget.NONE;
			Edit first = result.getComparison().getEdits().get(0);
			left.setTopIndex(Math.max(0, first.getBeginA() - 3));
			right.setTopIndex(Math.max(0, first.getBeginB() - 3));
		}

		/** Spaces and tabs shown as dots and arrows when whitespace is shown. */
		private String visible(String text) {
			return showWhitespace ? text.replace(' ', '\u00b7').replace('\t', '\u2192') : text;
		}

		/** The changed characters of a line of a changed block: what lies between the common start and end of the two lines. */
		private StyleRange[] inlineStyles(StyledText text, int line, int offset, int length, boolean isLeft) {
			Edit edit = findEdit(line, isLeft, false);
			if (edit == null || edit.getType() != Edit.Type.REPLACE) {
				return null;
			}
			// The line is paired with the line at the same position within the other side's part
			// of the block.
			int index = line - (isLeft ? edit.getBeginA() : edit.getBeginB());
			List<String> mine = (isLeft ? result.getComparison().getLeft() : result.getComparison().getRight()).getDocument().getLines();
			List<String> other = (isLeft ? result.getComparison().getRight() : result.getComparison().getLeft()).getDocument().getLines();
			int otherLine = (isLeft ? edit.getBeginB() : edit.getBeginA()) + index;
			// Lines with no partner in the block, or past the end of either document, get no
			// inline style.
			if (otherLine >= (isLeft ? edit.getEndB() : edit.getEndA()) || line >= mine.size() || otherLine >= other.size()) {
				return null;
			}
			String a = mine.get(line), b = other.get(otherLine);
			int start = 0;
			while (start < a.length() && start < b.length() && a.charAt(start) == b.charAt(start)) {
				start++;
			}
			int end = 0;
			// The common end is limited to what is left after the common start, so the two never
			// overlap.
			while (end < a.length() - start && end < b.length() - start && a.charAt(a.length() - 1 - end) == b.charAt(b.length() - 1 - end)) {
				end++;
			}
			// Example: "foo(a, b)" against "foo(a, c)" gives start 7 and end 1, so changed = 9 - 7
			// - 1 = 1 and only "b" is bold. Clamping to the shown length keeps the range inside
			// the line.
			int changed = Math.min(a.length(), length) - start - end;
			if (changed <= 0) {
				return null;
			}
			StyleRange range = new StyleRange(offset + start, changed, null, isLeft ? style.getRemovedColor() : style.getAddedColor());
			range.fontStyle = SWT.BOLD;
			return new StyleRange[] { range };
		}

		/** Scrolls to the next (delta 1) or previous (-1) change block from the shown top line; false if there is none. */
		public boolean scrollToChange(int delta) {
			if (result == null) {
				return false;
			}
			List<Edit> edits = result.getComparison().getEdits();
			int top = left.getTopIndex() + 3;
			// Walks forwards from the first edit for delta 1, backwards from the last for -1, and
			// stops at either end of the list.
			for (int i = delta > 0 ? 0 : edits.size() - 1; i >= 0 && i < edits.size(); i += delta) {
				int begin = edits.get(i).getBeginA();
				// Only left-side starts are compared; the right side follows through the same
				// edit.
				if (delta > 0 ? begin > top : begin < top) {
					left.setTopIndex(Math.max(0, begin - 3));
					right.setTopIndex(Math.max(0, edits.get(i).getBeginB() - 3));
					return true;
				}
			}
			return false;
		}

		/** Applies wrapping and line numbers. */
		public void setOptions(PanelOptions options) {
			lineNumbers = options.isLineNumbers();
			for (StyledText text : new StyledText[] { left, right }) {
				text.setWordWrap(options.isWrapLines());
				text.redraw();
			}
		}

		public boolean isSwapped() {
			return swapped;
		}

		/** Shows the right side on the left and the other way round. */
		public void setSwapped(boolean swapped) {
			if (this.swapped == swapped) {
				return;
			}
			this.swapped = swapped;
			// Moving the second child above the first swaps the two sides; a second swap puts them
			// back.
			Control first = sash.getChildren()[0];
			sash.getChildren()[1].moveAbove(first);
			sash.layout(true);
		}

		public boolean isShowWhitespace() {
			return showWhitespace;
		}

		public void setShowWhitespace(boolean showWhitespace) {
			this.showWhitespace = showWhitespace;
			// Remembers the top line so that re-showing with the new whitespace setting keeps the
			// position.
			prepareOptionChange();
			show(result, header.getText());
		}

		public boolean isInlineChanges() {
			return inlineChanges;
		}

		public void setInlineChanges(boolean inlineChanges) {
			this.inlineChanges = inlineChanges;
			// Redrawing makes the line style listener run again with the new setting.
			left.redraw();
			right.redraw();
		}

		/** Loads the shown item again, keeping the position. */
		public void reload() {
			// Goes through the outer panel so that a new load starts with the position kept.
			AbstractDiffPanel.this.reload(ReloadMode.PRESERVE);
		}

		public void setLabels(DiffLabels labels) {
			this.labels = labels;
		}

		public ViewerStyle getStyle() {
			return style;
		}

		public void setApplyConfirmation(ApplyConfirmation confirmation) {
			this.confirmation = confirmation;
		}

		public void setContextMenuProvider(ContextMenuProvider menuProvider) {
			this.menuProvider = menuProvider;
		}
	}
}
