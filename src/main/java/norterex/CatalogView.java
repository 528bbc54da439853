package norterex;

/**
 * A view of the targets of a catalog.
 */
public interface CatalogView {
}
