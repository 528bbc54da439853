package norterex;

/** Where a row renderer draws: the window parts its details views are created in. */
public interface RenderContext {
}
