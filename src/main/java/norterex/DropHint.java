package norterex;

/** Text a table shows beside the drop position while dragging. */
interface DropHint {
	String getText();
}
