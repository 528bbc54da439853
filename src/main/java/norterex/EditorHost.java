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
		listener.accept(panels.createTask(repository, null, null, template, context));
	}
}
