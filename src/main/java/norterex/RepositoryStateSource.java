package norterex;

/**
 * Supplies the filters for the HEAD and working tree states of the repository.
 */
public interface RepositoryStateSource {
   ContentFilter getHeadFilter();

   ContentFilter getWorkFilter();
}
