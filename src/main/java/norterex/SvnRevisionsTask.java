/*
 * Fetches the SVN revisions for a URL into the environment's directory with its executor, then
 * reports the resulting set to the listener's onRevisionsFetched. The cancel check is passed
 * through to the fetch.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class SvnRevisionsTask extends UrlTask {
    private final SvnCloneListener listener;
    private final GitEnvironment source;

    /**
     * url and token go to UrlTask before the checks below run.
     */
    public SvnRevisionsTask(@NotNull UrlBuilder url, @NotNull SvnCloneListener listener, @NotNull GitEnvironment source, @NotNull Token token) {
        super(url, token);
        //noinspection ConstantConditions
        if (url == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (listener == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (source == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (token == null) {
            throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
        }
        this.listener = listener;
        this.source = source;
    }

    @Override
    protected void execute(UrlBuilder url, Progress p, CancelCheck cancel) throws OperationException {
        GitExecutor executor = this.source.getExecutor();
        // A new ConfigCache, backed by the same executor as the fetch, is created on each execute
        // call.
        Set<SvnRevision> revisions = RevisionFetcher.fetch(url, this.source.getDirectory(), executor, new ConfigCache(GitExecutor.asProvider(executor)), cancel);
        // If fetch throws, the listener is not called.
        this.listener.onRevisionsFetched(url, revisions);
    }
}
