/*
 * Yields an action as the result, or null when there is none.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ResultProvider
{
    @Nullable
    ActionBase getResult();
}
