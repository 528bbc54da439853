package norterex;

/** An input editor whose value changed; editors implement it to report themselves to listeners. */
public interface EditorEvent {
}
