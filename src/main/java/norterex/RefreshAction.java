/*
 * Menu action that asks the scheduler for a DEFAULT-scope refresh; it applies only while the
 * repository model is loaded and the EDT context is not busy.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** View > Refresh: re-reads the status of the window's repository. */
final class RefreshAction extends ActionBase {
	private final RepositoryModel repository;
	private final LiveCheckingScheduler scheduler;
	private final EdtContext edtContext;

	RefreshAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider, @NotNull LiveCheckingScheduler scheduler, @NotNull EdtContext edtContext) {
		super("Refresh");
		this.repository = repository;
		this.scheduler = scheduler;
		this.edtContext = edtContext;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded() && !edtContext.isBusy();
	}

	@Override
	protected void perform() {
		scheduler.schedule(RefreshScope.DEFAULT);
	}
}
