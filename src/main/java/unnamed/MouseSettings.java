package unnamed;

/**
 * Only a holder for the static flag below.
 */
public class MouseSettings {
    /**
     * When false, button 4 counts as a primary press too.
     */
    static boolean separateRightClick;
}
