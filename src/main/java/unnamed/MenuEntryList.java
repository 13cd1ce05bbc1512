/*
 * Keeps a small list of ListNode entries sorted by key: addOrUpdate inserts or overwrites, and
 * findEntry consumes entries as lookup keys grow, with the owner's lifetime stretching how long a
 * matched entry stays valid. Static helpers handle input on the world-selection screen, running a
 * keyboard pass before the click tests; they also check the selected overlay mode and bound tile
 * coordinates.
 */
package unnamed;

public class MenuEntryList extends Node {
   Key2 owner;
   /**
    * Held in ascending key order by addOrUpdate, which findEntry relies on when it walks forward.
    */
   NodeList entries = new NodeList();

   // Keeps at most four entries, ordered by key.
   void addOrUpdate(int key, int start, int end, int length, int b) {
      ListNode previous = null;
      int count = 0;

      // The scan counts all entries and keeps the last one whose key is not above the new key,
      // which is where the new node belongs.
      for(ListNode node = (ListNode)this.entries.takeFirst(); null != node; node = (ListNode)this.entries.nextNode()) {
         ++count;
         // A duplicate key overwrites the existing node in place, so the count never grows.
         if(node.key == key) {
            node.update(key, start, end, length, (byte)88);
            return;
         }

         if(node.key <= key) {
            previous = node;
         }
      }

      // No smaller key means the new key sorts first; a full list of four then drops the new entry
      // rather than an existing one.
      if(null == previous) {
         if(count < 4) {
            this.entries.addFirst(new ListNode(key, start, end, length));
         }

      } else {
         NodeList.insertAfter(new ListNode(key, start, end, length), previous);
         // A fifth node was just linked, so the smallest key goes: keys 1, 3, 5, 7 plus 4 become
         // 3, 4, 5, 7.
         if(count >= 4) {
            this.entries.takeFirst().unlink();
         }

      }
   }

   /**
    * Returns the last entry whose key is at most the given key, if key + length +
    * owner.lifetime is still above it. For example, key 10, length 5 and lifetime 2 cover
    * keys up to 16. Entries passed over are unlinked, and so is an expired match, so lookups must
    * come with non-decreasing keys.
    */
   ListNode findEntry(int key, int b) {
      ListNode current = (ListNode)this.entries.takeFirst();
      if(current != null && current.key <= key) {
         for(ListNode next = (ListNode)this.entries.nextNode(); next != null && next.key <= key; next = (ListNode)this.entries.nextNode()) {
            current.unlink();
            current = next;
         }

         if(this.owner.lifetime + (current.length + current.key) > key) {
            return current;
         } else {
            current.unlink();
            return null;
         }
      } else {
         return null;
      }
   }

   MenuEntryList(Key2 owner) {
      this.owner = owner;
   }

   boolean isEmpty(int b) {
      return this.entries.hasNoNodes();
   }

   public static boolean isSelectedMode(int mode, int b) {
      // True when the mode equals the id of the overlay type held in OverlayTypes.current.
      return mode == OverlayTypes.current.id;
   }

   static void handleMouseClick(GameApplet applet, int b) {
      ScriptWidgetLoader keyboard = client.keyboard;

      // Drains every queued key before looking at clicks; key code 13 calls resetCamera and ends
      // the method, so the same frame's click is ignored.
      while(keyboard.pollKey((byte)49)) {
         if(keyboard.keyCode == 13) {
            SessionStub.resetCamera((short)6666);
            return;
         }

         // Key codes 96 and 97 page back and forward within 0..maxScroll, but only when the
         // matching button exists.
         if(keyboard.keyCode == 96) {
            if(ByteConstants.scroll > 0 && Source.leftArrow != null) {
               --ByteConstants.scroll;
            }
         } else if(keyboard.keyCode == 97 && ByteConstants.scroll < ByteConstants.maxScroll && null != ScriptWidgetLoader.rightArrow) {
            ++ByteConstants.scroll;
         }
      }

      // Buttons sit at paddingX + 280, 390, 500 and 610. Each has a box from x to x+14 and a second
      // area from x+15 to x+80, both spanning y 4 to 18. removeSlot receives the button index and
      // which area was hit.
      if(UidCounter.clickType == 1 || !MouseSettings.separateRightClick && 4 == UidCounter.clickType) {
         // Only a left click, or type 4 when right clicks are not kept separate, reaches the
         // tests, which run in order so the first hit wins; with paddingX 0, a click at x 300, y
         // 10 lands in button 0's second area and calls removeSlot(0, 1).
         int buttonX = ResourceLoader.paddingX + 280;
         if(UidCounter.clickX >= buttonX && UidCounter.clickX <= buttonX + 14 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
            NodeIterator2.removeSlot(0, 0, -1585797932);
         } else if(UidCounter.clickX >= buttonX + 15 && UidCounter.clickX <= buttonX + 80 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
            NodeIterator2.removeSlot(0, 1, -1585797932);
         } else {
            buttonX = ResourceLoader.paddingX + 390;
            if(UidCounter.clickX >= buttonX && UidCounter.clickX <= buttonX + 14 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
               NodeIterator2.removeSlot(1, 0, -1585797932);
            } else if(UidCounter.clickX >= buttonX + 15 && UidCounter.clickX <= buttonX + 80 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
               NodeIterator2.removeSlot(1, 1, -1585797932);
            } else {
               buttonX = 500 + ResourceLoader.paddingX;
               if(UidCounter.clickX >= buttonX && UidCounter.clickX <= buttonX + 14 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
                  NodeIterator2.removeSlot(2, 0, -1585797932);
               } else if(UidCounter.clickX >= buttonX + 15 && UidCounter.clickX <= buttonX + 80 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
                  NodeIterator2.removeSlot(2, 1, -1585797932);
               } else {
                  buttonX = ResourceLoader.paddingX + 610;
                  if(UidCounter.clickX >= buttonX && UidCounter.clickX <= buttonX + 14 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
                     NodeIterator2.removeSlot(3, 0, -1585797932);
                  } else if(UidCounter.clickX >= buttonX + 15 && UidCounter.clickX <= buttonX + 80 && UidCounter.clickY >= 4 && UidCounter.clickY <= 18) {
                     NodeIterator2.removeSlot(3, 1, -1585797932);
                  } else if(UidCounter.clickX >= 708 + ResourceLoader.paddingX && UidCounter.clickY >= 4 && UidCounter.clickX <= 50 + (708 + ResourceLoader.paddingX) && UidCounter.clickY <= 20) {
                     // The box from 708 to 758 past paddingX, y 4 to 20, calls resetCamera.
                     SessionStub.resetCamera((short)5152);
                  } else if(-1 != ByteConstants.hovered) {
                     // A click outside every box while a world is hovered applies that world's
                     // entry from the list and then calls resetCamera.
                     WorldSelector.applyWorldInfo(ConfigParser.widgetDefs[ByteConstants.hovered], (byte)-21);
                     SessionStub.resetCamera((short)18264);
                  } else {
                     // The page arrows react where CacheWriter.drawSelectionPanel draws them: 8
                     // pixels in from either edge, centred on TileType.counter / 2.
                     if(ByteConstants.scroll > 0 && null != Source.leftArrow && UidCounter.clickX >= 8 && UidCounter.clickX < 8 + Source.leftArrow.width && UidCounter.clickY >= TileType.counter / 2 - Source.leftArrow.height / 2 && UidCounter.clickY < TileType.counter / 2 - Source.leftArrow.height / 2 + Source.leftArrow.height) {
                        --ByteConstants.scroll;
                     }

                     if(ByteConstants.scroll < ByteConstants.maxScroll && null != ScriptWidgetLoader.rightArrow && UidCounter.clickX >= GameApplet.width - ScriptWidgetLoader.rightArrow.width - 8 && UidCounter.clickX < GameApplet.width - 8 && UidCounter.clickY >= TileType.counter / 2 - ScriptWidgetLoader.rightArrow.height / 2 && UidCounter.clickY < TileType.counter / 2 - ScriptWidgetLoader.rightArrow.height / 2 + ScriptWidgetLoader.rightArrow.height) {
                        ++ByteConstants.scroll;
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Plane must be 0..3 and both coordinates 0..103, so 104 on either axis is rejected.
    */
   static boolean isValidTile(int plane, int x, int y, int b) {
      return plane >= 0 && plane < 4 && (x >= 0 && x < 104 && y >= 0 && y < 104);
   }
}
