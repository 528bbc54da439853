package norterex;

public class RebaseListener {
}
