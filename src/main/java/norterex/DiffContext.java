package norterex;

/** The file a shown diff belongs to. */
public interface DiffContext extends DiffSource {
}
