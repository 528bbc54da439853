package norterex;

/**
 * A model that is its own dialog controller (see ModelBinding).
 */
public interface ModelController extends Controller {
}
