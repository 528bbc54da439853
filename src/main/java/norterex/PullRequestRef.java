/*
 * An abstract pull request reference that reports its direction, hosted pull request and remote
 * info. Static helpers encode a pull request as a local branch under refs/pulls/ and read the id
 * back from such a branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class PullRequestRef {
    public abstract boolean isIncoming();

    public abstract HostedPullRequest getPullRequest();

    public abstract RemoteInfo getRefInfo();

    @NotNull
    public static Branch createRef(@NotNull HostedPullRequest pullRequest) {
        RemoteSpec parentRef = pullRequest.getSource();
        Branch ref = Branch.create("refs/pulls/" + parentRef.getRef().getName() + "/" + pullRequest.getId());
        return ref;
    }

    /**
     * Only the last path segment is read. refs/pulls/feature/x/42 splits into feature, x and 42
     * and gives 42. refs/pulls/42 has a single part and gives null. A last part that is not
     * numeric also gives null.
     */
    public static Long parsePullRequestId(@NotNull Branch branch) {
        Assertions.assertTrue(branch.getFullName().startsWith("refs/pulls/"));
        String[] parts = branch.getFullName().substring("refs/pulls/".length()).split("/");
        if (parts.length < 2) {
            return null;
        }
        try {
            return Long.valueOf(Long.parseLong(parts[parts.length - 1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
