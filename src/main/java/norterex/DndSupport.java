package norterex;

/** Makes a graph panel the drop target of a drag and drop model. */
final class DndSupport {
	static void install(DndModel model, GraphPanel panel) {
		model.target = panel;
	}
}
