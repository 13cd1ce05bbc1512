/*
 * Pumps up to two sound systems each time it runs as a Runnable, reporting any exception to the
 * error reporter. It also holds static helpers that set a client key flag and write the client
 * settings to a file.
 */
package unnamed;

public class ConnectionPoller implements Runnable {
    static Sprite renderer;
    static SoundSystem activeTrack;
    /**
     * Volatile so that slots set from another thread are seen by run.
     */
    volatile SoundSystem[] pollers;

    static void handleKeyFlag(final int keyFlag) {
        if (1 == client.keyFlagState) {
            client.keyFlagSet = true;
        }
    }

    @Override
    public void run() {
        try {
            // Both slots are checked on every run, and an empty slot is skipped.
            for (int pollerIndex = 0; pollerIndex < 2; ++pollerIndex) {
                final SoundSystem activePoller = this.pollers[pollerIndex];
                if (activePoller != null) {
                    activePoller.pump(-1435721898);
                }
            }
        }
        catch (Exception exception) {
            SceneUtil.reportError(null, exception, (byte)(-76));
        }
    }

    ConnectionPoller() {
        this.pollers = new SoundSystem[2];
    }

    static void sendMessage(final int unused) {
        FileStore file = null;
        try {
            file = Loader.open("", StorageConfig.current.location, true, (byte)42);
            final PacketBuffer buffer = ClientUi.settings.toBytes(1661663667);
            file.write(buffer.data, 0, buffer.position, -1935125679);
        }
        catch (Exception ex) {}
        // Close has its own try, so a file that opened is still closed after a failed write;
        // errors in either step are dropped.
        try {
            if (null != file) {
                file.closeFile(true, (byte)10);
            }
        }
        catch (Exception ex2) {}
    }
}
