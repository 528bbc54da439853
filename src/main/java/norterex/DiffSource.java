package norterex;

/** The file a diff side is written back to. */
public interface DiffSource extends FileLocation {
}
