package norterex;

/** Marks a provider that views consult for extra data about commits. */
public interface BaseProvider {
}
