/*
 * Adapts a URL opener's callback to a ResultCallback. Success passes through with the new URL, and
 * errors pass through with the old URL and the message, unchanged, to the wrapped callback.
 */
package norterex;

import com.miratra.q.gui.ResultCallback;

import org.jetbrains.annotations.NotNull;

class ResolverCallback implements UrlOpenCallback {
	final ResultCallback callback;
	final ReferenceResolver owner;

	ResolverCallback(ReferenceResolver resolver, ResultCallback callback) {
		this.owner = resolver;
		this.callback = callback;
	}

	@Override
	public void onSuccess(@NotNull String newUrl) {
		this.callback.onSuccess(newUrl);
	}

	@Override
	public void onError(@NotNull String oldUrl, @NotNull String errorMessage) {
		this.callback.onError(oldUrl, errorMessage);
	}
}
