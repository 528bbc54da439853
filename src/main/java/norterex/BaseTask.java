package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An action's task on the selected repository entries. start() runs it on the display thread with the
 * action disabled meanwhile; when the task did nothing for the entries, the display beeps.
 * Subclasses override execute or handle.
 */
abstract class BaseTask {
	private final Set<BranchEntry> items;
	private final ActionContext context;
	private final ActionBase action;

	BaseTask(@NotNull Set<BranchEntry> items, @NotNull CurrentEntryProvider entryProvider, @NotNull ActionContext context, @NotNull Object handler, @NotNull ActionBase action) {
		this.items = items;
		this.context = context;
		this.action = action;
	}

	final void start() {
		action.setEnabled(false);
		try {
			if (!execute(items)) {
				context.getDisplay().beep();
			}
		}
		finally {
			action.updateEnabled();
		}
	}

	protected boolean execute(@NotNull Set<BranchEntry> items) {
		return handle(items);
	}

	/** Whether the task did its work for the entries. */
	protected boolean handle(@NotNull Set<BranchEntry> items) {
		return false;
	}
}
