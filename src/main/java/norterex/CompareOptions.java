/*
 * Diff view settings that add a working-tree comparison flag and turn the stored diff options into
 * a JGit line comparator, a context-line count and matching git command-line arguments.
 * getComparator and getGitArguments read the same "ignoreWhitespace" and "ignoreLineEndings"
 * options, so both paths follow the same choices. writeSettings and readSettings handle the base
 * settings first, then "compareWithWorkingTree".
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;

public final class CompareOptions extends ViewSettings implements WorkingTreeCompareSetting {
   /** Lines equal but for a CR before their end. */
   private static final RawTextComparator IGNORE_LINE_ENDINGS = new RawTextComparator() {
      @Override
      public boolean equals(RawText a, int ai, RawText b, int bi) {
         return a.getString(ai).replaceFirst("\r$", "").equals(b.getString(bi).replaceFirst("\r$", ""));
      }

      @Override
      protected int hashRegion(byte[] raw, int ptr, int end) {
         while (end > ptr && (raw[end - 1] == '\n' || raw[end - 1] == '\r')) {
            end--;
         }
         return new String(raw, ptr, end - ptr, java.nio.charset.StandardCharsets.ISO_8859_1).hashCode();
      }
   };
   private boolean compareWithWorkingTree;

   @Override
   public boolean isCompareWithWorkingTree() {
      return this.compareWithWorkingTree;
   }

   public void setCompareWithWorkingTree(boolean compareWithWorkingTree) {
      this.compareWithWorkingTree = compareWithWorkingTree;
   }

   /** How lines are compared: as the diff options "ignoreWhitespace" and "ignoreLineEndings" say. */
   public RawTextComparator getComparator() {
      // Whitespace wins when both flags are set: ignoreWhitespace true gives WS_IGNORE_ALL
      // whatever ignoreLineEndings says.
      return getBoolean("ignoreWhitespace", false) ? RawTextComparator.WS_IGNORE_ALL : getBoolean("ignoreLineEndings", false) ? IGNORE_LINE_ENDINGS : RawTextComparator.DEFAULT;
   }

   /** The unchanged lines shown around a change (diff option "contextLines"). */
   public int getContextLines() {
      // A stored value that is not an integer throws NumberFormatException.
      return Integer.parseInt(getString("contextLines", "3"));
   }

   /** The diff options as arguments of git diff and git show. */
   public List<String> getGitArguments() {
      // Example: contextLines "5" with both flags on yields -U5, --ignore-all-space,
      // --ignore-cr-at-eol; the list is mutable so callers can append more arguments.
      List<String> arguments = new ArrayList<>(List.of("-U" + getContextLines()));
      if (getBoolean("ignoreWhitespace", false)) {
         arguments.add("--ignore-all-space");
      }
      if (getBoolean("ignoreLineEndings", false)) {
         arguments.add("--ignore-cr-at-eol");
      }
      return arguments;
   }

   @Override
   public void writeSettings(SettingsWriter writer) throws SettingsException {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         super.writeSettings(writer);
         writer.writeBoolean("compareWithWorkingTree", this.compareWithWorkingTree);
      }
   }

   @Override
   public void readSettings(SettingsReader reader) throws SettingsException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         super.readSettings(reader);
         // The current value is the default when the key is missing.
         this.compareWithWorkingTree = reader.readBoolean("compareWithWorkingTree", this.compareWithWorkingTree);
      }
   }
}
