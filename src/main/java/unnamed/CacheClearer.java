/*
 * Releases a set of static lookup tables by nulling them. As a ScriptListener, it queues a
 * ClickEvent built from the secondary arguments of the script's text field.
 */
package unnamed;

final class CacheClearer implements ScriptListener {

    static int[] sceneIndices;

    public static int[] regionIndices;

    static ValueTable cacheRequest;

    public static void clearCaches(byte opaque) {
        SpriteRegistry.palettes = null;
        HitTester.tileCosts = null;
        ResourceWidths.indexes = null;
        ResourceHeights.heights = null;
        regionIndices = null;
        FlagAttribute.bytePages = (byte[][]) null;
    }

    final ScriptState scriptState;

    @Override
    public void sendCacheRequest(int opaque) {
        // Nothing is queued when either the script state or its secondary arguments are null.
        // getTextField is called twice, once to test and once to read.
        if (null != scriptState && scriptState.getTextField(1627184366).secondaryArgs != null) {
            ClickEvent clickEvent = new ClickEvent();
            clickEvent.setListener(scriptState, 1764779551);
            clickEvent.setArgs(scriptState.getTextField(-201132267).secondaryArgs, 710868309);
            client.eventQueue.addLast(clickEvent);
        }
    }

    CacheClearer(ScriptState scriptState) {
        this.scriptState = scriptState;
    }
}
