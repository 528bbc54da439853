/*
 * Callback that receives the set of dependency paths affected by a change.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface DependencyListener
{
	public void changed(@NotNull Set<String> changes);
}
