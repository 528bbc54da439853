package norterex;

/** How editors show text. */
public final class EditorSettings {
}
