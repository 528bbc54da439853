package norterex;

import com.miratra.q.gui.ResultCallback;

import org.jetbrains.annotations.NotNull;

class ReferenceResolver implements Resolver {
	private final ResolverStore store;

	private ReferenceResolver() {
		this.store = new ResolverStore();
	}

	ReferenceResolver(Object marker) {
		this();
	}

	public void resolve(CommitNode node, @NotNull String s, @NotNull final ResultCallback callback) {
		Journal journal = node.getState().getJournal();
		RefreshGate refreshGate = journal.getRefreshGate();
		// Resolvers are looked up by the journal's refresh gate, so nodes with the same gate use
		// the same key.
		UrlResolver urlResolver = this.store.get(refreshGate);
		// The outcome reaches the caller's callback through ResolverCallback.
		urlResolver.resolve(s, new ResolverCallback(this, callback));
	}

	@Override
	public void resolve(Object node, @NotNull String s, @NotNull ResultCallback callback) {
		this.resolve((CommitNode)node, s, callback);
	}
}
