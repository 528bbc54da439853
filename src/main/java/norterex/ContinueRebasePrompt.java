/*
 * Confirmation prompt for continuing a rebase: the base class asks the question and checks the
 * repository, and confirming runs a continue operation built with the stored listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ContinueRebasePrompt extends RebasePrompt {

	final RebaseListener listener;

	ContinueRebasePrompt(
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
		return new ContinueRebaseOperation(node, listener);
	}
}
