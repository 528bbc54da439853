package norterex;

/** The actions a context menu takes its items from, by id. */
public interface MenuContext extends ActionMap {
}
