package norterex;

/**
 * The view state shared by the operations of one service hub, e.g. which panels are open.
 */
public final class ViewState {
}
