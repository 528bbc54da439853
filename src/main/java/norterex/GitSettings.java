package norterex;

public class GitSettings {
}
