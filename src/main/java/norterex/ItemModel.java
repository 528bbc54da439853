package norterex;

/** The items an options panel's model lists. */
public interface ItemModel {
}
