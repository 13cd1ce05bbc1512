// Stand-in for a sound device (these machines have none; not part of the client): a Java Sound
// mixer that Java Sound finds through its own provider lookup (stubs/META-INF/services, on the
// class path the README's start gives). Its lines play what is written to them at their format's
// real rate, mixed into one WAV file named by the system property sound.wav; without that setting
// it offers no mixer, and the machine stays without a device.
package sound;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public final class WavDevice extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("WAV file", "stand-in", "Plays into the WAV file named by sound.wav", "1") {
    };
    static Device device;

    @Override
    public Mixer.Info[] getMixerInfo() {
        return System.getProperty("sound.wav") == null ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
    }

    @Override
    public synchronized Mixer getMixer(Mixer.Info info) {
        if (this.getMixerInfo().length == 0 || info != null && info != INFO) {
            throw new IllegalArgumentException("no such mixer: " + info);
        }
        if (device == null) {
            device = new Device(System.getProperty("sound.wav"));
        }
        return device;
    }

    /** 16-bit signed little-endian PCM, mono or stereo, at any rate. */
    static boolean supported(AudioFormat format) {
        return format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED) && format.getSampleSizeInBits() == 16 && !format.isBigEndian()
                && (format.getChannels() == 1 || format.getChannels() == 2) && format.getSampleRate() > 0;
    }

    /**
     * The mixer: from the first line opened, a clock takes each running line's frames at the
     * rate of that line's format (silence where a line has none ready) and appends their sum to
     * the WAV file, which always holds a valid header.
     */
    /** The device's mixer and lines have no controls. */
    interface NoControls extends javax.sound.sampled.Line {
        @Override
        default Control[] getControls() {
            return new Control[0];
        }

        @Override
        default boolean isControlSupported(Control.Type control) {
            return false;
        }

        @Override
        default Control getControl(Control.Type control) {
            throw new IllegalArgumentException("no controls");
        }
    }

    static final class Device implements Mixer, NoControls {
        final String path;
        final List<Output> lines = new ArrayList<>();
        AudioFormat format;
        RandomAccessFile file;
        long started;
        long frames;
        ScheduledExecutorService clock;
        boolean opened;

        Device(String path) {
            this.path = path;
        }

        synchronized void opened(Output line) throws LineUnavailableException {
            if (this.format == null) {
                try {
                    this.file = new RandomAccessFile(this.path, "rw");
                    this.file.setLength(0);
                    this.format = line.format;
                    this.header();
                } catch (IOException e) {
                    throw (LineUnavailableException) new LineUnavailableException("cannot write " + this.path).initCause(e);
                }
                this.started = System.nanoTime();
                this.clock = Executors.newSingleThreadScheduledExecutor(task -> {
                    Thread thread = new Thread(task, "sound device");
                    thread.setDaemon(true);
                    return thread;
                });
                this.clock.scheduleAtFixedRate(this::play, 10, 10, TimeUnit.MILLISECONDS);
            }
            if (line.format.getSampleRate() != this.format.getSampleRate() || line.format.getChannels() != this.format.getChannels()) {
                throw new LineUnavailableException("the device plays " + this.format);
            }
            this.lines.add(line);
        }

        synchronized void closed(Output line) {
            this.lines.remove(line);
            this.notifyAll();
        }

        /** Plays the frames due since the last call. */
        synchronized void play() {
            long due = (long) ((System.nanoTime() - this.started) / 1e9 * this.format.getSampleRate()) - this.frames;
            if (due <= 0) {
                return;
            }
            int channels = this.format.getChannels();
            int[] mixed = new int[(int) due * channels];
            for (Output line : this.lines) {
                if (line.running) {
                    line.take(mixed);
                }
            }
            byte[] bytes = new byte[mixed.length * 2];
            for (int i = 0; i < mixed.length; ++i) {
                int sample = Math.max(-32768, Math.min(32767, mixed[i]));
                bytes[i * 2] = (byte) sample;
                bytes[i * 2 + 1] = (byte) (sample >> 8);
            }
            try {
                this.file.seek(this.file.length());
                this.file.write(bytes);
                this.frames += due;
                this.header();
            } catch (IOException e) {
                System.out.println("sound device: " + e);
                this.clock.shutdown();
            }
            this.notifyAll();
        }

        /** RIFF WAVE header of 16-bit PCM with the data written so far. */
        void header() throws IOException {
            int channels = this.format.getChannels();
            int rate = (int) this.format.getSampleRate();
            int data = (int) this.frames * channels * 2;
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(data);
            this.file.seek(0);
            this.file.write(header.array());
        }

        @Override
        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        @Override
        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] {new DataLine.Info(SourceDataLine.class, new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false))};
        }

        @Override
        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return this.isLineSupported(info) ? this.getSourceLineInfo() : new Line.Info[0];
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        @Override
        public boolean isLineSupported(Line.Info info) {
            if (!(info instanceof DataLine.Info data) || !info.getLineClass().isAssignableFrom(Output.class)) {
                return false;
            }
            for (AudioFormat format : data.getFormats()) {
                if (!supported(format)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Line getLine(Line.Info info) {
            if (!this.isLineSupported(info)) {
                throw new IllegalArgumentException("not supported: " + info);
            }
            DataLine.Info data = (DataLine.Info) info;
            AudioFormat[] formats = data.getFormats();
            return new Output(this, formats.length > 0 ? formats[0] : new AudioFormat(22050, 16, 1, true, false), data.getMaxBufferSize());
        }

        @Override
        public int getMaxLines(Line.Info info) {
            return this.isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        @Override
        public synchronized Line[] getSourceLines() {
            return this.lines.toArray(new Line[0]);
        }

        @Override
        public Line[] getTargetLines() {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("no synchronisation");
        }

        @Override
        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("no synchronisation");
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        @Override
        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        /** Its lines open and close on their own, the mixer open or not. */
        @Override
        public synchronized void open() {
            this.opened = true;
        }

        @Override
        public void close() {
            for (Line line : this.getSourceLines()) {
                line.close();
            }
            this.opened = false;
        }

        @Override
        public synchronized boolean isOpen() {
            return this.opened || !this.lines.isEmpty();
        }

        @Override
        public void addLineListener(LineListener listener) {
            // Java Sound's Line contract has addLineListener register the listener for the line's
            // status events, but this mixer throws for any listener, so callers can only listen on
            // its lines.
            throw new UnsupportedOperationException("the mixer sends no events");
        }

        @Override
        public void removeLineListener(LineListener listener) {
            throw new UnsupportedOperationException("the mixer sends no events");
        }
    }

    /** A source line: a ring buffer of bufferSize bytes that the device's clock empties. */
    static final class Output implements SourceDataLine, NoControls {
        final Device device;
        final List<LineListener> listeners = new ArrayList<>();
        AudioFormat format;
        int bufferSize;
        byte[] ring;
        int head;
        int queued;
        long played;
        boolean open;
        boolean running;

        Output(Device device, AudioFormat format, int bufferSize) {
            this.device = device;
            this.format = format;
            this.bufferSize = bufferSize;
        }

        /** Adds this line's next frames into mixed (interleaved ints); a short buffer leaves silence. */
        void take(int[] mixed) {
            int bytes = Math.min(this.queued, mixed.length * 2);
            bytes -= bytes % this.format.getFrameSize();
            for (int i = 0; i < bytes; i += 2) {
                int at = (this.head + i) % this.ring.length;
                mixed[i >> 1] += (short) (this.ring[at] & 0xff | this.ring[(at + 1) % this.ring.length] << 8);
            }
            this.head = (this.head + bytes) % this.ring.length;
            this.queued -= bytes;
            this.played += bytes / this.format.getFrameSize();
        }

        void event(LineEvent.Type type) {
            for (LineListener listener : new ArrayList<>(this.listeners)) {
                listener.update(new LineEvent(this, type, this.played));
            }
        }

        @Override
        public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
            if (!supported(format)) {
                throw new IllegalArgumentException("not supported: " + format);
            }
            synchronized (this.device) {
                if (this.open) {
                    return;
                }
                this.format = format;
                this.bufferSize = bufferSize > 0 ? bufferSize - bufferSize % format.getFrameSize() : (int) format.getSampleRate() / 2 * format.getFrameSize();
                this.ring = new byte[this.bufferSize];
                this.head = 0;
                this.queued = 0;
                this.device.opened(this);
                this.open = true;
            }
            this.event(LineEvent.Type.OPEN);
        }

        @Override
        public void open(AudioFormat format) throws LineUnavailableException {
            this.open(format, AudioSystem.NOT_SPECIFIED);
        }

        @Override
        public void open() throws LineUnavailableException {
            this.open(this.format, this.bufferSize);
        }

        @Override
        public void close() {
            synchronized (this.device) {
                if (!this.open) {
                    return;
                }
                this.open = false;
                this.running = false;
                this.device.closed(this);
            }
            this.event(LineEvent.Type.CLOSE);
        }

        /** Blocks while the buffer is full, as a device's line does; returns the bytes taken. */
        @Override
        public int write(byte[] bytes, int offset, int length) {
            // A length that is not a whole number of frames silently loses its partial frame here,
            // whereas Java Sound's SourceDataLine.write throws IllegalArgumentException for such a
            // length.
            length -= length % this.format.getFrameSize();
            int written = 0;
            synchronized (this.device) {
                while (written < length && this.open) {
                    int room = this.ring.length - this.queued;
                    if (room == 0) {
                        // With the buffer full on a line that is not running, write returns the
                        // bytes taken so far at once, whereas Java Sound's write keeps blocking
                        // until the line is stopped, closed, drained or flushed.
                        if (!this.running) {
                            break;
                        }
                        try {
                            this.device.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                        continue;
                    }
                    int count = Math.min(room, length - written);
                    for (int i = 0; i < count; ++i) {
                        this.ring[(this.head + this.queued + i) % this.ring.length] = bytes[offset + written + i];
                    }
                    this.queued += count;
                    written += count;
                }
            }
            return written;
        }

        @Override
        public void drain() {
            synchronized (this.device) {
                // A stopped line returns here at once, even with data still queued, whereas Java
                // Sound's drain on a stopped line that has queued data blocks until the line runs
                // and its queue is empty.
                while (this.open && this.running && this.queued > 0) {
                    try {
                        this.device.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        @Override
        public void flush() {
            synchronized (this.device) {
                // A write that is waiting on a full buffer is woken by this, takes the freed room
                // and goes on filling it, whereas Java Sound's flush makes a blocked write return
                // with the count written so far.
                this.queued = 0;
                this.device.notifyAll();
            }
        }

        @Override
        public void start() {
            synchronized (this.device) {
                this.running = this.open;
            }
            this.event(LineEvent.Type.START);
        }

        @Override
        public void stop() {
            synchronized (this.device) {
                this.running = false;
                this.device.notifyAll();
            }
            this.event(LineEvent.Type.STOP);
        }

        @Override
        public boolean isRunning() {
            return this.running;
        }

        @Override
        public boolean isActive() {
            return this.running;
        }

        @Override
        public AudioFormat getFormat() {
            return this.format;
        }

        @Override
        public int getBufferSize() {
            return this.bufferSize;
        }

        @Override
        public int available() {
            synchronized (this.device) {
                return this.open ? this.ring.length - this.queued : 0;
            }
        }

        @Override
        public int getFramePosition() {
            return (int) this.played;
        }

        @Override
        public long getLongFramePosition() {
            return this.played;
        }

        @Override
        public long getMicrosecondPosition() {
            return (long) (this.played * 1e6 / this.format.getSampleRate());
        }

        @Override
        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        @Override
        public Line.Info getLineInfo() {
            return new DataLine.Info(SourceDataLine.class, this.format, this.bufferSize);
        }

        @Override
        public boolean isOpen() {
            return this.open;
        }

        @Override
        public void addLineListener(LineListener listener) {
            this.listeners.add(listener);
        }

        @Override
        public void removeLineListener(LineListener listener) {
            this.listeners.remove(listener);
        }
    }
}
