/*
 * Loads a commit message template and a config during the load phase, then passes both, with the
 * file set, to the subclass's runWithMessage when the base task processes the files. load must run
 * before process, because process passes whatever the two fields hold at that time, which is null
 * if nothing was loaded.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class AbstractCommitOperation extends FileSetTask {
  private String message;
  private SvnConfig target;

  protected abstract void runWithMessage(@NotNull FileSet stagedFileSet, String message, SvnConfig target);

  protected AbstractCommitOperation(@NotNull FilePath startPath, @NotNull RefreshOptions options) {
    super(CommitTexts.getCommitTitle(), startPath, options);
  }

  @Override
  protected final void process(@NotNull FileSet fileSet) {
    runWithMessage(fileSet, message, target);
  }

  @Override
  protected void load(@NotNull GraphRequest graphRequest, @NotNull Progress progress,
      @NotNull CancelCheck cancelCheck) throws OperationException {
    // The base load reports into the first 9/10 of the progress, e.g. 0 to 90%. The template read
    // then gets the last tenth.
    super.load(graphRequest, ProgressUtil.subProgress(progress, 0, 9, 10), cancelCheck);

    message = SvnTaskFactory.readMessageTemplate(graphRequest, ProgressUtil.subProgress(progress, 9, 10, 10));
    target = SvnTaskFactory.readConfig(graphRequest);
  }
}
