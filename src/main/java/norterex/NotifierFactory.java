package norterex;

/**
 * The UI-thread context of dialogs that belong to no window, e.g. during startup.
 */
public interface NotifierFactory extends EdtContext {
}
