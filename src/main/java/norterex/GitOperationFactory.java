/*
 * Creates a GraphRequest for a content key, giving it the shared environment, this factory as its
 * session factory, and a fixed last argument of 0.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GitOperationFactory implements RepositorySessionFactory {
  private final GitEnvironment context;

  public GitOperationFactory(GitEnvironment context) {
    this.context = context;
  }

  @NotNull
  @Override
  public GraphRequest createOperation(@NotNull ContentKey key) {
    GraphRequest graph = new GraphRequest(key, this.context, this, 0);
    return graph;
  }
}
