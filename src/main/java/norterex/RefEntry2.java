package norterex;

public class RefEntry2 {
}
