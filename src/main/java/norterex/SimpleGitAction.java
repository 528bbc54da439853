/*
 * Concrete action whose execute runs FileActions.perform on the repository root. The base class's
 * runCommand releases the GraphRequest, refreshes the repository and, on failure, moves the
 * changes panel to its first change.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link AbstractGitAction} that performs the file actions on the repository root.
 */
final class SimpleGitAction extends AbstractGitAction
{
  public SimpleGitAction(
    @NotNull RepositoryInfo repository,
    @NotNull CommitContext commitContext,
    @NotNull WorkArea workArea,
    @NotNull ResultSink resultSink,
    @NotNull RepositorySessionFactory stateFactory,
    @NotNull ChangesPanel failureHandler,
    @NotNull Token token)
  {
    super(repository, commitContext, workArea, resultSink, stateFactory, failureHandler, token);
  }

  @Override
  protected void execute(
    RepositoryInfo repository,
    CommitContext commitContext,
    WorkArea workArea,
    ResultSink resultSink,
    @NotNull GraphRequest window) throws IOException
  {
    // An IOException from perform reaches runCommand, which wraps it in OperationException.
    FileActions.perform(repository.getRoot(), commitContext, workArea, resultSink);
  }
}
