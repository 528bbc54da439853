/*
 * Declares a boolean accept and a void apply, both over a previous list, a current list and a
 * source object.
 */
package norterex;

import java.util.List;

public interface SelectionHandler
{
    boolean accept(final List previous, final List current, final Object source);

    void apply(final List previous, final List current, final Object source);
}
