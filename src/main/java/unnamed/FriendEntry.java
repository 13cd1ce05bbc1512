package unnamed;

public class FriendEntry extends WorldEntry {

  static boolean changed;

  /**
   * Setting UNSET makes the next isHovered query the primary list again.
   */
  void resetHover(int dummy) {
     this.hoverState = ToggleState.UNSET;
  }

  void updateHover(byte dummy) {
     this.hoverState = ClientState2.socialLists.primaryList.contains(this.key, (short)180) ? ToggleState.YES : ToggleState.NO;
  }

  FriendEntry() {
     this.hoverState = ToggleState.UNSET;
     this.pressState = ToggleState.UNSET;
  }

  /**
   * Setting UNSET makes the next isPressed query the secondary list again.
   */
  void resetPress(byte dummy) {
     this.pressState = ToggleState.UNSET;
  }

  void updatePress(byte dummy) {
     this.pressState = ClientState2.socialLists.secondaryList.contains(this.key, (short)180) ? ToggleState.YES : ToggleState.NO;
  }

  /**
   * The state is computed lazily on the first query and kept until reset.
   */
  public final boolean isPressed(int dummy) {
     if (ToggleState.UNSET == this.pressState) {
        this.updatePress((byte)-67);
     }

     return ToggleState.YES == this.pressState;
  }

  public final boolean isHovered(byte dummy) {
     if (this.hoverState == ToggleState.UNSET) {
        this.updateHover((byte)16);
     }

     return this.hoverState == ToggleState.YES;
  }

  ToggleState hoverState;
  ToggleState pressState;
}
