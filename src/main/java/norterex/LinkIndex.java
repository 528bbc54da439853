/*
 * Keeps three multimaps that link presenters to commits: forward and backward commits per
 * presenter, and child presenters per parent. When a link names a parent, that parent also gets
 * the child's forward and backward commits, so its sets gather those of all its linked children.
 * The getters return unmodifiable views, and unlink drops only the presenter's forward entries.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

public final class LinkIndex
{
    /**
     * Presenter to the commits it reaches forward; its keys are what getAllKeys reports.
     */
    private final MultiMap forwardIndex;
    /**
     * Presenter to backward commits; entries exist only for links made with a non-null backward
     * commit.
     */
    private final MultiMap backwardIndex;
    /**
     * Parent presenter to the presenters linked under it.
     */
    private final MultiMap parentIndex;

    public LinkIndex()
    {
        this.forwardIndex = MultiMap.create();
        this.backwardIndex = MultiMap.create();
        this.parentIndex = MultiMap.create();
    }

    /**
     * backwardCommit may be null; delegates with no parent.
     */
    public void link(final Presenter presenter, final Commit forwardCommit, final Commit backwardCommit)
    {
        if (presenter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (forwardCommit == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else
        {
            this.link(presenter, forwardCommit, backwardCommit, (Presenter)null);
        }
    }

    /**
     * Example: link(tag, c1, c0, branch) records tag to c1 forward and tag to c0 backward, branch
     * to tag as a child, and branch to c1 and c0. With a null backward commit only the forward
     * entries and the child entry are made.
     */
    public void link(final Presenter presenter, final Commit forwardCommit, final Commit backwardCommit, final Presenter parent)
    {
        if (presenter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (forwardCommit == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        else
        {
            this.forwardIndex.put(presenter, forwardCommit);
            if (backwardCommit != null)
            {
                this.backwardIndex.put(presenter, backwardCommit);
            }

            if (parent != null)
            {
                this.parentIndex.put(parent, presenter);
                this.forwardIndex.put(parent, forwardCommit);
                if (backwardCommit != null)
                {
                    this.backwardIndex.put(parent, backwardCommit);
                }
            }
        }
    }

    /**
     * Drops the presenter from the forward index, which is the index getAllKeys reads.
     */
    public void unlink(final Presenter presenter)
    {
        if (presenter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            this.forwardIndex.remove(presenter);
        }
    }


    /**
     * Unmodifiable view of the forward keys, so presenters that were only named as parents also
     * appear.
     */
    public Set getAllKeys()
    {
        final Set set = Collections.unmodifiableSet(this.forwardIndex.keys());
        return set;
    }

    /**
     * Read-only view of the presenter's forward commits, including those added through its
     * children.
     */
    public Set getForwardSet(final Presenter presenter)
    {
        if (presenter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            final Set set = Collections.unmodifiableSet(this.forwardIndex.get(presenter));
            if (set == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return set;
        }
    }

    /**
     * Read-only view of the backward commits, including those added through the presenter's
     * children.
     */
    public Set getBackwardSet(final Presenter presenter)
    {
        if (presenter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            final Set set = Collections.unmodifiableSet(this.backwardIndex.get(presenter));
            if (set == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return set;
            }
        }
    }

    /**
     * Returns the presenters that were linked with this presenter as their parent.
     */
    public Set getParentSet(final Presenter presenter)
    {
        if (presenter == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else
        {
            final Set set = Collections.unmodifiableSet(this.parentIndex.get(presenter));
            if (set == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            else
            {
                return set;
            }
        }
    }
}
