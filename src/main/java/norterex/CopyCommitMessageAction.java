package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.AnyObjectId;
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
		String messages;
		try {
			messages = messages(selection.getRoot(), selection.getSelectedCommits());
		}
		catch (IOException ex) {
			Dialogs.showError(getText(), "The commit messages can't be read.", ex.getMessage(), false, null);
			return;
		}
		ClipboardUtil.copyText(messages, Display.getCurrent());
	}

	/** The full messages of the commits in the repository at root, trimmed, separated by an empty line. */
	static @NotNull String messages(@NotNull File root, @NotNull List<? extends AnyObjectId> commits) throws IOException {
		StringBuilder messages = new StringBuilder();
		try (Git git = Git.open(root); RevWalk walk = new RevWalk(git.getRepository())) {
			for (AnyObjectId commit : commits) {
				messages.append(messages.length() > 0 ? "\n\n" : "").append(walk.parseCommit(commit).getFullMessage().trim());
			}
		}
		return messages.toString();
	}
}
