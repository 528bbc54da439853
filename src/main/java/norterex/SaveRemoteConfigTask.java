/*
 * Background task that stores edited Git remote settings. It verifies the fetch URL and writes it,
 * then sets, removes or keeps the push URL, and finally stores the background-fetch flag. All of
 * this goes through one GraphRequest that is closed on every path. After a completed save it
 * reports a change of the repository root to the command listener. getCommands returns only the
 * remote node's directory.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;

class SaveRemoteConfigTask implements AbortableCommand {
    final RepoNode remoteNode;
    final UrlBuilder url;
    final String remoteName;
    /**
     * Raw push URL text: null keeps the push URL, empty removes the pushurl entry, and any other
     * text writes pushUrl.
     */
    final String pushUrlText;
    final UrlBuilder pushUrl;
    final UrlEntry remote;
    /**
     * Checkbox value; it is written by setBackgroundFetchEnabled on every save that is not
     * cancelled.
     */
    final boolean updateFlag;
    final EditRemoteAction owner;

    SaveRemoteConfigTask(EditRemoteAction owner, RepoNode remoteNode, UrlBuilder url, String remoteName, String pushUrlText,
                         UrlBuilder pushUrl, UrlEntry remote, boolean updateFlag) {
        this.owner = owner;
        this.remoteNode = remoteNode;
        this.url = url;
        this.remoteName = remoteName;
        this.pushUrlText = pushUrlText;
        this.pushUrl = pushUrl;
        this.remote = remote;
        this.updateFlag = updateFlag;
    }

    @Override
    public Set getCommands() {
        // Collections.singleton never returns null, so this check cannot fire.
        Set set = Collections.singleton(this.remoteNode.getDirectory());
        if (set == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return set;
    }

    /**
     * Lets checked exceptions, such as the OperationException from a failed config load or save, pass
     * through this method and execute, which declare none.
     */
    @SneakyThrows
    public EdtAction saveConfig(RepositorySessionFactory dest, OutputSink monitor, CommandListener cancel, Progress progress, CancelCheck cancelCheck) {
        if (dest == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (monitor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (cancel == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (progress == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (cancelCheck == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            GraphRequest request = dest.open(this.remoteNode);

            try {
                progress.setMessage("Verifying '" + this.url.toDisplayString() + "'");
                // Verification runs before any config write, so if it throws nothing has been
                // changed.
                UrlVerifier.verifyUrl(this.url, request.getAuthentication(), request.getConnectionSettings(), request.getConfiguration(),
                        cancelCheck);
                // Cancelling during verification returns null without writing config or reporting
                // a change.
                if (cancelCheck.isCancelled()) {
                    return null;
                }

                // Marks the first of two steps as done before configuration begins.
                progress.setProgress(1L, 2L);
                progress.setMessage("Configuring remote repository");
                CommandOutputListener listener = monitor.getSink();
                // The boolean is false for this fetch URL write and true for the push URL write
                // below.
                request.getRemoteConfigurer().setRemoteUrl(this.remoteName, this.url, false, listener);
                if (this.pushUrlText != null) {
                    // an empty push URL removes the separate push URL entry
                    if ("".equals(this.pushUrlText)) {
                        StoredConfig config = request.getRepository().getConfig();

                        try {
                            // Reloaded from disk first so that the unset and save apply to the
                            // current file contents.
                            config.load();
                            config.unset("remote", this.remoteName, "pushurl");
                            config.save();
                        } catch (IOException | ConfigInvalidException e) {
                            // Both I/O and parse failures are reported as OperationException.
                            throw new OperationException(e);
                        }
                    } else {
                        // pushUrl is non-null here, because showEditDialog parses the text
                        // whenever the text is non-null.
                        request.getRemoteConfigurer().setRemoteUrl(this.remoteName, this.pushUrl, true, listener);
                    }
                }

                StoredConfig config = request.getRepository().getConfig();
                // Written even when only a URL changed; the flag always takes the dialog's value.
                BackgroundFetch.setBackgroundFetchEnabled(this.remote, config, this.updateFlag);
            } finally {
                request.close();
            }

            // Reached only when nothing threw and no cancel was seen; the method reference serves
            // as a RepoInfo that gives the node's root.
            cancel.onChange((RepoInfo) this.remoteNode::getRoot, ChangeKind.CHANGE, true);
            return null;
        }
    }

    @Override
    public EdtAction execute(Object target, OutputSink output, CommandListener commandListener, Progress progress,
                             CancelCheck cancelCheck) {
        if (target == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (output == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (commandListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (progress == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (cancelCheck == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            // The cast assumes the target is a RepositorySessionFactory; any other type throws
            // ClassCastException.
            return this.saveConfig((RepositorySessionFactory) target, output, commandListener, progress, cancelCheck);
        }
    }
}
