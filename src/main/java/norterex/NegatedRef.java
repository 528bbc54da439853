package norterex;

/**
 * Wraps a presenter. The name, URL and string form each get a leading "!".
 */
public class NegatedRef implements Presenter
{
    private final Presenter inner;

    public NegatedRef(final Presenter inner)
    {
        if (inner == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            this.inner = inner;
        }
    }

    @Override
    public String getName()
    {
        return "!" + this.inner.getName();
    }

    @Override
    public String getUrl()
    {
        return "!" + this.inner.getUrl();
    }

    @Override
    public boolean equals(final Object o)
    {
        // Equal only to another NegatedRef with an equal inner presenter. The hash equals the
        // inner one's, yet a NegatedRef never equals its inner presenter.
        if (o != null && o.getClass() == NegatedRef.class)
        {
            return this.inner.equals(((NegatedRef)o).inner);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return this.inner.hashCode();
    }

    @Override
    public String toString()
    {
        return "!" + this.inner;
    }

    public Presenter getInner()
    {
        return this.inner;
    }
}
