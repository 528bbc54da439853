/*
 * Holds a repository id, an account name, a server URL builder and an optional parent id in final
 * fields, and exposes them through HostedRepository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountRepo implements HostedRepository {
  @NotNull
  private final RepoId repoId;
  private final String account;
  @NotNull
  private final UrlBuilder server;
  @Nullable
  private final RepoId parent;

  public AccountRepo(@NotNull RepoId aRepoId, String anAccount, @NotNull UrlBuilder aServer,
                     @Nullable RepoId aParent) {
    this.repoId = aRepoId;
    this.account = anAccount;
    this.server = aServer;
    this.parent = aParent;
  }

  @Override
  public String toString() {
    // The account comes before the id's own owner/name, so account "acme" with id "alice/tool"
    // displays as "acme/alice/tool".
    return this.account + "/" + this.repoId;
  }

  @Override
  @NotNull
  public UrlBuilder getServer() {
    return this.server;
  }

  @Override
  @NotNull
  public String getFullName() {
    // The full name is the id's owner/name path alone; the account is not part of it.
    return this.repoId.getUrl();
  }

  @NotNull
  public RepoId getRepoId() {
    return this.repoId;
  }

  @Nullable
  public RepoId getParent() {
    return this.parent;
  }
}
