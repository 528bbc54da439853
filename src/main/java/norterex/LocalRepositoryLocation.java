package norterex;

/** A repository on local disk, whose working tree files can be read directly. */
public interface LocalRepositoryLocation extends ContentKey {
}
