package unnamed;

/**
 * Static fields only. current is null before the first response.
 */
public class PendingRequest {
    /** The request whose response is being read, or null between responses. */
    static FileRequest current;
    static int cameraTargetZ;
}
