package norterex;

/** Accepts or rejects objects, e.g. the entries a refresh looks at. */
public interface Filter<T> {
	/** Accepts everything. */
	Filter<Object> ALL = object -> true;

	boolean isSatisfiedBy(T object);
}
