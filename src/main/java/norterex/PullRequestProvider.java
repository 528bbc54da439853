/*
 * Describes a pull request source: its title, its kind, and when it applies.
 */
package norterex;

public interface PullRequestProvider {
    String getTitle();

    boolean isConfigured(BranchEntry branchEntry, GitContext gitContext);

    boolean accepts(RefsSnapshot commitIndex3);

    ProviderKind getKind();
}
