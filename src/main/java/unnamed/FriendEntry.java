/*
 * Caches two membership answers per entry as tri-states. Hover comes from
 * ClientState2.playerState.model and press from stateJ, each looked up by this entry's key only on
 * the first query after a reset.
 */
package unnamed;

public class FriendEntry extends Countdown {

  static boolean changed;

  /**
   * Setting UNCHECKED makes the next isHovered query the primary list again.
   */
  void resetHover(int dummy) {
     this.hoverState = TriState.UNCHECKED;
  }

  void updateHover(byte dummy) {
     this.hoverState = ClientState2.playerState.model.contains(this.key, (short)180) ? TriState.YES : TriState.NO;
  }

  FriendEntry() {
     this.hoverState = TriState.UNCHECKED;
     this.pressState = TriState.UNCHECKED;
  }

  /**
   * Setting UNCHECKED makes the next isPressed query the secondary list again.
   */
  void resetPress(byte dummy) {
     this.pressState = TriState.UNCHECKED;
  }

  void updatePress(byte dummy) {
     this.pressState = ClientState2.playerState.stateJ.contains(this.key, (short)180) ? TriState.YES : TriState.NO;
  }

  /**
   * Queries stateJ only while the cached state is UNCHECKED; later calls return the cached answer
   * until resetPress.
   */
  public final boolean isPressed(int dummy) {
     if (TriState.UNCHECKED == this.pressState) {
        this.updatePress((byte)-67);
     }

     return TriState.YES == this.pressState;
  }

  public final boolean isHovered(byte dummy) {
     if (this.hoverState == TriState.UNCHECKED) {
        this.updateHover((byte)16);
     }

     return this.hoverState == TriState.YES;
  }

  TriState hoverState;
  TriState pressState;
}
