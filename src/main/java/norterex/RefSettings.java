/*
 * Holds two mutable maps, flags keyed by RefFlag and states keyed by Target, and hands them out
 * only as read-only views.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class RefSettings
{
    private final Map ints;
    private final Map booleans;

    RefSettings()
    {
        super();

        this.ints = new HashMap();
        this.booleans = new HashMap();
    }

    @NotNull
    public Map getFlags()
    {
        // The view reflects later puts, since unmodifiableMap wraps the map rather than copying
        // it.
        Map result = Collections.unmodifiableMap(this.ints);
        return result;
    }

    @NotNull
    public Map getStates()
    {
        Map result = Collections.unmodifiableMap(this.booleans);
        return result;
    }

    public void putState(@NotNull final Target key, final Boolean value)
    {
        // A null value is stored as an entry, which differs from an absent key.
        this.booleans.put(key, value);
    }

    public void putFlag(@NotNull final RefFlag key, final boolean value)
    {
        this.ints.put(key, value);
    }
}
