/*
 * Holds a colour definition read from an opcode stream and converts its colours into hue,
 * saturation and lightness fields scaled to 0..255, and also hosts a static camera easing step.
 * readFields passes each opcode to decodeField until it reads a zero. updateColour then converts
 * targetRgb, when it is set, into the saved fields, and converts rgb into the current ones.
 * rgbToHsl writes the shared hue, saturation and lightness fields, so targetRgb has to be
 * converted and copied before rgb overwrites them.
 */
package unnamed;

public class ColourDefinition extends Definition {

   static int frameCounter;
   public int rgb;
   public int saturation;
   public int texture;
   public int savedSaturation;
   public int targetRgb;
   public static CacheArchive archive;
   public int hue;
   public int lightness;
   public int savedHue;
   public int savedLightness;
   /**
    * Created with a capacity argument of 64.
    */
   public static LruCache cache = new LruCache(64);
   public boolean animated;


   // Eases the camera pitch and yaw towards the given targets; yaw wraps at 2048 units.
   static final void smoothCamera(int targetPitch, int targetYaw, int unused) {
      // Each axis moves by a fixed part (PlayerNameState.instanceCount) plus a proportional part
      // (tvCounter times the remaining delta divided by 1000).
      if(targetPitch < 128) {
         targetPitch = 128;
      }

      if(targetPitch > 383) {
         targetPitch = 383;
      }

      if(client.cameraPitch < targetPitch) {
         // Example: pitch 200, target 300, instanceCount 2 and tvCounter 10 give a step of 2 +
         // 10*100/1000 = 3, so pitch becomes 203. An overshoot is clamped to the target just
         // below.
         client.cameraPitch += PlayerNameState.instanceCount + BrowserLauncher.tvCounter * (targetPitch - client.cameraPitch) / 1000;
         if(client.cameraPitch > targetPitch) {
            client.cameraPitch = targetPitch;
         }
      }

      int yawDelta;
      if(client.cameraPitch > targetPitch) {
         client.cameraPitch -= PlayerNameState.instanceCount + BrowserLauncher.tvCounter * (client.cameraPitch - targetPitch) / 1000;
         if(client.cameraPitch < targetPitch) {
            client.cameraPitch = targetPitch;
         }
      }

      // Shortest signed yaw difference on the 2048-unit circle. Example: target 100 from yaw 2000
      // gives -1900, which wraps to +148, so the camera turns forward through zero.
      yawDelta = targetYaw - client.cameraYaw;
      if(yawDelta > 1024) {
         yawDelta -= 2048;
      }

      if(yawDelta < -1024) {
         yawDelta += 2048;
      }

      if(yawDelta > 0) {
         client.cameraYaw += PlayerNameState.instanceCount + BrowserLauncher.tvCounter * yawDelta / 1000;
         // The mask keeps yaw in 0..2047 after the step crosses the wrap point.
         client.cameraYaw &= 2047;
      }

      if(yawDelta < 0) {
         client.cameraYaw -= -yawDelta * BrowserLauncher.tvCounter / 1000 + PlayerNameState.instanceCount;
         client.cameraYaw &= 2047;
      }

      int remainingDelta;
      // Yaw can't be clamped directly across the wrap, so the wrapped difference is taken again to
      // see whether the step passed the target.
      remainingDelta = targetYaw - client.cameraYaw;
      if(remainingDelta > 1024) {
         remainingDelta -= 2048;
      }

      if(remainingDelta < -1024) {
         remainingDelta += 2048;
      }

      // Snap to the target once the step overshot it.
      if(remainingDelta < 0 && yawDelta > 0 || remainingDelta > 0 && yawDelta < 0) {
         client.cameraYaw = targetYaw;
      }

   }

   public void updateColour(byte unused) {
      // -1 is the constructor default and means no target colour.
      if(-1 != this.targetRgb) {
         this.rgbToHsl(this.targetRgb, 338648813);
         this.savedHue = this.hue;
         this.savedSaturation = this.saturation;
         this.savedLightness = this.lightness;
      }

      // rgb is converted last, so the current hue, saturation and lightness fields reflect rgb and
      // not targetRgb.
      this.rgbToHsl(this.rgb, 338648813);
   }

   void decodeField(PacketBuffer buffer, int opcode, int i, int unused) {
      // Opcodes 1 and 7 read 24-bit colours, 2 reads a texture byte and 5 clears animated. Any
      // other opcode consumes no bytes.
      if(opcode == 1) {
         this.rgb = buffer.readUnsignedMediumMixed(1479015950);
      } else if(opcode == 2) {
         this.texture = buffer.readUnsignedByte(953878016);
      } else if(opcode == 5) {
         this.animated = false;
      } else if(opcode == 7) {
         this.targetRgb = buffer.readUnsignedMediumMixed(-357579319);
      }

   }

   void rgbToHsl(int rgb, int unused) {
      // Channels are divided by 256, not 255, so a full channel becomes 255/256.
      double r = ((double)(rgb >> 16 & 255)) / 256.0D;
      double g = ((double)(rgb >> 8 & 255)) / 256.0D;
      double b = ((double)(rgb & 255)) / 256.0D;
      double min = r;
      if(g < r) {
         min = g;
      }

      if(b < min) {
         min = b;
      }

      double max = r;
      if(g > r) {
         max = g;
      }

      if(b > max) {
         max = b;
      }

      double hue = 0.0D;
      double saturation = 0.0D;
      double lightness = (max + min) / 2.0D;
      // When min equals max the colour is grey, and hue and saturation stay 0.
      if(min != max) {
         if(lightness < 0.5D) {
            saturation = (max - min) / (max + min);
         }

         if(lightness >= 0.5D) {
            saturation = (max - min) / (2.0D - max - min);
         }

         // Hue is measured in sixths of a turn: the red sector gives -1..1, green gives 1..3 and
         // blue gives 3..5.
         if(max == r) {
            hue = (g - b) / (max - min);
         } else if(g == max) {
            hue = (b - r) / (max - min) + 2.0D;
         } else if(max == b) {
            hue = (r - g) / (max - min) + 4.0D;
         }
      }

      // Scales sixths to 256 steps per turn. Example: pure green has hue 2, which becomes 2/6*256
      // = 85. Hue is not clamped the way saturation and lightness are.
      this.hue = (int)(hue / 6.0D * 256.0D);
      this.saturation = (int)(saturation * 256.0D);
      this.lightness = (int)(lightness * 256.0D);
      if(this.saturation < 0) {
         this.saturation = 0;
      } else if(this.saturation > 255) {
         this.saturation = 255;
      }

      if(this.lightness < 0) {
         this.lightness = 0;
      } else if(this.lightness > 255) {
         this.lightness = 255;
      }

   }

   public void readFields(PacketBuffer buffer, int i, int unused) {
      while(true) {
         int opcode = buffer.readUnsignedByte(953878016);
         if(opcode == 0) {
            return;
         }

         // The caller's i is only passed through; a zero opcode ends the record.
         this.decodeField(buffer, opcode, i, 573553274);
      }
   }

   public ColourDefinition() {
      // rgb starts black, texture and targetRgb start at -1 (none), and animated stays true unless
      // opcode 5 appears.
      this.rgb = 0;
      this.texture = -1;
      this.targetRgb = -1;
      this.animated = true;
   }
}
