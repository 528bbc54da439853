package norterex;

/**
 * The root of a menu tree toolbars are resolved from.
 */
public interface MenuRoot {
}
