/*
 * Exposes an OpenFilesSettings instance, which holds the limit on how many files open at once.
 */
package norterex;

public interface EditorOptionsProvider {
	OpenFilesSettings getFileOpenSettings();
}
