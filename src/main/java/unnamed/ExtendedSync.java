package unnamed;

public class ExtendedSync {
}
