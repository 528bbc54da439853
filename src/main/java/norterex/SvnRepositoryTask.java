/*
 * For a URL, converts it with SvnUrls, opens the SVN repository and creates a clone repository
 * from it through RevisionFetcher and the environment, then passes the result to
 * onRepositoryCreated. execute therefore ends either with the listener called or with an
 * OperationException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SvnRepositoryTask extends UrlTask {
    private final SvnCloneListener listener;
    private final GitEnvironment source;

    /**
     * url and token go to UrlTask before they are null-checked here.
     */
    public SvnRepositoryTask(@NotNull UrlBuilder url, @NotNull SvnCloneListener listener, @NotNull GitEnvironment source, @NotNull Token token) {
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
        try {
            // lets the catch clause below name CommandException
            if (false) {
                throw (CommandException) null;
            }
            CloneRepository repository = RevisionFetcher.createRepository(SvnRepositories.open(SvnUrls.convert(url)), this.source);
            // The listener is reached only after creation succeeds; when a CommandException is
            // thrown, it is not called.
            this.listener.onRepositoryCreated(repository);
        } catch (CommandException e) {
            // CommandException is mapped by ErrorMapper, so callers see only OperationException.
            throw GitExceptions.wrap(e);
        }
    }
}
