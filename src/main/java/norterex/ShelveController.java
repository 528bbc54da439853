package norterex;

public class ShelveController {
}
