package norterex;

import java.io.IOException;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Copy Message: the full messages of the selected commits, separated by an empty line. */
final class CopyCommitMessageAction extends CopyCommitIdAction {
	CopyCommitMessageAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider) {
		super("Copy Message", repository, selectionProvider);
	}

	@Override
	protected void perform() {
		WindowSelection selection = WindowSelection.of(selectionProvider);
		StringBuilder messages = new StringBuilder();
		try (Git git = Git.open(selection.getRoot()); RevWalk walk = new RevWalk(git.getRepository())) {
			for (Commit commit : selection.getSelectedCommits()) {
				messages.append(messages.length() > 0 ? "\n\n" : "").append(walk.parseCommit(commit).getFullMessage().trim());
			}
		}
		catch (IOException ex) {
			Dialogs.showError(getText(), "The commit messages can't be read.", ex.getMessage(), false, null);
			return;
		}
		ClipboardUtil.copyText(messages.toString(), Display.getCurrent());
	}
}
