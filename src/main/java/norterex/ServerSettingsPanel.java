package norterex;

/**
 * A settings panel for the servers (remotes) of a repository; its controls follow the values of
 * its editors.
 */
interface ServerSettingsPanel {
    /** Recomputes the enabled state and contents of the controls from the current editor values. */
    void updateControls();
}
