package norterex;

/** A known credential as the Authentication page lists it. */
public interface Credential {
	String getType();

	String getLocation();

	String getDetails();
}
