/*
 * Pairs a commit with a force flag; toString prints the commit followed by "(force=true)" or
 * "(force=false)".
 */
package norterex;

final class ForcedRef
{
    private final Commit ref;
    private final boolean force;

    public ForcedRef(final Commit ref, final boolean force)
    {
        super();

        this.ref = ref;
        this.force = force;
    }

    @Override
    public String toString()
    {
        return this.ref + "(force=" + this.force + ")";
    }
}
