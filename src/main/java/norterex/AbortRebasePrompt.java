/*
 * Confirmation prompt for aborting a rebase: the base class asks the question and checks the
 * repository, and confirming runs an abort operation built with the stored listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AbortRebasePrompt extends RebasePrompt {

	final RebaseListener listener;

	AbortRebasePrompt(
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
		return new AbortRebaseOperation(node, listener);
	}
}
