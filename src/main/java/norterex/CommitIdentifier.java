package norterex;

public class CommitIdentifier implements Presenter
{
    private final Commit commit;

    /**
     * Factory used by GraphLogModel.startSelection when a selection request has no ref of its own;
     * a null commit throws IllegalArgumentException.
     */
    public static Presenter of(final Commit commit)
    {
        if (commit == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            return new CommitIdentifier(commit);
        }
    }

    CommitIdentifier(final Commit commit)
    {
        if (commit == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            this.commit = commit;
        }
    }

    @Override
    public String getName()
    {
        return Formatter.format(this.commit);
    }

    @Override
    public String getUrl()
    {
        return "commit://" + this.commit.getHash();
    }

    @Override
    public final String toString()
    {
        return this.getUrl();
    }

    @Override
    public final int hashCode()
    {
        return this.commit.hashCode();
    }

    @Override
    public final boolean equals(final Object o)
    {
        // Needs an exact class match, so an instance of a subclass never equals a CommitIdentifier.
        if (o != null && o.getClass() == this.getClass())
        {
            final CommitIdentifier other;
            return Objects2.equal(this.commit, (other = (CommitIdentifier)o).commit);
        }
        return false;
    }
}
