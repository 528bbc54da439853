package norterex;

/**
 * The commit list of a repository window.
 */
public interface CommitListModel {
}
