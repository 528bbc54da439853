package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes message panels for the commits of one repository. */
public final class EditorHost implements CommandExecutor {
	private final SvnTaskFactory panels;
	private final ContentKey repository;

	public EditorHost(@NotNull SvnTaskFactory panels, @NotNull ContentKey repository) {
		this.panels = panels;
		this.repository = repository;
	}

	@Override
	public void createMessagePanel(@NotNull Object commit, @Nullable String template, @NotNull EdtContext context, @NotNull MessageListener listener) {
		// The panel belongs to the repository of the edited Journal commit.
		listener.accept(panels.createTask(commit instanceof CommitNode ? new BranchKey(((CommitNode) commit).getRepositoryContext().getBranchEntry()) : repository, null, null, template, context));
	}
}
