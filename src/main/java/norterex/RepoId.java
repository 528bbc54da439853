/*
 * Pairs an owner with a repository name, compares them case-insensitively, and renders them as
 * "owner/name" for display, for the URL and for the path key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepoId implements RemoteInfo {
    private final String owner;
    private final String repoName;

    public RepoId(@NotNull String owner, @NotNull String repoName) {
        this.owner = owner;
        this.repoName = repoName;
    }

    @Override
    public String toString() {
        return this.owner + "/" + this.repoName;
    }

    @Override
    public boolean equals(Object other) {
        // The exact class check means that no subclass instance ever equals a RepoId, in either
        // direction.
        if (other != null && other.getClass() == RepoId.class) {
            RepoId that = (RepoId)other;
            return this.owner.equalsIgnoreCase(that.owner) && this.repoName.equalsIgnoreCase(that.repoName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // XOR makes the hash symmetric, so swapping owner and name gives the same hash.
        return caseInsensitiveHash(this.owner) ^ caseInsensitiveHash(this.repoName);
    }

    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // Each code point goes through upper and then lower case, as equalsIgnoreCase does
            // when comparing, so "Git" and "GIT" hash alike and equal ids keep equal hashes.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    @Override
    @NotNull
    public String getName() {
        return this.repoName;
    }

    @Override
    public String getUrl() {
        return this.owner + "/" + this.repoName;
    }

    @NotNull
    public String getOwner() {
        return this.owner;
    }

    @NotNull
    public RepoPath toKey() {
        return RepoPath.fromString(this.owner + "/" + this.repoName);
    }
}
