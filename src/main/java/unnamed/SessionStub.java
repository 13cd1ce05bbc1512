/*
 * Implements SSLSession over a TlsSocket: only getPeerCertificates returns real data, taken from
 * that socket, while the rest throw UnsupportedOperationException or return 0 or null. Static
 * helpers share the class without using that state: decodeEntityUpdates reads a bit-packed player
 * update and rebuilds the client's player list, runGameOpcode serves one script opcode through the
 * shared script stacks, drawThickLine fills a wide line as two triangles, and resetCamera draws
 * title backgrounds. The remaining helpers read client.cycle, look up a cache entry or compute an
 * offset.
 */
package unnamed;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.X509Certificate;

class SessionStub implements SSLSession {

   /**
    * The socket whose peerCertificates array is handed back by getPeerCertificates.
    */
   final TlsSocket outer;


   public void putValue(String name, Object value) {
      throw new UnsupportedOperationException();
   }

   public int getApplicationBufferSize() {
      return 0;
   }

   /**
    * The player list is rebuilt in place in client.playerIndices: playerCount restarts at zero and
    * each kept player is written at a position no later than the one being read, so no unread
    * index is overwritten.
    */
   final static void decodeEntityUpdates(PacketBuffer2 buffer, int unused) {
      buffer.startBitAccess(819174170);
      // Eight bits cap the count at 255; it says how many players from the previous list are still
      // described.
      int updateCount = buffer.readBits(8, -1592830742);
      int index;
      // entries past the new count are queued for removal
      if(updateCount < client.playerCount) {
         // For example with 5 listed players and a count of 3, the indices at positions 3 and 4 go
         // to removedIndices.
         for(index = updateCount; index < client.playerCount; ++index) {
            client.removedIndices[++client.removedCount - 1] = client.playerIndices[index];
         }
      }

      // A count above the current list cannot be matched to known players; the throw happens
      // before any list has changed.
      if(updateCount > client.playerCount) {
         throw new RuntimeException("");
      } else {
         client.playerCount = 0;

         for(index = 0; index < updateCount; ++index) {
            int playerIndex = client.playerIndices[index];
            Player player = client.players[playerIndex];
            // A zero bit means no change: the player is kept and stamped with the current cycle,
            // and no more bits are read for it.
            if(buffer.readBits(1, -1856779407) == 0) {
               client.playerIndices[++client.playerCount - 1] = playerIndex;
               player.lastSequence = client.cycle;
            } else {
               // 0: flagged update, 1: one step, 2: one or two steps, 3: removal
               int updateType = buffer.readBits(2, 1206977029);
               int updateMask;
               if(updateType == 0) {
                  client.playerIndices[++client.playerCount - 1] = playerIndex;
                  player.lastSequence = client.cycle;
                  // Kept in place but queued in pendingUpdateIndices; no further bits are read for
                  // this player here.
                  client.pendingUpdateIndices[++client.pendingUpdateCount - 1] = playerIndex;
               } else {
                  int XChange;
                  int YChange;
                  if(updateType == 1) {
                     client.playerIndices[++client.playerCount - 1] = playerIndex;
                     player.lastSequence = client.cycle;
                     // A 3-bit value (0..7) becomes one NORMAL-speed waypoint, then one bit
                     // decides whether the player is also queued for a pending update.
                     XChange = buffer.readBits(3, -125848336);
                     player.addWaypoint(XChange, MovementSpeed.NORMAL, -565213758);
                     YChange = buffer.readBits(1, -77156428);
                     if(YChange == 1) {
                        client.pendingUpdateIndices[++client.pendingUpdateCount - 1] = playerIndex;
                     }
                  } else {
                     int XChange1;
                     int Z;
                     int secondDirection;
                     if(updateType == 2) {
                        client.playerIndices[++client.playerCount - 1] = playerIndex;
                        player.lastSequence = client.cycle;
                        XChange1 = buffer.readBits(1, 833203854);
                        // A set bit means two 3-bit values queued as FAST waypoints; otherwise one
                        // 3-bit value is queued as a SLOW waypoint.
                        if(XChange1 == 1) {
                           Z = buffer.readBits(3, -829319805);
                           player.addWaypoint(Z, MovementSpeed.FAST, -565213758);
                           secondDirection = buffer.readBits(3, -2094423497);
                           player.addWaypoint(secondDirection, MovementSpeed.FAST, -565213758);
                        } else {
                           updateMask = buffer.readBits(3, -1450074611);
                           player.addWaypoint(updateMask, MovementSpeed.SLOW, -565213758);
                        }

                        updateMask = buffer.readBits(1, 392042188);
                        if(updateMask == 1) {
                           client.pendingUpdateIndices[++client.pendingUpdateCount - 1] = playerIndex;
                        }
                     } else if(updateType == 3) {
                        // Type 3 skips the append to playerIndices, so the player drops out of the
                        // rebuilt list.
                        client.removedIndices[++client.removedCount - 1] = playerIndex;
                     }
                  }
               }
            }
         }

      }
   }

   public byte[] getId() {
      throw new UnsupportedOperationException();
   }

   public long getLastAccessedTime() {
      throw new UnsupportedOperationException();
   }

   public Principal getLocalPrincipal() {
      throw new UnsupportedOperationException();
   }

   public int getPacketBufferSize() {
      throw new UnsupportedOperationException();
   }

   public X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException{
      return null;
   }

   /**
    * Returns the socket's array directly, so a change to it is seen by every caller.
    */
   public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException{
      return this.outer.peerCertificates;
   }

   public String getPeerHost() {
      throw new UnsupportedOperationException();
   }

   public int getPeerPort() {
      return 0;
   }

   public Principal getPeerPrincipal() throws SSLPeerUnverifiedException{
      return null;
   }

   public SSLSessionContext getSessionContext() {
      throw new UnsupportedOperationException();
   }

   public String[] getValueNames() {
      throw new UnsupportedOperationException();
   }

   /**
    * Returns 1 when the opcode was handled and 2 otherwise; other opcodes leave both stacks
    * untouched.
    */
   static int runGameOpcode(int opcode, ScriptContext context, boolean unusedFlag, int unused) {
      if(opcode == 6809) {
         // Pops one int using Frame2.intStackSize as the int stack size, then pushes onto the
         // string stack; a null entry pushes an empty string.
         SceneManager entry = ValueType.loadEntry(ScriptRuntime.intStack[--Frame2.intStackSize], (short)17156);
         ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = null != entry?entry.name:"";
         return 1;
      } else {
         return 2;
      }
   }

   public boolean isValid() {
      throw new UnsupportedOperationException();
   }

   public void removeValue(String name) {
      throw new UnsupportedOperationException();
   }

   // draws the line as two filled triangles, widened perpendicular to its direction
   final static void drawThickLine(int startX, int startY, int endX, int endY, int color, int thickness, int unused) {
      int dx = endX - startX;
      int dy = endY - startY;
      int absDx = dx >= 0?dx:-dx;
      int absDy = dy >= 0?dy:-dy;
      int length = absDx;
      // length is the larger of the absolute dx and dy, so for a line from (0,0) to (10,3) it is
      // 10.
      if(length < absDy) {
         length = absDy;
      }

      // A zero-length line draws nothing, which also keeps the divisions below from dividing by
      // zero.
      if(length != 0) {
         // Steps are in 16.16 fixed point; for a horizontal line of dx 10 and dy 0, stepX is 65536
         // and stepY 0.
         int stepX = (dx << 16) / length;
         int stepY = (dy << 16) / length;
         // The offsets below use the swapped components with one of them negated, which gives a
         // vector perpendicular to the line.
         if(stepY <= stepX) {
            stepX = -stepX;
         } else {
            stepY = -stepY;
         }

         // Since one unit is 65536, shifting by 17 halves the thickness; + binds tighter than >>,
         // so the Neg forms shift the sum with 1. For the horizontal example with thickness 4, the
         // offsets are 0 in x and -2 in y, so the corners sit 2 pixels on each side.
         int offsetXPos = stepY * thickness >> 17;
         int offsetXNeg = 1 + stepY * thickness >> 17;
         int offsetYPos = stepX * thickness >> 17;
         int offsetYNeg = 1 + stepX * thickness >> 17;
         // The corners are made relative to the clip origin, where the triangle raster starts.
         int ax = startX - Draw2D.clipLeft;
         int ay = startY - Draw2D.clipTop;
         int px1 = ax + offsetXPos;
         int py1 = ay + offsetYPos;
         int px0 = ax - offsetXNeg;
         int py0 = ay - offsetYNeg;
         int px3 = ax + dx - offsetXNeg;
         int py3 = ay + dy - offsetYNeg;
         int px2 = ax + dx + offsetXPos;
         int py2 = ay + dy + offsetYPos;
         // Corners 1, 0, 3 and 2 go round the quad; triangles (1,0,3) and (1,3,2) share the
         // diagonal from 1 to 3. Each fill gets y coordinates first, then x, and each
         // updateClipping call gets the three x coordinates of the triangle drawn next.
         Rasterizer.updateClipping(px1, px0, px3);
         Rasterizer.fillTriangle(py1, py0, py3, px1, px0, px3, color);
         Rasterizer.updateClipping(px1, px3, px2);
         Rasterizer.fillTriangle(py1, py3, py2, px1, px3, px2, color);
      }
   }

   public void invalidate() {
      throw new UnsupportedOperationException();
   }

   public String getProtocol() {
      throw new UnsupportedOperationException();
   }

   public Certificate[] getLocalCertificates() {
      throw new UnsupportedOperationException();
   }

   /**
    * Returns client.cycle widened to long.
    */
   static long getCurrentCycle(int unused) {
      return client.cycle;
   }

   public long getCreationTime() {
      throw new UnsupportedOperationException();
   }

   /**
    * Draws the right background 382 pixels to the right of the left one, and centres
    * Dispatcher.cache on that same x at y 18; with a width of 100 it starts at paddingX + 332.
    */
   static void resetCamera(short unused) {
      ResourceLoader.alternateLayout = false;
      ResourceLoader.leftBackground.draw(ResourceLoader.paddingX, 0);
      TitleImages.rightBackground.draw(382 + ResourceLoader.paddingX, 0);
      Dispatcher.cache.draw(382 + ResourceLoader.paddingX - Dispatcher.cache.width / 2, 18);
   }

   public String getCipherSuite() {
      throw new UnsupportedOperationException();
   }

   public Object getValue(String name) {
      throw new UnsupportedOperationException();
   }

   SessionStub(TlsSocket socket) {
      this.outer = socket;
   }

   /**
    * The cast fails with ClassCastException if the cache holds another type under this key, while
    * a null result passes through.
    */
   static PlayerNameState getCachedObject(int key, byte unused) {
      return (PlayerNameState)CurveEvaluator.cache.find(key);
   }

   /**
    * Entries are three apart: index 0 gives 600 and index 2 gives 606.
    */
   static int computeOffset(int index, byte unused) {
      return 600 + index * 3;
   }
}
