package norterex;

/** Drag and drop state of the Log window: the graph panel that commits are dropped on. */
final class DndModel {
	GraphPanel target;
}
