package norterex;

import java.util.Date;

/**
 * Adds index, change, status, reference-pair and date details to the item view.
 */
public interface DetailedItemInfo extends Item, ItemInfo, DatedItem2 {
   IndexEntry getDetails();

   IndexState getExtra();

   ConflictInfo getOptions();

   ChangeInfo getStats();

   ChangeType getStatsDetail();

   StatusType getSnapshot();

   RefPair2 getRefPair();

   boolean isModified();

   boolean isIgnored();

   long getMillis();

   Date getDate();
}
