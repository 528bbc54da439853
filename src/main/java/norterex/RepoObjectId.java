/*
 * Ties a commit id to the remote it belongs to. The commit id satisfies the shared holder
 * interface, while the remote key is exposed separately.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Object id of a commit with respect to a repository. */
public class RepoObjectId implements HasObjectId{

    @NotNull
    private final RemoteKey repository;

    @NotNull
    private final Commit objectId;

    public RepoObjectId(@NotNull RemoteKey repository, @NotNull Commit objectId) {
        this.repository = repository;
        this.objectId = objectId;
    }

    @NotNull
    @Override
    public Commit getObjectId() {
        return objectId;
    }

    public RemoteKey getRepository() {
        return repository;
    }
}
