package norterex;

import java.util.List;

import com.miratra.common.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Edit Commit Message on the commit selected in the Journal: asks for the new message, rewrites
 * the commit with it and re-picks the commits above it; the log then shows the rewritten commit.
 */
final class CommitEditFlow {
	private CommitEditFlow() {
	}

	static void start(@NotNull BranchEntry entry, @NotNull JournalView model, @NotNull SvnTaskFactory panels, @NotNull CommitNavigator navigator, @NotNull WindowSettings shell) {
		List selected = model.getSelectedCommits();
		if (selected.size() != 1) {
			return;
		}
		CommitNode node = (CommitNode) selected.get(0);
		String message = Assertions.notNull(node.getListing()).getMessage();
		EdtContext context = model.getContext();
		CommitMessagePanel panel = panels.createTask(new BranchKey(entry), null, null, null, context);
		EditMessageDialog dialog = new EditMessageDialog(message, panel, context, null);
		dialog.open(new AbstractCallback() {
			@Override
			protected void execute() {
				model.commands.run(new EditMessageOperation(entry, node.getCommit(), dialog.getMessage(), message, model, model.settings,
						RepositoryRefresh::flush, context), new UndoableCommand("Edit Commit Message"));
			}
		});
	}
}
