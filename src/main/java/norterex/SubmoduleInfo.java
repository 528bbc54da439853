/*
 * Value holder built directly or from a LogEntry, keeping a path, two commits, two lists, an
 * optional base commit, an object kind, a change type and an optional message. The constructor
 * asserts that a non-empty entries list has the base commit among its paths; getPaths,
 * hasPendingChanges and isClean all derive their answers by scanning entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleInfo {
   private final RepoPath name;
   private final Commit head;
   private final List modules;
   private final List entries;
   private final Commit baseCommit;
   private final ObjectType kind;
   private final ChangeType status;
   private final String message;
   private final Commit currentCommit;

   @NotNull
   public static SubmoduleInfo fromSource(@NotNull LogEntry source) {
      if (source == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Arguments go by position: getCommit becomes name, getNewPath head, getChangedFiles
         // modules, getPath currentCommit, getEntries entries and getOldPath baseCommit.
         return new SubmoduleInfo(source.getCommit(), source.getNewPath(), source.getChangedFiles(), source.getPath(), source.getEntries(), source.getOldPath(), source.getKind(), source.getChangeType(), source.getLabel());
      }
   }

   public SubmoduleInfo(@NotNull RepoPath name, @NotNull Commit head, @NotNull List modules, @NotNull Commit currentCommit, @NotNull List entries, Commit baseCommit, @NotNull ObjectType kind, @NotNull ChangeType status, String message) {
      // Parameters 5 (base commit) and 8 (message) may be null; every other argument is checked in
      // order.
      if (name == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (head == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (modules == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (currentCommit == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (entries == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (kind == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else if (status == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      } else {
         // The lists are stored by reference, so later changes by the caller show through the
         // getters' read-only views.
         this.currentCommit = currentCommit;
         this.name = name;
         this.head = head;
         this.modules = modules;
         this.entries = entries;
         this.baseCommit = baseCommit;
         this.kind = kind;
         this.status = status;
         this.message = message;
         // Runs after entries is assigned because getPaths reads it; example: entries with paths
         // p1 and p2 need a base commit equal to p1 or p2.
         Assertions.assertTrue(entries.isEmpty() || this.getPaths().contains(baseCommit));
      }
   }

   @Override
   public String toString() {
      // Prints only the name's path string.
      return this.name.getPathString();
   }

   @NotNull
   public RepoPath getName() {
      RepoPath result = this.name;
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   public Commit getHead() {
      Commit result = this.head;
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   public List getModules() {
      // Callers get a read-only view; it still reflects changes made to the underlying list.
      List result = Collections.unmodifiableList(this.modules);
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   public Commit getCurrentCommit() {
      Commit result = this.currentCommit;
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   @NotNull
   public List getEntries() {
      List result = Collections.unmodifiableList(this.entries);
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   public Commit getBaseCommit() {
      return this.baseCommit;
   }

   @NotNull
   public ObjectType getKind() {
      ObjectType result = this.kind;
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }

   public List getPaths() {
      // Builds a new mutable list on each call, in entry order; each entry must be a ChangedFile.
      List paths = new ArrayList<>();

      for (ChangedFile file : (List<ChangedFile>) this.entries) {
         paths.add(file.getPath());
      }

      return paths;
   }

   public ChangeType getStatus() {
      return this.status;
   }

   public boolean isDeleted() {
      // Only DELETED counts; status is never null after construction.
      return this.status == ChangeType.DELETED;
   }

   public String getMessage() {
      return this.message;
   }

   public boolean hasPendingChanges() {
      List files = this.getEntries();
      if (files.isEmpty()) {
         return false;
      } else {
         for (ChangedFile file : (List<ChangedFile>) files) {
            ChangeType fileStatus = file.getStatus();
            // A missing status counts as pending, as does any status other than UNCHANGED;
            // example: statuses UNCHANGED then ADDED return true at the second entry.
            if (fileStatus == null || fileStatus != ChangeType.UNCHANGED) {
               return true;
            }
         }

         return false;
      }
   }

   public boolean isClean() {
      List files = this.getEntries();
      if (files.isEmpty()) {
         return true;
      } else {
         for (ChangedFile file : (List<ChangedFile>) files) {
            // Only MODIFIED entries make this false, so entries that are all ADDED are clean yet
            // also count as pending changes.
            if (file.getStatus() == ChangeType.MODIFIED) {
               return false;
            }
         }

         return true;
      }
   }
}
