package norterex;

/** The fillers of a menu's named placeholders ("tools", "windows"). */
interface MenuTree {
	/** The filler of the placeholder, or null. */
	MenuConsumer get(String group);
}
