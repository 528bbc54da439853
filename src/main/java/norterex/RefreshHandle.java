package norterex;

/**
 * A refresh session of one repository; close releases it.
 */
public interface RefreshHandle extends AutoCloseable {
	RefreshSource getSource();

	@Override
	void close();
}
