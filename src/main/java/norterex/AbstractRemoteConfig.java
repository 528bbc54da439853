/*
 * Base for remote account settings that keeps a name and an upstream-remote flag and persists them
 * under the keys "name" and "createUpstreamRemote"; the id and settings object are left to
 * subclasses.
 */
package norterex;

public abstract class AbstractRemoteConfig extends ConfigNode implements RemoteConfig {
   private String name;
   private boolean createUpstreamRemote;

   protected AbstractRemoteConfig(ConfigOwner owner) {
      // Java requires the super call first, so ConfigNode receives the owner before this
      // constructor checks it for null.
      super(owner);
      if(owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
   }

   @Override
   public final String getName() {
      return this.name;
   }

   @Override
   public final void setName(String name) {
      this.name = name;
   }

   public final boolean isCreateUpstreamRemote2() {
      return this.createUpstreamRemote;
   }

   public final void setCreateUpstreamRemote(boolean createUpstreamRemote) {
      this.createUpstreamRemote = createUpstreamRemote;
   }

   @Override
   public void writeSettings(SettingsWriter writer) {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         writer.writeString("name", this.name);
         writer.writeBoolean("createUpstreamRemote", this.createUpstreamRemote);
      }
   }

   @Override
   public void readSettings(SettingsReader reader) throws SettingsException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Each current value serves as the default, so a key missing from the stored settings
         // leaves that field unchanged.
         this.name = reader.readString("name", this.name);
         this.createUpstreamRemote = reader.readBoolean("createUpstreamRemote", this.createUpstreamRemote);
      }
   }
}
