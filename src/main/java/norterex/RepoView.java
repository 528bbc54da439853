/*
 * Read access to one repository's log state: refs, commits, graph nodes, selection and flags. Its
 * one default method derives a load error from the location's repository state.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RepoView extends LaneLimit {

    List getListItems();

    TrackerView getTracker();

    RefsSnapshot getOptions();

    Commit getHead();

    Commit getSelected();

    Commit getAnchor();

    Branch getRefState();

    Set getRefs();

    Map getRefMap();

    HeadState getHeadState();

    List getCommits();

    Collection getCommitCollection();

    List getCollected();

    LogCommitNode findEntry(Commit commit);

    LogCommitNode getRootEntry();

    BranchEntry getLocation();

    CommitHandler getHandler();

    Set getBranchSet();

    boolean getRecursive();

    boolean getBare();

    boolean getQuick();

    boolean getShallow();

    Extras getExtras();

    BranchRelations getEventBus();

    /** Why the repository can't be logged (a state other than normal or merging), or null. */
    default String getLoadError() {
        RepoState state = getLocation().getRepoState();
        // Any state other than NORMAL or MERGING gives a message with that state's name in quotes.
        return state == RepoState.NORMAL || state == RepoState.MERGING ? null : "The repository is in '" + state + "' state.";
    }

}
