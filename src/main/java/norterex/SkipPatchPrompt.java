/*
 * Confirmation prompt for skipping the current patch during a rebase; confirming runs a skip
 * operation built with the stored listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SkipPatchPrompt extends RebasePrompt {

	final RebaseListener listener;

	SkipPatchPrompt(
			String q,
			String title,
			String buttonText,
			CurrentEntryProvider provider,
			ActionContext context,
			RebaseListener listener) {

		super(q, title, buttonText, provider, context);
		this.listener = listener;
	}

	@NotNull
	@Override
	protected RebaseOperation createOperation(RepoNode node) {
		return new SkipPatchOperation(node, listener);
	}
}
