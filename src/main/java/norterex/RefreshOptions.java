/*
 * Settings for one refresh: an on/off flag and the ScanMode.
 */
package norterex;

public interface RefreshOptions {
   boolean isEnabled();

   ScanMode getMode();
}
