package norterex;

/**
 * Where hosted comments come from (the hosting repository they are read for); every comment keeps
 * the context it was parsed in.
 */
public interface CommentContext {
}
