/*
 * A notice offering to configure an account for a hosting provider: buildText writes the message
 * with two links, and onLinkClicked acts on the token of the link clicked.
 */
package norterex;

import com.miratra.common.gui.TextSink;
import org.jetbrains.annotations.NotNull;

/** Info notice: a remote of an open repository is hosted by a provider that has no account yet. */
class HostingProviderProblem extends ProblemHandle {
	final HostingProvider provider;
	final HostingChecker checker;
	final EdtContext context;
	final ProblemNotifier notifier;

	HostingProviderProblem(String id, String subId, String title, ProblemSeverity severity, LevelProvider levelProvider, boolean flag, HostingProvider provider, HostingChecker checker, EdtContext context, ProblemNotifier notifier) {
		super(id, subId, title, severity, levelProvider, flag);
		this.provider = provider;
		this.checker = checker;
		this.context = context;
		this.notifier = notifier;
	}

	@Override
	public void buildText(@NotNull TextSink sink) {
		sink.append("A remote of this repository is hosted at " + provider.getDisplayName(false) + ". Configure an account to see its pull requests and to authenticate through it.");
		sink.append("\n\n");
		// These link tokens are the strings onLinkClicked compares against.
		sink.appendLink("Configure", "configure");
		sink.append("   ");
		sink.appendLink("Don't show again", "dontShowAgain");
	}

	@Override
	public void onLinkClicked(@NotNull String clickToken) {
		// Only "configure" opens the provider's configuration; any other token, "dontShowAgain"
		// included, goes straight to the dismissal.
		if ("configure".equals(clickToken)) {
			checker.configure(provider, context);
		}
		// The notice is dismissed on every click, passing true to the notifier whichever link was
		// chosen.
		notifier.dismiss(this, true);
	}
}
