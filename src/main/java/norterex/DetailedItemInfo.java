package norterex;

import java.io.File;
import java.util.Date;

/**
 * Adds index, change, status, reference-pair and date details to the item view.
 */
public interface DetailedItemInfo extends Item, ItemInfo, FileTableRow {
   IndexEntry getDetails();

   IndexState getExtra();

   ConflictInfo getOptions();

   ChangeInfo getStats();

   ChangeType getStatsDetail();

   StatusType getSnapshot();

   RenamePair getRefPair();

   boolean isModified();

   boolean isIgnored();

   long getMillis();

   Date getDate();

   /** The store the row was read from; rows of one repository share it. */
   Object getKey();

   /** The path in the repository. */
   RepoPath getPath();

   File getFile();

   /** The path as shown in the tree. */
   RepoPath getEntry();

   ObjectType getKind();

   RepoNode getRepositoryPath();
}
