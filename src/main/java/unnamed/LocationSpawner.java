package unnamed;

public class LocationSpawner {
}
