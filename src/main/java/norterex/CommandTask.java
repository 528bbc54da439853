package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work an editor factory makes for a repository; run hands it to the window's command registry.
 */
public abstract class CommandTask
{
	protected final RepositoryContext context;
	protected final CommandRegistry registry;

	protected CommandTask(@NotNull RepositoryContext context, @NotNull CommandRegistry registry)
	{
		this.context = context;
		this.registry = registry;
	}

	public abstract void run();
}
