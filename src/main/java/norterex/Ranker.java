package norterex;

/**
 * Ranks graph nodes for lane placement: a lower number ranks higher, null means unranked.
 */
public interface Ranker extends LayoutSettings {
	Integer rank(Object value);

	/** The rank of a node that rank left unranked. */
	Integer rankFallback(Object value);
}
