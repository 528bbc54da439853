/*
 * A file-table row for one path: the shared paths and store plus index details, either change
 * stats or a status snapshot, an optional rename pair, flags and two times. The constructor
 * enforces that exactly one of stats and snapshot is set and that a rename pair matches the row's
 * path. sameAs decides whether two rows hold the same data, and the row getters derive kind, date
 * and file from these fields.
 */
package norterex;

import java.io.File;
import java.util.Date;

final class ItemInfoImpl extends AbstractItemInfo implements DetailedItemInfo {
   private final IndexEntry details;
   private final ChangeInfo stats;
   private final StatusType snapshot;
   private final RenamePair refPair;
   private final String name;
   private final boolean modified;
   private final boolean ignored;
   private final long timestamp;
   private final long dateMillis;

   /**
    * Null-tolerant: two nulls match. Stores are compared by id, not identity, and the modified and
    * ignored flags are not compared, so rows differing only in those flags are sameAs.
    */
   public static boolean sameAs(ItemInfoImpl a, ItemInfoImpl b) {
      if (a == null) {
         return b == null;
      } else if (b == null) {
         return false;
      } else if (!Objects2.equal(a.getPrimaryRef(), b.getPrimaryRef())) {
         return false;
      } else if (!Objects2.equal(a.getStore().getId(), b.getStore().getId())) {
         return false;
      } else if (!Objects2.equal(a.getOrigin(), b.getOrigin())) {
         return false;
      } else if (!Objects2.equal(a.getResolvedRef(), b.getResolvedRef())) {
         return false;
      } else if (!IndexEntry.same(a.details, b.details)) {
         return false;
      } else if (!ChangeInfo.same(a.stats, b.stats)) {
         return false;
      } else if (!Objects2.equal(a.snapshot, b.snapshot)) {
         return false;
      } else if (!Objects2.equal(a.refPair, b.refPair)) {
         return false;
      } else if (!Objects2.equal(a.name, b.name)) {
         return false;
      } else if (a.timestamp != b.timestamp) {
         return false;
      } else {
         return a.dateMillis == b.dateMillis;
      }
   }

   public ItemInfoImpl(RepoPath origin, RepoPath primaryRef, RepoPath rawRefItem, Store store, IndexEntry details, ChangeInfo stats, StatusType snapshot, RenamePair refPair, String label, boolean modified, boolean ignored, long timestamp, long dateMillis) {
      super(origin, primaryRef, rawRefItem, label, store);
      // exactly one of stats and snapshot must be given
      if (!((stats != null) ^ (snapshot != null))) {
         // The message lists both values, for example "<null>,<null>" when neither is given.
         throw new IllegalItemException((stats != null ? String.valueOf(stats.getType()) : "<null>") + "," + (snapshot != null ? String.valueOf(snapshot) : "<null>"));
      } else {
         // The rename pair must name this row's path joined to the store id: as its first path
         // when recursive, as its second otherwise.
         Assertions.check(refPair == null || refPair.isRecursive() && RepoPath.join(store.getId(), primaryRef).equals(refPair.getFirst()) || !refPair.isRecursive() && RepoPath.join(store.getId(), primaryRef).equals(refPair.getSecond()));
         this.details = details;
         this.stats = stats;
         this.snapshot = snapshot;
         // label is kept both in the base class and here as name, which sameAs compares.
         this.name = label;
         this.modified = modified;
         this.ignored = ignored;
         this.refPair = refPair;
         this.timestamp = timestamp;
         this.dateMillis = dateMillis;
      }
   }

   public boolean isMerge() {
      return false;
   }

   public boolean isModified() {
      return this.modified;
   }

   public boolean isIgnored() {
      return this.ignored;
   }

   public long getMillis() {
      return this.timestamp;
   }

   public Date getDate() {
      // Zero or a negative value means no date and yields null.
      return this.dateMillis > 0L ? new Date(this.dateMillis) : null;
   }

   public IndexEntry getDetails() {
      return this.details;
   }

   public IndexState getExtra() {
      return this.details != null ? this.details.getState() : null;
   }

   public ConflictInfo getOptions() {
      return this.details != null ? this.details.getConflict() : null;
   }

   public ChangeInfo getStats() {
      return this.stats;
   }

   public ChangeType getStatsDetail() {
      return this.stats != null ? this.stats.getType() : null;
   }

   public StatusType getSnapshot() {
      return this.snapshot;
   }

   public RenamePair getRefPair() {
      return this.refPair;
   }

   public Object getKey() {
      return this.getStore();
   }

   public RepoPath getPath() {
      return this.getPrimaryRef();
   }

   public File getFile() {
      // Resolves primaryRef's OS form against the node's root, building a new File each call.
      return new File(this.getNode().getRoot(), this.getPrimaryRef().getOsPath());
   }

   public RepoPath getEntry() {
      return this.getOrigin();
   }

   /** Nested roots and their states mark a submodule row; every other row is a file. */
   public ObjectType getKind() {
      // With stats set, snapshot is null by the constructor rule, so only the change type decides;
      // a snapshot-only row with UNINITIALIZED is a SUBMODULE.
      ChangeType type = this.getStatsDetail();
      return type == ChangeType.NESTED_ROOT || type == ChangeType.URL_MISMATCH || this.snapshot == StatusType.NESTED_ROOT || this.snapshot == StatusType.URL_MISMATCH || this.snapshot == StatusType.UNINITIALIZED ? ObjectType.SUBMODULE : ObjectType.FILE;
   }

   public RepoNode getRepositoryPath() {
      return this.getNode();
   }
}
