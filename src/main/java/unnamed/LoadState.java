/*
 * Four named constants, each pairing a label with a numeric id from 0 to 3.
 */
package unnamed;

public class LoadState {
    public final String label;
    public final int id;
    static ModelCache handler;
    public static final LoadState LIVE = new LoadState("LIVE", 0);
    public static final LoadState RC = new LoadState("RC", 1);
    public static final LoadState WIP = new LoadState("WIP", 2);
    public static final LoadState BUILDLIVE = new LoadState("BUILDLIVE", 3);

    LoadState(String label, int id) {
        this.label = label;
        this.id = id;
    }
}
