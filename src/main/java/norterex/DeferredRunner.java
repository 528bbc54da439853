/*
 * Background step that invalidates the owning view's repository3. It then returns a
 * DeferredCallback, which refreshes the same view afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeferredRunner implements ProgressHandle {
	final JournalView owner;

	DeferredRunner(JournalView journal) {
		this.owner = journal;
	}

	@Override
	public EdtAction run(@NotNull Progress progress, @NotNull CancelCheck cancelCheck) {
		this.owner.repository3.invalidate();
		return new DeferredCallback(this);
	}
}
