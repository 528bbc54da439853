package norterex;

/** Runs the Log window's actions for the menu handlers, in the window's context. */
interface ActionDelegate {
	void run(ActionBase action);
}
