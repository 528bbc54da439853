/*
 * Gives access to the per-root settings map.
 */
package norterex;

public interface RootSettingsHolder
{
    public abstract RootSettingsMap getRootSettingsSet();
}
