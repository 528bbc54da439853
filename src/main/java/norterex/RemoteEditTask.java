/*
 * Background step for editing a remote. It opens a session on the remote's repository, loads a
 * refs snapshot and decides which UI step runs next. An SVN remote gets a URL prompt through
 * SvnHgActions. A fully configured remote gets ShowPropertiesDialogStep with its fetch URL, push
 * URL and background-fetch flag. A partial remote gets ShowUrlDialogStep. Those steps and their
 * callbacks read this task's fields to get back to the owning EditRemoteAction.
 */
package norterex;

class RemoteEditTask implements CommandBody {
    final RepoNode remoteNode;
    final UrlEntry remote;
    final String remoteName;
    final EditRemoteAction owner;

    RemoteEditTask(EditRemoteAction action, RepoNode node, UrlEntry entry, String name) {
        this.owner = action;
        this.remoteNode = node;
        this.remote = entry;
        this.remoteName = name;
    }

    public EdtAction createStep(RepositorySessionFactory op, Progress progress, CancelCheck cancelCheck, EdtContext context) {
        if (op == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (progress == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (cancelCheck == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            // The finally block closes the request on every path, including the early returns
            // below. The returned steps therefore run after the session is closed.
            GraphRequest request = op.open(this.remoteNode);

            UrlBuilder url;
            UrlBuilder pushUrl;
            boolean autoPoll;
            try {
                JGitRepository repo = request.getRepository();
                RefsSnapshot index = RefsSnapshot.load(repo, request.getConfiguration());
                if (remote.getEntry().isSvnRemote()) {
                    // an SVN remote has only its URL: the prompt of Remote > Properties edits it
                    final String svnUrl = remote.getEntry().asSvnRemote().getSvnRepo().toString();
                    return edt -> SvnHgActions.editSvnUrl(owner.context.getEdtContext(), remoteNode.getDirectory(), svnUrl);
                }
                RemoteUrls entry = index.getRemote(remote);
                // A null result means the snapshot holds no complete URL configuration for this
                // remote.
                if (entry == null) {
                    // the remote is only partly configured, so only its URL can be edited
                    PartialRemote maybeBroken = index.getPartialRemote(remote.getName());
                    // Returns null when there is not even a partial entry under that name.
                    return maybeBroken != null ? new ShowUrlDialogStep(this, maybeBroken) : null;
                }

                url = entry.getUrl();
                pushUrl = entry.getPushUrl();
                // Read from the repository config while the session is still open.
                autoPoll = BackgroundFetch.isBackgroundFetchEnabled(remote, repo.getConfig());
            } finally {
                request.close();
            }

            // Built after the finally block has closed the request. url, pushUrl and autoPoll are
            // definitely assigned here, because every other path inside the try returns early.
            return new ShowPropertiesDialogStep(this, url, pushUrl, autoPoll);
        }
    }

    @Override
    public EdtAction run(Object target, Progress progress, CancelCheck cancelCheck, EdtContext context) {
        if (target == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (progress == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (cancelCheck == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            // The target must be an RepositorySessionFactory.
            return this.createStep((RepositorySessionFactory)target, progress, cancelCheck, context);
        }
    }
}
