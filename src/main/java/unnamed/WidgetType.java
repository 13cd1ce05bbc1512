/*
 * Defines fourteen fixed WidgetType instances with ids 0 to 13 and builds the right-click menu for
 * one widget under the mouse. drawWidget first adds entries for the widget's content type, then,
 * for an item grid, the options of the hovered slot's item, and finally, for widgets flagged
 * fromV2Format, options taken from the widget's option strings. Entries go through
 * MenuActions.addMenuEntry or MapRegion2.showMessage with an opcode per action, and shared client
 * state such as the selected spell, the selected item and the shift key decides which entries
 * appear.
 */
package unnamed;

public class WidgetType {
   static int mwValue;
    static int jsCounter;
    static final WidgetType TYPE_0 = new WidgetType(0);
    static final WidgetType TYPE_1 = new WidgetType(1);
    static final WidgetType TYPE_2 = new WidgetType(2);
    static final WidgetType TYPE_3 = new WidgetType(3);
    static final WidgetType TYPE_4 = new WidgetType(4);
    static final WidgetType TYPE_5 = new WidgetType(5);
    static final WidgetType TYPE_6 = new WidgetType(6);
    static final WidgetType TYPE_7 = new WidgetType(7);
    static final WidgetType TYPE_8 = new WidgetType(8);
    static final WidgetType TYPE_9 = new WidgetType(9);
    static final WidgetType TYPE_10 = new WidgetType(10);
    static final WidgetType TYPE_11 = new WidgetType(11);
    static final WidgetType TYPE_12 = new WidgetType(12);
    static final WidgetType TYPE_13 = new WidgetType(13);
    int id;

    WidgetType(int id) {
        this.id = id;
    }

    static final void drawWidget(ScriptState widget, int mouseX, int mouseY, byte b) {
      String option;
      // Content types 1 to 6 each add at most one entry, with opcodes 24, 25, 26, 28, 29 and 30;
      // type 2 needs no spell selected and a name from readName, and type 6 needs no active
      // dialog.
      if(widget.contentType == 1) {
         MenuActions.addMenuEntry(widget.labelB, "", 24, 0, 0, widget.layerBase, widget.itemId, (short)20930);
      }

      if(widget.contentType == 2 && !client.isSpellSelected) {
         String targetVerb = Stage.readName(widget, (byte)-54);
         if(targetVerb != null) {
            MenuActions.addMenuEntry(targetVerb, TextAttribute.colorTag(65280, 1768978340) + widget.labelA, 25, 0, -1, widget.layerBase, widget.itemId, (short)3966);
         }
      }

      if(widget.contentType == 3) {
         MapRegion2.showMessage(Strings.closeText, "", 26, 0, 0, widget.layerBase, (short)-2694);
      }

      if(widget.contentType == 4) {
         MapRegion2.showMessage(widget.labelB, "", 28, 0, 0, widget.layerBase, (short)-17045);
      }

      if(widget.contentType == 5) {
         MapRegion2.showMessage(widget.labelB, "", 29, 0, 0, widget.layerBase, (short)-21831);
      }

      if(6 == widget.contentType && null == client.activeDialog) {
         MapRegion2.showMessage(widget.labelB, "", 30, 0, -1, widget.layerBase, (short)-983);
      }

      ItemDefinition3 item;
      int column;
      // Type 2 is a grid of 32-pixel cells laid out row by row, so slot counts up across each row
      // before moving to the next.
      if(2 == widget.type) {
         int slot = 0;

         for(int row = 0; row < widget.rows; ++row) {
            for(column = 0; column < widget.cols; ++column) {
               // Spacing adds up per column and per row: with offsetA 10, column 2 starts at x 84
               // before any per-slot offset.
               int slotX = 32 * column + widget.offsetA * column;
               int slotY = 32 * row + widget.offsetB * row;
               // Only the first 20 slots take extra offsets from slotOffsets and linkX.
               if(slot < 20) {
                  slotX += widget.slotOffsets[slot];
                  slotY += widget.linkX[slot];
               }

               // The hit box is half-open, so a mouseX equal to slotX + 32 belongs to the next
               // cell.
               if(mouseX >= slotX && mouseY >= slotY && mouseX < slotX + 32 && mouseY < slotY + 32) {
                  client.hoveredSlot = slot;
                  HoverState.widget = widget;
                  // childXs stores the item id plus one, so 0 means empty and 5 looks up item 4.
                  if(widget.childXs[slot] > 0) {
                     item = ObjectSpawn.getSpriteDef(widget.childXs[slot] - 1, (byte)30);
                     // Flag bit 30 gates item use, spell casting and the item's own options; using
                     // the selected item on its own widget and slot adds nothing.
                     if(client.itemSelectionState == 1 && (0 != (Names.getFlags(widget, 802077198) >> 30 & 1))) {
                        if(Label.selectedWidgetId != widget.layerBase || slot != StaticObject.pendingCount) {
                           MenuActions.addMenuEntry(Strings.use, client.selectedItemName + " " + DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(16748608, 1768978340) + item.name, 31, 0, slot, widget.layerBase, item.id, (short)15232);
                        }
                     } else if(client.isSpellSelected && (0 != (Names.getFlags(widget, 1039290500) >> 30 & 1))) {
                        // The spell applies to items only when the 16 bit of TextAttribute.ogCount
                        // is set.
                        if(16 == (TextAttribute.ogCount & 16)) {
                           MenuActions.addMenuEntry(client.selectedSpellActionName, client.selectedSpellName + " " + DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(16748608, 1768978340) + item.name, 32, 0, slot, widget.layerBase, item.id, (short)692);
                        }
                     } else {
                        String[] actions = item.inventoryActions;
                        int shiftIndex = -1;
                        // When shift options are on and either forced or key 81 is held, the
                        // item's shift option index is skipped in the normal pass and added once
                        // more at the end with the shift flag true.
                        if(client.shiftOptionsEnabled && (client.shiftForced || client.keyboard.isKeyDown(81, (byte)40))) {
                           shiftIndex = item.shiftOptionIndex((byte)23);
                        }

                        int op;
                        String[] itemActions;
                        if(0 != (Names.getFlags(widget, -304181986) >> 30 & 1)) {
                           // Options 4 and 3 are added before Use and before options 2 to 0, each
                           // skipping the shift index.
                           for(op = 4; op >= 3; --op) {
                              if(op != shiftIndex) {
                                 MapRegion.addItemOption(widget, item, slot, op, false, 612286939);
                              }
                           }
                        }

                        UrlBuilder urlBuilder = (UrlBuilder)null;
                        // The Use entry, opcode 38, depends on TimerUtil.isNegative of the
                        // widget's flags, not on bit 30.
                        if(TimerUtil.isNegative(Names.getFlags(widget, 1641214486), -1985801344)) {
                           MenuActions.addMenuEntry(Strings.use, TextAttribute.colorTag(16748608, 1768978340) + item.name, 38, 0, slot, widget.layerBase, item.id, (short)-9759);
                        }

                        if(0 != (Names.getFlags(widget, 1740023732) >> 30 & 1)) {
                           for(op = 2; op >= 0; --op) {
                              if(op != shiftIndex) {
                                 MapRegion.addItemOption(widget, item, slot, op, false, 1896509603);
                              }
                           }

                           if(shiftIndex >= 0) {
                              MapRegion.addItemOption(widget, item, slot, shiftIndex, true, 803767360);
                           }
                        }

                        itemActions = widget.actionLabels;
                        if(itemActions != null) {
                           // Widget action labels 0 to 4 map to opcodes 39 to 43, and null labels
                           // are skipped.
                           for(op = 4; op >= 0; --op) {
                              if(null != itemActions[op]) {
                                 int opcode = 0;
                                 if(op == 0) {
                                    opcode = 39;
                                 }

                                 if(op == 1) {
                                    opcode = 40;
                                 }

                                 if(op == 2) {
                                    opcode = 41;
                                 }

                                 if(op == 3) {
                                    opcode = 42;
                                 }

                                 if(op == 4) {
                                    opcode = 43;
                                 }

                                 MenuActions.addMenuEntry(itemActions[op], TextAttribute.colorTag(16748608, 1768978340) + item.name, opcode, 0, slot, widget.layerBase, item.id, (short)-22657);
                              }
                           }
                        }

                        // Examine, opcode 1005, is added for every hovered non-empty slot that
                        // reaches this branch.
                        MenuActions.addMenuEntry(Strings.examine, TextAttribute.colorTag(16748608, 1768978340) + item.name, 1005, 0, slot, widget.layerBase, item.id, (short)3753);
                     }
                  }
               }

               ++slot;
            }
         }
      }

      if(widget.fromV2Format) {
         String readName;
         int op;
         // With a spell selected, only the spell-on-widget entry can appear, and it needs flag bit
         // 21 and the 32 bit of ogCount.
         if(client.isSpellSelected) {
            if(0 != (Names.getFlags(widget, 336026089) >> 21 & 1) && (TextAttribute.ogCount & 32) == 32) {
               MenuActions.addMenuEntry(client.selectedSpellActionName, client.selectedSpellName + " " + DownloadManager.arrowSeparator + " " + widget.altText, 58, 0, widget.childIndex, widget.layerBase, widget.itemId, (short)-16271);
            }
         } else {
            for(int highOp = 9; highOp >= 5; --highOp) {
               // An option counts when the flag bit with its number is set or an onOpListener
               // exists, and its text is non-blank after trim; a string of spaces adds nothing.
               if(!FlagChecker.isBitSet(Names.getFlags(widget, 120827972), highOp, 1806736275) && null == widget.onOpListener) {
                  option = null;
               } else if(widget.options != null && widget.options.length > highOp && widget.options[highOp] != null && widget.options[highOp].trim().length() != 0) {
                  option = widget.options[highOp];
               } else {
                  option = null;
               }

               if(null != option) {
                  // High options 5 to 9 use opcode 1007 and pass the option number plus one, so
                  // option 9 passes 10.
                  MenuActions.addMenuEntry(option, widget.altText, 1007, highOp + 1, widget.childIndex, widget.layerBase, widget.itemId, (short)-5489);
               }
            }

            readName = Stage.readName(widget, (byte)-69);
            if(null != readName) {
               MenuActions.addMenuEntry(readName, widget.altText, 25, 0, widget.childIndex, widget.layerBase, widget.itemId, (short)-3409);
            }

            for(op = 4; op >= 0; --op) {
               String lowOption;
               if(!FlagChecker.isBitSet(Names.getFlags(widget, -1068351092), op, 884396729) && widget.onOpListener == null) {
                  lowOption = null;
               } else if(widget.options != null && widget.options.length > op && widget.options[op] != null && widget.options[op].trim().length() != 0) {
                  lowOption = widget.options[op];
               } else {
                  lowOption = null;
               }

               if(lowOption != null) {
                  // Low options 0 to 4 use opcode 57, pass the option plus one, and carry the
                  // widget's menuPriority through the other addMenuEntry overload.
                  MenuActions.addMenuEntry(lowOption, widget.altText, 57, op + 1, widget.childIndex, widget.layerBase, widget.itemId, widget.menuPriority, (byte)35);
               }
            }

            // Flag bit 0 adds a continue entry with opcode 30.
            if((0 != (Names.getFlags(widget, -95182359) & 1))) {
               MapRegion2.showMessage(Strings.continueText, "", 30, 0, widget.childIndex, widget.layerBase, (short)-16077);
            }
         }
      }

   }
}
