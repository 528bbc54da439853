/*
 * Ordered pair of row builders naming an edge, used as a set element by the ref selections.
 */
package norterex;

public class RefPair
{
    private final RowBuilder first;

    private final RowBuilder second;

    public RefPair(final RowBuilder first, final RowBuilder second)
    {
        super();

        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != RefPair.class)
        {
            return false;
        }

        RefPair other = (RefPair)obj;
        // Rows compare by identity and in order; the XOR hash is the same for swapped pairs, which
        // are still unequal.
        return other.first == this.first && other.second == this.second;
    }

    @Override
    public int hashCode()
    {
        return this.first.hashCode() ^ this.second.hashCode();
    }
}
