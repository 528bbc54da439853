package norterex;

/** An entry of an options panel's list. */
public interface ListItem extends ContentItem {
}
