package norterex;

public class RemoteId {
}
