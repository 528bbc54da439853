package norterex;

import org.jetbrains.annotations.NotNull;

/** Ref removal on a repository session, with the git executable. */
final class FileOps {
  @NotNull
  private final GraphRequest request;

  private FileOps(@NotNull GraphRequest request) {
    this.request = request;
  }

  @NotNull
  static FileOps of(@NotNull GraphRequest request) {
    return new FileOps(request);
  }

  /** Deletes the branch, merged or not. */
  void delete(@NotNull Branch branch, @NotNull CommandOutputListener listener) throws OperationException {
    new DeleteBranch(request.getDirectory(), request.getExecutor()).deleteBranch(branch, listener);
  }
}
