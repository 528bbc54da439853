package norterex;

/**
 * An item that knows its kind.
 */
public interface ItemTypeInfo {
	ItemKind getKind();
}
