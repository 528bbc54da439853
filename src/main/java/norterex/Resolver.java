package norterex;

import com.miratra.q.gui.ResultCallback;
import org.jetbrains.annotations.NotNull;

/** Resolves a text (e.g. a link) found at a graph node; the outcome goes to the callback. */
public interface Resolver {
	void resolve(Object node, @NotNull String text, @NotNull ResultCallback callback);
}
