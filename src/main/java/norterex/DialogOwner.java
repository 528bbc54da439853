package norterex;

/**
 * The window that owns a dialog and the thread it runs on.
 */
public interface DialogOwner extends EdtContext {
}
