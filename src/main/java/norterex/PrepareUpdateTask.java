/*
 * Background command that decides how a submodule update proceeds and returns the event-thread
 * step to run next. It opens the submodule's repository under the parent's directory and, if it is
 * missing or fails validation, returns RetryUpdate; otherwise it reads the submodule's recorded
 * commit from the parent at the entry's commit. If the parent repository is then unavailable it
 * returns ContinueUpdate, else OpenLogPrompt with the submodule directory and that commit.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

class PrepareUpdateTask extends BaseCommand {
    final SubmoduleUpdateAction action;
    final Selection repository;
    final SubmoduleInfo entry;
    final Commit commit;

    PrepareUpdateTask(SubmoduleUpdateAction action, Token host, Selection repository, SubmoduleInfo entry, Commit commit) {
        super(host);
        this.action = action;
        this.repository = repository;
        this.entry = entry;
        this.commit = commit;
    }

    @Override
    protected EdtAction runCommand(@NotNull Progress progress, @NotNull CancelCheck cancelCheck, @NotNull EdtContext context) throws OperationException {
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelCheck == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            // The submodule directory is the parent location's directory joined with the entry's
            // path.
            File submoduleDir = new File(this.repository.getLocation(false).getDirectory(), this.entry.getName().getPath());
            GraphRequest submoduleRequest = this.action.repositoryProvider.open(new Keys(submoduleDir));

            try {
                // keeps the catch clause below legal for the compiler
                if (false) {
                    throw (OperationException) null;
                }
                // If the submodule repository fails validation, the task falls back to a plain
                // update through RetryUpdate; so does a submodule without a repository (not checked out).
                if (submoduleRequest.isEmpty()) {
                    return new RetryUpdate(this);
                }
                submoduleRequest.getRepository().validate();
            } catch (OperationException ex) {
                return new RetryUpdate(this);
            } finally {
                // Runs on every exit, including the early returns above, so the submodule request
                // is always released.
                submoduleRequest.release();
            }

            GraphRequest parentRequest = this.action.repositoryProvider.open(this.repository.getLocation(false));
            Commit submoduleCommit;
            try {
                try {
                    // Opens the file stored at the entry's path in the parent, at this task's
                    // commit.
                    InputStream stream = parentRequest.getObjectReader().openFile(this.entry.getName(), FileVersion.from(this.commit));
                    Throwable failure = null;

                    try {
                        // The whole file is decoded as UTF-8 and parsed as an object id.
                        submoduleCommit = ObjectIds.parse(new String(FileList.readBytes(stream), StandardCharsets.UTF_8));
                    } catch (Throwable ex) {
                        failure = ex;
                        throw ex;
                    } finally {
                        if (stream != null) {
                            // A close failure after an earlier error is attached as suppressed, so
                            // the first error is the one thrown.
                            if (failure != null) {
                                try {
                                    stream.close();
                                } catch (Throwable closeFailure) {
                                    failure.addSuppressed(closeFailure);
                                }
                            } else {
                                stream.close();
                            }
                        }
                    }
                } catch (IOException ex) {
                    // I/O failures reach the caller as OperationException.
                    throw new OperationException(ex);
                }

                // Checked while the parent request is still held; the finally below releases it on
                // both outcomes.
                if (!parentRequest.getRepository().isAvailable()) {
                    return new ContinueUpdate(this);
                }
            } finally {
                parentRequest.release();
            }

            return new OpenLogPrompt(this, submoduleDir, submoduleCommit);
        }
    }
}
