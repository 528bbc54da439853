package norterex;

/** A repository that has a display name. */
public interface NamedRepository {
	String getName();
}
