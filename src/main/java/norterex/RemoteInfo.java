/*
 * Read-only view of a remote: its name and URL as strings.
 */
package norterex;

public interface RemoteInfo {
   String getName();

   String getUrl();
}
