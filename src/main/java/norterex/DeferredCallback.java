/*
 * Runs through runInEdt after its DeferredRunner's background step. It refreshes that runner's
 * journal view with a null commit and the flag set to true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeferredCallback implements EdtAction {
	final DeferredRunner job;

	DeferredCallback(DeferredRunner runner) {
		this.job = runner;
	}

	@Override
	public void runInEdt(@NotNull EdtContext edtContext) {
		this.job.owner.refresh((Commit)null, true);
	}
}
