package norterex;

/**
 * Persistable remote configuration with an id, an editable name and an upstream flag.
 */
public interface RemoteConfig extends Settings {
   String getId();

   String getName();

   void setName(String name);

   boolean isCreateUpstreamRemote();

   ConfigStore getSettings();
}
