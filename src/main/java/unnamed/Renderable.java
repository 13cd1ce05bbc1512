/*
 * Base type for drawable objects. draw asks getModel for a model, which is null by default, and
 * when one exists it records the model's height and delegates the draw to it. Static helpers also
 * build an outgoing packet with a buffer sized by its type, and convert a vector into an angle.
 */
package unnamed;

public abstract class Renderable extends Definition {

   public int height;
   static int[] sharedBuffer;


   void draw(int orientation, int pitchSine, int pitchCosine, int yawSine, int yawCosine, int x, int y, int z, long hash) {
      Model model = this.getModel(983072009);
      if(null != model) {
         this.height = model.height;
         model.draw(orientation, pitchSine, pitchCosine, yawSine, yawCosine, x, y, z, hash);
      }

   }

   protected Renderable() {
      // Stays 1000 until the first draw that finds a model.
      this.height = 1000;
   }

   protected Model getModel(int unused) {
      return null;
   }

   public static Packet newPacket(ItemSlotType slotType, PacketCipher cipher, int unused) {
      Packet packet = PooledRequest.obtainPooled((byte)73);
      packet.type = slotType;
      packet.length = packet.type.value;
      // Negative lengths mark variable-sized packets.
      if(packet.length == -1) {
         packet.buffer = new PacketBuffer2(260);
      } else if(packet.length == -2) {
         packet.buffer = new PacketBuffer2(10000);
      } else if(packet.length <= 18) {
         // Fixed lengths get at least two spare bytes: 18 maps to 20, 98 maps to 100, and anything
         // larger gets 260.
         packet.buffer = new PacketBuffer2(20);
      } else if(packet.length <= 98) {
         packet.buffer = new PacketBuffer2(100);
      } else {
         packet.buffer = new PacketBuffer2(260);
      }

      // The cipher is attached before the opcode is written, and the write index starts at 0.
      packet.buffer.setCipher(cipher, -1369009398);
      packet.buffer.writeOpcode(packet.type.id, -1754187133);
      packet.index = 0;
      return packet;
   }

   // Angle in 16384 units per full turn.
   public static int computeAngle(int y, int x, int unused) {
      double val = Math.atan2((double)y, (double)x);
      // 8192/π turns radians into 16384 units per turn. The mask wraps negative results, for
      // example -π/2 gives -4096, which becomes 12288.
      int angle = (int)Math.round(2607.5945876176133D * val);
      angle &= 16383;
      return angle;
   }

}
