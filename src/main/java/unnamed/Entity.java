package unnamed;

public class Entity extends Mob {
}
