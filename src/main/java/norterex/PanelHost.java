package norterex;

/** The window a diff panel lives in; its actions run in this context. */
public interface PanelHost extends ActionContext {
}
