/*
 * A callback that receives a list of pull request entries as they are loaded.
 */
package norterex;

import java.util.List;

public interface PullRequestListener {
    void onPullRequests(List list);
}
