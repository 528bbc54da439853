package norterex;

/** A tab of the branch and tag browser. */
interface BrowserTab extends ListItem {
}
