package norterex;

import java.io.IOException;

import com.miratra.q.gui.Dispatch;
import org.jetbrains.annotations.NotNull;

/**
 * A command that runs a file operation on a repository and refreshes the repository state afterwards.
 */
abstract class AbstractGitAction extends BaseCommand
{
  /** The repository. */
  private final RepositoryInfo repository;
  private final CommitContext commitContext;
  /** The changes panel. */
  private final ChangesPanel failureHandler;
  private final WorkArea workArea;
  private final ResultSink resultSink;
  private final RepositorySessionFactory stateFactory;

  /**
   * Runs the operation. The caller releases window after this returns or throws, so
   * implementations must not keep it beyond the call.
   */
  protected abstract void execute(
    @NotNull RepositoryInfo repository,
    @NotNull CommitContext commitContext,
    @NotNull WorkArea workArea,
    @NotNull ResultSink resultSink,
    @NotNull GraphRequest window) throws IOException;

  protected AbstractGitAction(
    @NotNull RepositoryInfo repository,
    @NotNull CommitContext commitContext,
    @NotNull WorkArea workArea,
    @NotNull ResultSink resultSink,
    @NotNull RepositorySessionFactory stateFactory,
    @NotNull ChangesPanel failureHandler,
    @NotNull Token token)
  {
    super(token);

    this.repository = repository;
    this.commitContext = commitContext;
    this.failureHandler = failureHandler;
    this.workArea = workArea;
    this.resultSink = resultSink;
    this.stateFactory = stateFactory;
  }

  /**
   * Any failure in execute, checked or not, still releases the window and refreshes the
   * repository. IOException is rethrown as OperationException. Returns null, so no follow-up action is
   * handed back.
   */
  @Override
  protected EdtAction runCommand(@NotNull Progress progress, @NotNull CancelCheck cancelCheck, @NotNull EdtContext edtContext)
  throws OperationException
  {
    final GraphRequest window = stateFactory.create(repository.getId());

    // Set only after execute returns normally, so every thrown exception counts as a failure.
    boolean isSuccess = false;
    try
    {
      execute(repository, commitContext, workArea, resultSink, window);
      isSuccess = true;
    }
    catch (IOException ex)
    {
      throw new OperationException(ex);
    }
    finally
    {
      // Released in finally so it is freed on success and failure alike.
      window.release();

      // on failure, move the changes panel to the first change
      if (!isSuccess)
      {
        // Queued rather than run inline.
        Dispatch.asyncExec(() -> {
          failureHandler.navigate(ChangeNavigation.TO_FIRST_CHANGE);
        }, failureHandler);
      }

      // The refresh is scheduled on failure too, so a partly applied operation is still reflected.
      // Flush comes after schedule so this request is included.
      RepositoryRefresh.schedule(repository.getRoot(), RefreshScope.DEFAULT);
      RepositoryRefresh.flush();
    }

    return null;
  }
}
