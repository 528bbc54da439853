/*
 * Immutable pair of a name and a long version number, both returned exactly as passed to the
 * constructor.
 */
package norterex;

public class VersionedName {
   private final long version;
   private final String name;

   public VersionedName(String name, long version) {
      this.name = name;
      this.version = version;
   }

   public String getName() {
      return this.name;
   }

   public long getVersion() {
      return this.version;
   }
}
