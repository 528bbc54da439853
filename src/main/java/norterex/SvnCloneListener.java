/*
 * Callbacks through which the SVN tasks report fetched revisions, a created clone repository and
 * the local branches found in a directory.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;

public interface SvnCloneListener {
    void onRevisionsFetched(UrlBuilder url, Collection<SvnRevision> revisions);

    void onRepositoryCreated(CloneRepository repository);

    void onDirectoryScanned(File dir, List<ResolvedRef> branches);
}
