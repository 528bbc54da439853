/*
 * Builds and opens a blame shell for one file. A document panel hosts the annotated BlameView and
 * a line-history list, and a CommandStub is given the view and its history before the BlameEditor
 * receives it. The editor's actions become items of the Blame menu, and choosing an entry in the
 * history list calls navigation.goTo. The anchor is shown before the shell opens, and the window's
 * bounds are restored from and saved to the editor's window state.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.miratra.q.gui.Dispatch;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the blame window of a file: the annotated text, the file's history in the line-history
 * pane, and a Blame menu with the editor's actions.
 */
public final class BlameWindow {
	/** path is relative to the repository root; anchor is the revision shown first, null for the working tree. Returns the annotated view. */
	public static BlameView open(Repository repository, String path, @Nullable Commit anchor, BlameSettings settings, LogOpener logOpener, EdtContext parent) throws OperationException {
		File root = repository.getWorkTree();
		Shell shell = new Shell(parent.getShell().getDisplay(), SWT.SHELL_TRIM);
		shell.setText(BlameStrings.getBlameFor(new File(path).getName()));
		shell.setLayout(new FillLayout());
		EdtContext window = Dispatch.getInstance().createContext(shell);
		DocumentPanel panel = new DocumentPanel(shell, settings, true);
		panel.initialize();
		BlameView view = new BlameView(panel.getPaneArea("document"), repository, path);
		HistoryProvider history = view.getHistory();
		CommandStub navigation = new CommandStub();
		navigation.attach(view, history, window);
		BlameEditor editor = new BlameEditor(logOpener, () -> () -> root, new BlameActions(shell.getText()), new EditorSettings(), navigation, view,
				history, ServiceRegistry.WINDOWS, window, settings, panel);
		Menu bar = new Menu(shell, SWT.BAR);
		MenuItem blame = new MenuItem(bar, SWT.CASCADE);
		blame.setText(BlameStrings.getBlameName());
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		blame.setMenu(menu);
		editor.bindCommand((key, action) -> {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(action.getText());
			item.addListener(SWT.Selection, e -> action.invoke());
			// Enablement is read each time the menu shows, so an item reflects isActionEnabled
			// when the menu opens, not when it was built.
			menu.addListener(SWT.Show, e -> item.setEnabled(action.isActionEnabled()));
		});
		shell.setMenuBar(bar);
		HoverInfo hover = editor.createHoverInfo(view);
		// The hover shows after the current mouse event is handled; any move or exit hides it
		// again.
		view.getControl().addListener(SWT.MouseHover, e -> view.getControl().getDisplay().asyncExec(hover::show));
		view.getControl().addListener(SWT.MouseMove, e -> hover.hide());
		view.getControl().addListener(SWT.MouseExit, e -> hover.hide());
		org.eclipse.swt.widgets.List commits = new org.eclipse.swt.widgets.List(panel.getPaneArea("line-history"), SWT.SINGLE | SWT.V_SCROLL);
		List<Commit> fileHistory = history.getCommits();
		try {
			for (Commit commit : fileHistory) {
				// Each entry is the first 8 characters of the commit name and its short message,
				// so list index i matches fileHistory index i, which the selection listener relies
				// on.
				commits.add(commit.getName().substring(0, 8) + "  " + repository.parseCommit(commit).getShortMessage());
			}
		} catch (IOException ex) {
			throw new OperationException(ex.getMessage(), ex);
		}
		// DefaultSelection fires on double-click or Enter and moves the view to the chosen commit.
		commits.addListener(SWT.DefaultSelection, e -> navigation.goTo(fileHistory.get(commits.getSelectionIndex())));
		view.show(anchor);
		// The blame windows share the editor's window state, which Save Layout sets too.
		Rectangle bounds = editor.getWindowState().getBounds();
		// Without saved bounds the window starts at 900 by 700 pixels.
		if (bounds != null) {
			shell.setBounds(bounds);
		} else {
			shell.setSize(900, 700);
		}
		// Bounds are saved on Close, so the next blame window opens where this one was closed.
		shell.addListener(SWT.Close, e -> editor.getWindowState().setBounds(shell.getBounds()));
		shell.addListener(SWT.Dispose, e -> LogWindowActions.endIfAlone(shell));
		shell.open();
		return view;
	}
}
