/*
 * Holds per-slot render data (two renderables, a stamp, a position and a depth), and hosts a
 * static step that moves and turns the camera and clears the movement state once the camera has
 * arrived.
 */
package unnamed;

public final class RenderSlot {

   static String debugName;
   int originX;
   int originY;
   int state;
   public Renderable primary;
   public Renderable secondary;
   public long stamp;
   int left;
   int top;
   int depth;


   // Once the camera has reached its targets, clears the movement flags and speeds.
   static final void resetIfChanged(int unused) {
      // Moves first, then turns: cameraTargetPitch is passed as the pitch and
      // ThreadFactoryImpl.unusedFlags as the yaw.
      CameraControl.moveCameraTo(MapRegion.instanceCount, Database.cameraTargetY, PendingRequest.cameraTargetZ, 123670049);
      ColourDefinition.smoothCamera(ModelUpdater.cameraTargetPitch, ThreadFactoryImpl.unusedFlags, 613614059);
      // All five values must match. Otherwise the flags stay set and the next call keeps easing.
      if(RenderWriter.counter == MapRegion.instanceCount && ObjectDefinitionComparator.sortPass == Database.cameraTargetY && PendingRequest.cameraTargetZ == GameLoader.lastProgress && ModelUpdater.cameraTargetPitch == client.cameraPitch && ThreadFactoryImpl.unusedFlags == client.cameraYaw) {
         client.cameraMoving = false;
         client.cameraTurning = false;
         Landscape.cameraMoveStep = 0;
         GroupDecoder.tempCounter = 0;
         ColourDefinition.frameCounter = 0;
         // Zeroing these two counters makes later smoothCamera steps zero until they are set
         // again.
         PlayerNameState.instanceCount = 0;
         BrowserLauncher.tvCounter = 0;
         ValueComparator.sortCounter = 0;
         CameraMotion.moveStep = 0;
         CameraTurn.turnStep = 0;
         SecureHttpLoader.connectCount = 0;
         Ports.cameraTurnStep = 0;
      }

   }

   RenderSlot() {
      this.stamp = 0L;
      this.state = 0;
   }
}
