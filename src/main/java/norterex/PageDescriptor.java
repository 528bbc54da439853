package norterex;

/**
 * The title and description shown above a provider page.
 */
public record PageDescriptor(String title, String description) {
}
