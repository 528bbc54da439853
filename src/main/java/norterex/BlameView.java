package norterex;

import java.text.DateFormat;

import org.eclipse.jgit.api.BlameCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * The annotated text of a file: each line with the commit and author that last changed it, as of
 * a revision or, for none, the working tree.
 */
public class BlameView implements TextSource {
	private final StyledText text;
	private final Repository repository;
	private final String path;
	private final HistoryProvider history;
	private BlameResult blame;
	private Commit revision;
	private int hoverLine = -1;
	private Point hoverPoint;

	public BlameView(Composite parent, Repository repository, String path) {
		this.repository = repository;
		this.path = path;
		history = HistoryProvider.of(repository, path);
		text = new StyledText(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		text.addListener(SWT.MouseHover, e -> {
			hoverLine = text.getLineIndex(e.y);
			hoverPoint = text.toDisplay(e.x + 16, e.y + 16);
		});
	}

	public void show(@Nullable Commit revision) throws OperationException {
		// A revision that left the file as it was shows as the file's last change before it, where moves through its history start.
		Commit shown = revision != null ? lastChange(revision) : null;
		// Before a rename the file is blamed under its name of then.
		String at = shown != null ? history.getPath(shown) : path;
		BlameCommand command = Git.wrap(repository).blame().setFilePath(at).setFollowFileRenames(true);
		if (revision != null) {
			command.setStartCommit(revision);
		}
		try {
			blame = command.call();
		} catch (GitAPIException ex) {
			throw new OperationException(ex.getMessage(), ex);
		}
		if (blame == null) {
			throw new OperationException(at + " does not exist in " + (revision != null ? revision.getName() : "HEAD") + ".");
		}
		this.revision = shown;
		RawText contents = blame.getResultContents();
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < contents.size(); i++) {
			RevCommit commit = blame.getSourceCommit(i);
			String author = commit != null ? commit.getAuthorIdent().getName() : "Not Committed Yet";
			lines.append(String.format("%-8.8s %-16.16s | ", commit != null ? commit.name() : "", author)).append(contents.getString(i)).append('\n');
		}
		text.setText(lines.toString());
	}

	/** The newest commit of the file's history (renames followed) that revision contains. */
	private Commit lastChange(Commit revision) throws OperationException {
		java.util.Set<Commit> changes = new java.util.HashSet<>(history.getCommits());
		try (RevWalk walk = new RevWalk(repository)) {
			walk.markStart(walk.parseCommit(revision));
			for (RevCommit commit : walk) {
				if (changes.contains(new Commit(commit))) {
					return new Commit(commit);
				}
			}
		} catch (java.io.IOException ex) {
			throw new OperationException(ex.getMessage(), ex);
		}
		return revision;
	}

	/** Puts the caret on the line (1-based) and scrolls it into view; a line outside the text is ignored. */
	public void selectLine(int line) {
		if (line >= 1 && line <= text.getLineCount()) {
			text.setCaretOffset(text.getOffsetAtLine(line - 1));
			text.setTopIndex(Math.max(0, line - 6));
		}
	}

	/** The revision shown, null for the working tree. */
	public @Nullable Commit getRevision() {
		return revision;
	}

	/** The file's history, which the window lists and moves through. */
	public HistoryProvider getHistory() {
		return history;
	}

	public Control getControl() {
		return text;
	}

	@Override
	public Repository getRepository() {
		return repository;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getLinePath() {
		return sourceCommit(caretLine()) != null ? blame.getSourcePath(caretLine()) : path;
	}

	@Override
	public String getSelectedText() {
		String selection = text.getSelectionText();
		return selection.isEmpty() ? text.getLine(caretLine()) : selection;
	}

	@Override
	public @Nullable Commit getLineCommit() {
		RevCommit commit = sourceCommit(caretLine());
		return commit != null ? new Commit(commit) : null;
	}

	/** The first parent of the line's commit. */
	@Override
	public @Nullable Commit getBaseCommit() {
		RevCommit commit = sourceCommit(caretLine());
		return commit != null && commit.getParentCount() > 0 ? new Commit(commit.getParent(0)) : null;
	}

	public Point getHoverLocation() {
		return hoverPoint;
	}

	/** Commit, author, date and message of the line under the mouse; null if there is none. */
	public @Nullable String getHoverText() {
		RevCommit commit = sourceCommit(hoverLine);
		if (commit == null) {
			return null;
		}
		return commit.name() + "\n" + commit.getAuthorIdent().getName() + ", "
				+ DateFormat.getDateTimeInstance().format(commit.getAuthorIdent().getWhen()) + "\n\n" + commit.getFullMessage().trim();
	}

	private int caretLine() {
		return text.getLineAtOffset(text.getCaretOffset());
	}

	private RevCommit sourceCommit(int line) {
		return blame != null && line >= 0 && line < blame.getResultContents().size() ? blame.getSourceCommit(line) : null;
	}
}
