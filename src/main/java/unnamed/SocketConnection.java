/*
 * Wraps a connected Socket in buffered input and output and forwards every read, availability
 * check and write to them.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public class SocketConnection extends StreamConnection {

  /**
   * Sets a 30-second read timeout, disables Nagle's algorithm and asks for 64 KiB socket buffers;
   * rcvBufferSize and sndBufferSize size the wrapper buffers instead.
   */
  public SocketConnection(Socket socket, int rcvBufferSize, int sndBufferSize) throws IOException {
     this.socket = socket;
     this.socket.setSoTimeout(30000);
     this.socket.setTcpNoDelay(true);
     this.socket.setReceiveBufferSize(65536);
     this.socket.setSendBufferSize(65536);
     this.input = new BufferedInput(this.socket.getInputStream(), rcvBufferSize);
     this.output = new BufferedOutput(this.socket.getOutputStream(), sndBufferSize);
  }

  /**
   * Closes the connection when the garbage collector finalizes this object.
   */
  @Override
  protected void finalize() {
     this.close((byte)2);
  }

  @Override
  public int bytesAvailable(byte dummy) throws IOException {
     return this.input.available(-2130271953);
  }

  @Override
  public int readByte(int dummy) throws IOException {
     return this.input.readByte((byte)-114);
  }

  @Override
  public boolean isAvailable(int length, int dummy) throws IOException {
     return this.input.isAvailable(length, 2119015398);
  }

  @Override
  public void write(byte[] bytes, int off, int bytesToWrite, short dummy) throws IOException {
     this.output.write(bytes, off, bytesToWrite, (byte)9);
  }

  @Override
  public int readBlock(byte[] bytes, int off, int bytesToRead, int dummy) throws IOException {
     return this.input.readBlock(bytes, off, bytesToRead, 583878445);
  }

  @Override
  public void close(byte dummy) {
     this.output.close(1275592504);

     try {
        this.socket.close();
     } catch (IOException e) {
     }

     this.input.close((short)-3422);
  }

  Socket socket;
  BufferedInput input;
  BufferedOutput output;
}
