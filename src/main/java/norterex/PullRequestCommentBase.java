/*
 * Base for commands that act on a Bitbucket pull request. createAccessor detects the branch's
 * configuration, selects the remote whose id matches, finds the account for that remote's URL,
 * checks its token and builds an API client. handleComment then passes that client to the
 * subclass's postComment. The static helpers let callers test for a configuration without building
 * a client.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class PullRequestCommentBase implements RemoteCommand {
  @NotNull
  private final GitContext settings;

  protected abstract void postComment(@NotNull ContentKey contentKey,
                                      @NotNull BitbucketApi accessor,
                                      @NotNull GraphRequest request,
                                      @NotNull OutputSink output,
                                      @NotNull CommandListener listener,
                                      @NotNull CommandPort port,
                                      @NotNull Progress progress,
                                      @NotNull CancelCheck cancelCheck,
                                      @NotNull EdtContext edtContext) throws OperationException;

  public static boolean isConfigured(@NotNull BranchEntry entry,
                                     @NotNull GitContext settings) {
    // A branch counts as configured when detection with the flag false yields a config; findConfig
    // runs the same detection with the flag true.
    return BitbucketConfig.detect(entry.getCommitIndex(), findAccounts(settings), false) != null;
  }

  public static Set<BitbucketAccount> findAccounts(GitContext settings) {
    // This is an unchecked cast: every extension registered under "bitbucket" is treated as a
    // BitbucketAccount.
    return (Set)settings.findExtensions("bitbucket", BitbucketAccount.class);
  }

  @Nullable
  public static BitbucketConfig findConfig(@NotNull BranchEntry entry,
                                           @NotNull GitContext settings) {
    return BitbucketConfig.detect(entry.getCommitIndex(), findAccounts(settings), true);
  }

  /**
   * Throws OperationException when there is no configuration, no remote, no account for the remote URL
   * or no credentials. Throws CancelledException when the token cannot be made valid.
   */
  @NotNull
  public static GitRepo createAccessor(boolean autoConfigRemote, @NotNull GitContext settings,
                                       @NotNull BranchEntry branch, @NotNull RepoId remoteInfo,
                                       @NotNull EdtContext edtContext) throws OperationException {
    Set accounts = findAccounts(settings);
    BitbucketConfig config = BitbucketConfig.detect(branch.getCommitIndex(), accounts, true);
    if (config == null) {
      throw new OperationException("Bitbucket configuration could not be detected.");
    } else {
      HostedRemote selectedRemote = null;
      List remotes = config.getRemotes();

      // There is no break, so when several remotes match, the last one wins.
      for (HostedRemote remote : (List<HostedRemote>)remotes) {
        if (((RepoId)remote.getInfo()).equals(remoteInfo)) {
          selectedRemote = remote;
        }
      }

      // When nothing matches, it falls back to the first remote. An empty list means the cached
      // configuration no longer fits the repository.
      if (selectedRemote == null) {
        if (remotes.size() <= 0) {
          throw new OperationException("In-memory Bitbucket configuration seems to be outdated, please Refresh.");
        }

        selectedRemote = (HostedRemote)config.getRemotes().get(0);
      }

      HostedRemote selectedRemote1 = (HostedRemote)Assertions.notNull(selectedRemote);
      Remote remote1 = selectedRemote1.getRemote();
      UrlBuilder remoteUrl = remote1.getUrl();
      // The account is found by the selected remote's URL, not by remoteInfo.
      GitRepo remoteConfig = BitbucketConfig.findAccount(remote1.getUrl(), accounts, true);
      if (remoteConfig == null) {
        throw new OperationException("Bitbucket configuration for '" + remoteUrl + "' could not be detected.");
      } else {
        BitbucketAccount config1 = (BitbucketAccount)remoteConfig.getSecond();
        String name = config1.getAccount();
        // Never null, because a null token is replaced by an empty one and stored, so the checks
        // below can call it directly.
        OAuthToken settings1 = config1.getRefreshedToken();
        if (name != null && (settings1.hasRefreshToken() || settings1.hasAccessToken())) {
          // The prompt gets the EDT context only when autoConfigRemote is true, and null
          // otherwise. A false result is reported as a cancellation rather than an
          // OperationException.
          if (!settings1.ensureValid(TokenPrompt.create(autoConfigRemote ? edtContext : null))) {
            throw new CancelledException();
          } else {
            BitbucketSession session = BitbucketConfig.createSession(config1);
            TokenStore tokenStore = new TokenStore(settings.getRepositoryStore(), edtContext);
            // The client gets a supplier that always returns null, and the default certificate
            // policy.
            BitbucketClient client = new BitbucketClient(session, config1, () -> null, CertificatePolicy.DEFAULT, settings.getSession(), edtContext);
            // The API is bound to the requested remoteInfo, even when the fallback remote was
            // used, and the account name travels alongside it in the returned pair.
            GitRepo accessor = new GitRepo(new BitbucketApi(remoteInfo, client, config1), name);
            return accessor;
          }
        } else {
          throw new OperationException("Bitbucket credentials are not yet configured.");
        }
      }
    }
  }

  protected PullRequestCommentBase(@NotNull GitContext aSettings) {
    this.settings = aSettings;
  }

  public void handleComment(@NotNull BranchEntry branch, @NotNull RepoId accountRepo,
                        @NotNull GraphRequest request, @NotNull OutputSink outputSink,
                        @NotNull CommandListener listener, @NotNull CommandPort port,
                        @NotNull Progress progress, @NotNull CancelCheck cancelCheck,
                        @NotNull EdtContext edtContext) throws OperationException {
    // Always passes true, so the EDT context reaches the token prompt.
    GitRepo accessor = createAccessor(true, this.settings, branch, accountRepo, edtContext);
    // The content key is a method reference that reads the branch's directory only when it is
    // invoked.
    this.postComment(branch::getDirectory, (BitbucketApi)accessor.getFirst(), request, outputSink, listener, port, progress, cancelCheck, edtContext);
  }

  @Override
  public void handle(@NotNull BranchEntry branch, @NotNull RemoteInfo remote,
                     @NotNull GraphRequest request, @NotNull OutputSink outputSink,
                     @NotNull CommandListener listener, @NotNull CommandPort port,
                     @NotNull Progress progress, @NotNull CancelCheck cancelCheck,
                     @NotNull EdtContext edtContext) throws OperationException {
    // The cast requires callers to pass a RepoId; any other RemoteInfo throws ClassCastException.
    this.handleComment(branch, (RepoId)remote, request, outputSink, listener, port, progress, cancelCheck, edtContext);
  }
}
