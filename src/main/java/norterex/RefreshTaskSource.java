/*
 * Connects the refresh to the command framework: createTask returns a RefreshWorker, which reaches
 * the controller and listener through the package-private owner and listener fields. Graph
 * requests and models all come from the one EnvironmentFactory, passing false and the value that
 * options holds at the moment of the call. getNode and getNodeAt differ only in the limit, which
 * getNode sets to 0. Both turn a null request into an IllegalStateException.
 */
package norterex;

import java.util.Set;

final class RefreshTaskSource extends TaskSourceBase implements CommandMarker, ExtendedSource {
  final RefreshController owner;
  private final EnvironmentFactory source;
  private final Token options;
  final RepositoryRefreshListener listener;

  public RefreshTaskSource(Host host, EnvironmentFactory source, Token options, RepositoryRefreshListener listener, OutputPane outputPane, RefreshController owner) {
    // The super call must come first, so host, options and outputPane reach the base class before
    // they are checked here.
    super(host, options, outputPane);
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (outputPane == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else {
      this.source = source;
      this.options = options;
      this.listener = listener;
      this.owner = owner;
    }
  }

  @Override
  protected CommitOperation createTask(Set selectedItems) {
    // selectedItems is not used; each call yields a new worker over this source.
    return new RefreshWorker(this);
  }

  @Override
  public GraphRequest getNode(ContentKey key) {
    if (key == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      GraphRequest request = this.source.createSession(key, 0, false, this.options.getValue());
      if (request == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return request;
      }
    }
  }

  @Override
  public GraphRequest getNodeAt(ContentKey key, int limit) {
    if (key == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      GraphRequest request = this.source.createSession(key, limit, false, this.options.getValue());
      if (request == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return request;
      }
    }
  }

  protected RepositorySessionFactory createModel(CommandBody cc) {
    // Each call builds a new provider rather than reusing one. createTreeModel does the same, and
    // createRootModel returns createModel's result.
    return new RepositoryEnvironmentProvider(this.source, false, this.options.getValue());
  }

  @Override
  protected RepositorySessionFactory createTreeModel(CommandHandler v) {
    return new RepositoryEnvironmentProvider(this.source, false, this.options.getValue());
  }

  @Override
  protected Object createRootModel(CommandBody cc) {
    return this.createModel(cc);
  }
}
