package unnamed;

public class PendingEvent extends Renderable {
}
