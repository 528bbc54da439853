/*
 * Maps commits to Long values, with both methods synchronized on the cache instance so several
 * threads can share it.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

class LongValueCache
{
    private final Map values;

    public LongValueCache()
    {
        super();

        values = new HashMap();
    }

    public synchronized Long get(@NotNull final norterex.Commit key)
    {
        return (Long)values.get(key);
    }

    public synchronized void put(@NotNull final norterex.Commit key, @NotNull final Long value)
    {
        Long oldValue = (Long)values.get(key);
        // A key may be put again only with an equal value, which is the condition passed to
        // AssertUtil.check.
        AssertUtil.check(oldValue == null || oldValue.equals(value));
        values.put(key, value);
    }
}
