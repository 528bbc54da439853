package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.miratra.common.gui.UiContext;
import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The Index Editor window: HEAD, index and working tree file side by side. The index pane is
 * edited directly or by taking the selected lines' changes from the working tree (stage) or from
 * HEAD (unstage); Save writes the index content and hands it to the callback, and also writes
 * the working tree file if it was edited.
 */
public final class IndexEditor {
	private static final String BOUNDS_KEY = "index-editor";
	private static final Color INDEX_CHANGE = new Color(210, 240, 210);
	private static final Color WORK_CHANGE = new Color(210, 225, 245);

	private final ProgressTracker progress;
	private final String title;
	private final DependencyRegistry eventSink;
	private final UiContext bounds;
	private final IndexHandle index;
	private final IndexCallback callback;
	private Shell shell;
	private StyledText headPane;
	private StyledText indexPane;
	private StyledText workPane;
	private boolean saved;

	public IndexEditor(@NotNull ProgressTracker progress, @NotNull String title, @NotNull DependencyRegistry eventSink, ProjectSettings settings, @NotNull UiContext bounds, Object rootNode, RefListModel refStore, @NotNull IndexHandle index, EncodedTextFile sourceEncoding, EncodedTextFile targetEncoding, @NotNull IndexCallback callback, TaskExecutor executor, StatusFilter statusFilter) {
		this.progress = progress;
		this.title = title;
		this.eventSink = eventSink;
		this.bounds = bounds;
		this.index = index;
		this.callback = callback;
	}

	/** Reads the index file, the source (HEAD) file and the target (working tree) file. */
	@NotNull
	public static IndexHandle openIndex(@NotNull File indexFile, @NotNull File sourceFile, @NotNull File targetFile, @NotNull EncodedTextFile indexEncoding, @NotNull EncodedTextFile sourceEncoding, @NotNull EncodedTextFile targetEncoding) throws IOException {
		return new IndexHandle(indexFile, sourceFile, targetFile, indexEncoding, sourceEncoding, targetEncoding);
	}

	/** Opens the window; it runs in the display loop of the caller. */
	public void execute() {
		Display display = Display.getDefault();
		Shell parent = display.getActiveShell();
		shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM) : new Shell(display, SWT.SHELL_TRIM);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));
		Font font = new Font(display, "Monospace", 10, SWT.NORMAL);
		shell.addListener(SWT.Dispose, e -> font.dispose());

		SashForm panes = new SashForm(shell, SWT.HORIZONTAL);
		panes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		headPane = createPane(panes, "HEAD", index.getHeadText(), false, font);
		indexPane = createPane(panes, "Index", index.getIndexText(), true, font);
		workPane = createPane(panes, "Working Tree", index.getWorkText(), true, font);

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new RowLayout());
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		addButton(buttons, "Stage Selected Lines", () -> indexPane.setText(takeLines(indexPane.getText(), workPane.getText(), selectedLines(workPane), false)));
		addButton(buttons, "Unstage Selected Lines", () -> indexPane.setText(takeLines(indexPane.getText(), headPane.getText(), selectedLines(indexPane), true)));
		addButton(buttons, "Save", () -> {
			if (save()) {
				shell.close();
			}
		});
		addButton(buttons, Images.getCancelLabel(), () -> shell.close());
		shell.addListener(SWT.Close, e -> e.doit = confirmClose());

		highlight();
		Rectangle stored = bounds.getBounds(BOUNDS_KEY);
		if (stored != null) {
			shell.setBounds(stored);
		} else {
			shell.setSize(1100, 700);
		}
		shell.open();
	}

	private StyledText createPane(Composite parent, String label, String text, boolean editable, Font font) {
		Composite pane = new Composite(parent, SWT.NONE);
		pane.setLayout(new GridLayout(1, false));
		new Label(pane, SWT.NONE).setText(label);
		StyledText styledText = new StyledText(pane, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		styledText.setFont(font);
		styledText.setText(text);
		styledText.setEditable(editable);
		styledText.addListener(SWT.Modify, e -> highlight());
		return styledText;
	}

	private static void addButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	/** Marks the index lines that differ from HEAD and the working tree lines that differ from the index. */
	private void highlight() {
		if (headPane == null || indexPane == null || workPane == null) {
			return;
		}
		mark(indexPane, diff(headPane.getText(), indexPane.getText()), INDEX_CHANGE);
		mark(workPane, diff(indexPane.getText(), workPane.getText()), WORK_CHANGE);
	}

	private static void mark(StyledText pane, EditList edits, Color color) {
		pane.setLineBackground(0, pane.getLineCount(), null);
		for (Edit edit : edits) {
			int end = Math.min(edit.getEndB(), pane.getLineCount());
			if (edit.getBeginB() < end) {
				pane.setLineBackground(edit.getBeginB(), end - edit.getBeginB(), color);
			}
		}
	}

	/** The first and last line of the selection; the caret's line without one. */
	private static int[] selectedLines(StyledText pane) {
		Point selection = pane.getSelection();
		int first = pane.getLineAtOffset(selection.x);
		int last = pane.getLineAtOffset(selection.y);
		if (selection.y > selection.x && last > first && pane.getOffsetAtLine(last) == selection.y) {
			last--;
		}
		return new int[] { first, last };
	}

	private static RawText raw(String text) {
		return new RawText(text.getBytes(StandardCharsets.UTF_8));
	}

	private static EditList diff(String a, String b) {
		return DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, raw(a), raw(b));
	}

	/**
	 * The base text with the changes toward the other text taken where they touch the given lines,
	 * counted in the base (lines of base) or in the other text.
	 */
	static String takeLines(String base, String other, int[] lines, boolean linesOfBase) {
		RawText a = raw(base);
		RawText b = raw(other);
		StringBuilder result = new StringBuilder();
		int position = 0;
		for (Edit edit : diff(base, other)) {
			int begin = linesOfBase ? edit.getBeginA() : edit.getBeginB();
			int end = linesOfBase ? edit.getEndA() : edit.getEndB();
			// A change with no lines on the counted side touches the lines around its position.
			boolean chosen = begin < end ? begin <= lines[1] && end > lines[0] : begin >= lines[0] && begin <= lines[1] + 1;
			if (chosen) {
				result.append(a.getString(position, edit.getBeginA(), false)).append(b.getString(edit.getBeginB(), edit.getEndB(), false));
				position = edit.getEndA();
			}
		}
		return result.append(a.getString(position, a.size(), false)).toString();
	}

	private boolean save() {
		try {
			index.saveIndex(indexPane.getText());
			if (!workPane.getText().equals(index.getWorkText())) {
				index.saveWorkTree(workPane.getText());
				eventSink.fileChanged(index.getTargetFile().getAbsolutePath());
			}
			callback.indexSaved(index);
			progress.report("Index of '" + index.getTargetFile().getName() + "' saved.");
			saved = true;
			return true;
		} catch (IOException ex) {
			MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			box.setText(title);
			box.setMessage("Could not save the Index of '" + index.getTargetFile() + "': " + ex.getMessage());
			box.open();
			return false;
		}
	}

	/** Asks to save unsaved edits; false keeps the window open. */
	private boolean confirmClose() {
		boolean edited = !indexPane.getText().equals(index.getIndexText()) || !workPane.getText().equals(index.getWorkText());
		if (edited && !saved) {
			MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
			box.setText(title);
			box.setMessage("Save the changes to the Index of '" + index.getTargetFile().getName() + "'?");
			int answer = box.open();
			if (answer == SWT.CANCEL || answer == SWT.YES && !save()) {
				return false;
			}
		}
		bounds.setBounds(BOUNDS_KEY, shell.getBounds());
		return true;
	}
}
