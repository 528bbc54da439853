package norterex;

/**
 * What an update product's handler works for (the licence).
 */
public interface HandlerContext {
}
