package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Contributes to the refs shown in the branches view and to its actions.
 */
public interface BranchFilter {

	void apply(@NotNull ActionCallback callback);

	/** The entries this filter adds for the given refs. */
	@NotNull
	List filter(@NotNull List references, @NotNull Set requests, @NotNull GraphRequest graph) throws OperationException;

	void collect(@NotNull List actions, @NotNull ItemCollector collector);
}
