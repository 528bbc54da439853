package norterex;

/**
 * The date format comments are named with in menus and delete confirmations.
 */
public interface DeleteContext extends DetailOptions.DateSettings {
}
