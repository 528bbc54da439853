package norterex;

import com.miratra.q.gui.ResultCallback;

import org.jetbrains.annotations.NotNull;

class ReferenceResolver implements Resolver {
	private final OpenerCache store;

	private ReferenceResolver() {
		this.store = new OpenerCache();
	}

	ReferenceResolver(Object marker) {
		this();
	}

	public void resolve(CommitNode node, @NotNull String s, @NotNull final ResultCallback callback) {
		// Resolvers are looked up by the node's repository directory, so nodes of the same
		// repository use the same key.
		UrlOpener urlResolver = this.store.get(node.getSource().getBranchEntry().getDirectory().getPath());
		// The outcome reaches the caller's callback through ResolverCallback.
		urlResolver.open(s, new ResolverCallback(this, callback));
	}

	@Override
	public void resolve(Object node, @NotNull String s, @NotNull ResultCallback callback) {
		this.resolve((CommitNode)node, s, callback);
	}
}
