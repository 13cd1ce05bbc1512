/*
 * Dispatches world-map script opcodes 6600–6640 and 6693–6699 by comparing the opcode against each
 * value in turn. Arguments are popped from static int stacks, and results are pushed onto static
 * int and string stacks. A push writes at ++size − 1 and a pop reads at --size, so every handler
 * must move the size by exactly what it reads and writes. Most handlers work through the object
 * returned by DynamicObjects.getInstance. When a lookup by id or tile finds nothing, they push
 * placeholders such as 0 or −1 so the script receives the same count of values either way.
 */
package unnamed;

public final class ScriptOps {

   int x;
   static int sharedValue;
   int y;
   int width;
   final MapRegion2 mapRegion;
   int height;

   /**
    * Runs a world map script opcode against the script stacks.
    * Returns 1 when the opcode was handled here, 2 otherwise.
    */
   static int runScriptOp(int opcode, ScriptContext context, boolean forced, int ignored) {
      if(opcode == 6600) {
         // Centres the map on the tile of RequestHeaders.sharedList. Each scene coordinate is
         // shifted right by 7 (divided by 128) and a base offset is added, so sceneX 6400 gives 50
         // plus TextField.counter.
         int mapType = WidgetType.mwValue;
         int mapX = (RequestHeaders.sharedList.sceneX >> 7) + TextField.counter;
         int mapY = client.baseY + (RequestHeaders.sharedList.sceneY >> 7);
         DynamicObjects.getInstance(1722547378).centreOnTile(mapType, mapX, mapY, true, (byte)8);
         return 1;
      } else {
         String str;
         if(opcode == 6601) {
            // Pops an area id and pushes that area's name, or an empty string when no area has
            // that id.
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            str = "";
            Loc definition = DynamicObjects.getInstance(-817790578).findLoc(id, -146016730);
            if(null != definition) {
               str = definition.getName(736592963);
            }

            ChunkFields.stringStack[++StackCounter.stringStackSize - 1] = str;
            return 1;
         } else if(opcode == 6602) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            DynamicObjects.getInstance(1179733278).openArea(id, 457504951);
            return 1;
         } else if(opcode == 6603) {
            // Opcodes 6603 and 6604 read and set the zoom. Opcode 6605 pushes 1 when isOpen is
            // true and 0 otherwise.
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(1379105879).getZoom(-1942588571);
            return 1;
         } else if(opcode == 6604) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            DynamicObjects.getInstance(-1207877756).setZoom(id, (byte)-15);
            return 1;
         } else if(opcode == 6605) {
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(1212944861).isOpen((byte)7)?1:0;
            return 1;
         } else if(opcode == 6606) {
            // Opcodes 6606–6609 each pop one packed tile and move the view to it, and 6608 and
            // 6609 also pass the tile's plane.
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            DynamicObjects.getInstance(-1461754048).moveTo(tile.x, tile.y, (byte)-68);
            return 1;
         } else if(opcode == 6607) {
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            DynamicObjects.getInstance(-303417680).setPosition(tile.x, tile.y, 2031555898);
            return 1;
         } else if(opcode == 6608) {
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            DynamicObjects.getInstance(-320751301).moveToTile(tile.plane, tile.x, tile.y, (short)-6727);
            return 1;
         } else if(opcode == 6609) {
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            DynamicObjects.getInstance(-303657510).jumpToTile(tile.plane, tile.x, tile.y, 1578409200);
            return 1;
         } else if(opcode == 6610) {
            // Pushes the centre X and then the centre Y, so a script pops Y before X.
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(-367561726).getCentreX(-1087726374);
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(-1397147794).getCentreY((byte)-114);
            return 1;
         } else if(opcode == 6611) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            // Pushes the packed form of the area's definition, or 0 when the id is unknown.
            Loc file = DynamicObjects.getInstance(-1690535726).findLoc(id, -146016730);
            if(null == file) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
            } else {
               ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = file.getDefinition((byte)103).encode(-1221077399);
            }

            return 1;
         } else if(opcode == 6612) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            Loc location = DynamicObjects.getInstance(-1100744681).findLoc(id, -146016730);
            if(location == null) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
            } else {
               // Size in tiles comes from inclusive bounds: minX 10 and maxX 12 give (12 − 10 + 1)
               // × 64 = 192.
               ChunkFields.intStack[++Frame2.intStackSize - 1] = (location.getMaxX(-264794234) - location.getMinX(-312550919) + 1) * 64;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = (location.getMaxY((byte)90) - location.getMinY((byte)48) + 1) * 64;
            }

            return 1;
         } else if(opcode == 6613) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            Loc loc = DynamicObjects.getInstance(676275626).findLoc(id, -146016730);
            if(null == loc) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
            } else {
               // Pushes min X, min Y, max X and max Y in tiles. The max edges add 63 so they point
               // at the last tile, so maxX 12 gives 831.
               ChunkFields.intStack[++Frame2.intStackSize - 1] = loc.getMinX(-312550919) * 64;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = loc.getMinY((byte)94) * 64;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = loc.getMaxX(-131637479) * 64 + 64 - 1;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = loc.getMaxY((byte)96) * 64 + 64 - 1;
            }

            return 1;
         } else if(opcode == 6614) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            Loc info = DynamicObjects.getInstance(1550666151).findLoc(id, -146016730);
            if(null == info) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               // Pushes the area's rotation, or −1 when no area matches the id.
               ChunkFields.intStack[++Frame2.intStackSize - 1] = info.getRotation((byte)-39);
            }

            return 1;
         } else if(opcode == 6615) {
            // Pushes the hovered tile's x and then y, or −1 twice when getHoverTile returns null.
            TilePoint tile = DynamicObjects.getInstance(-1892695977).getHoverTile((byte)0);
            if(null == tile) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = tile.x;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = tile.y;
            }

            return 1;
         } else if(opcode == 6616) {
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(795993264).getHoverCount(1557630063);
            return 1;
         } else if(opcode == 6617) {
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            // Pushes the pair from getScreenPosition for the popped tile. It pushes −1 twice when
            // there is no current area or no position is returned.
            Loc loc = DynamicObjects.getInstance(-709786997).getCurrentArea(-1507356521);
            if(null == loc) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               int[] position = loc.getScreenPosition(tile.plane, tile.x, tile.y, -351148323);
               if(position == null) {
                  ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
                  ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
               } else {
                  ChunkFields.intStack[++Frame2.intStackSize - 1] = position[0];
                  ChunkFields.intStack[++Frame2.intStackSize - 1] = position[1];
               }
            }

            return 1;
         } else if(opcode == 6618) {
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            Loc loc = DynamicObjects.getInstance(1218138886).getCurrentArea(357970381);
            if(null == loc) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               // Pushes the packed tile that getTileAt returns for x and y, or −1 when there is no
               // current area or no tile.
               TilePoint current = loc.getTileAt(tile.x, tile.y, (byte)16);
               if(null == current) {
                  ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
               } else {
                  ChunkFields.intStack[++Frame2.intStackSize - 1] = current.encode(-1322219505);
               }
            }

            return 1;
         } else if(opcode == 6619) {
            // Opcodes 6619 and 6620 each take an id and a packed tile from the two freed slots and
            // queue a move. They differ only in the boolean passed to queueMove.
            Frame2.intStackSize -= 2;
            RegionLoadTask.queueMove(ScriptRuntime.intStack[ScriptRuntime.intStackSize], new TilePoint(ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1]), false, 508000194);
            return 1;
         } else if(opcode == 6620) {
            Frame2.intStackSize -= 2;
            RegionLoadTask.queueMove(ScriptRuntime.intStack[ScriptRuntime.intStackSize], new TilePoint(ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1]), true, -750243402);
            return 1;
         } else if(opcode == 6621) {
            Frame2.intStackSize -= 2;
            int id = ChunkFields.intStack[Frame2.intStackSize];
            // Takes an id and a packed tile, then pushes 1 when that area contains the tile. It
            // pushes 0 when the area does not contain the tile or the id is unknown.
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1]);
            Loc loc = DynamicObjects.getInstance(855004901).findLoc(id, -146016730);
            if(null == loc) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = 0;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = loc.containsTile(tile.plane, tile.x, tile.y, -1953221902)?1:0;
            }

            return 1;
         } else if(opcode == 6622) {
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(-744285350).getWidth(-2127798937);
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(-932227320).getHeight((byte)-67);
            return 1;
         } else if(opcode == 6623) {
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[--ScriptRuntime.intStackSize]);
            // Finds the area at the popped tile and pushes its level, or −1 when none is found.
            Loc location = DynamicObjects.getInstance(-2097998397).findLocAt(tile.plane, tile.x, tile.y, 1229700088);
            if(null == location) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = location.getLevel(-1182436962);
            }

            return 1;
         } else if(opcode == 6624) {
            // Opcodes 6624–6637 set and query flashing and visibility. An int argument counts as
            // true only when it equals exactly 1, so values such as 2 or −1 mean false.
            DynamicObjects.getInstance(879565481).setFlashCycles(ChunkFields.intStack[--Frame2.intStackSize], -1687867671);
            return 1;
         } else if(opcode == 6625) {
            DynamicObjects.getInstance(904690003).resetFlashCycles(-269686963);
            return 1;
         } else if(opcode == 6626) {
            DynamicObjects.getInstance(-506730599).flashElement(ChunkFields.intStack[--Frame2.intStackSize], 468851874);
            return 1;
         } else if(opcode == 6627) {
            DynamicObjects.getInstance(-1503120731).clearFlashElements((byte)-118);
            return 1;
         } else if(opcode == 6628) {
            boolean visible = ChunkFields.intStack[--Frame2.intStackSize] == 1;
            DynamicObjects.getInstance(-352791841).setElementsVisible(visible, 1156633968);
            return 1;
         } else if(opcode == 6629) {
            int category = ChunkFields.intStack[--Frame2.intStackSize];
            DynamicObjects.getInstance(1595675500).flashCategory(category, (byte)11);
            return 1;
         } else if(opcode == 6630) {
            int category = ChunkFields.intStack[--Frame2.intStackSize];
            DynamicObjects.getInstance(860742336).stopFlashingCategory(category, -1867265492);
            return 1;
         } else if(opcode == 6631) {
            DynamicObjects.getInstance(-1044813051).clearFlashCategories(-998180334);
            return 1;
         } else if(opcode == 6632) {
            boolean locked = ChunkFields.intStack[--Frame2.intStackSize] == 1;
            DynamicObjects.getInstance(-1852554795).setLocked(locked, -1449129322);
            return 1;
         } else if(opcode == 6633) {
            // For 6633 and 6634 the id sits in the lower slot and the flag in the upper one, so a
            // script pushes the id first.
            Frame2.intStackSize -= 2;
            int id = ChunkFields.intStack[Frame2.intStackSize];
            boolean enabled = ChunkFields.intStack[Frame2.intStackSize + 1] == 1;
            DynamicObjects.getInstance(-229468155).setElementEnabled(id, enabled, 1064049912);
            return 1;
         } else if(opcode == 6634) {
            Frame2.intStackSize -= 2;
            int id = ChunkFields.intStack[Frame2.intStackSize];
            boolean enabled = ChunkFields.intStack[Frame2.intStackSize + 1] == 1;
            DynamicObjects.getInstance(710710035).setCategoryEnabled(id, enabled, (short)26480);
            return 1;
         } else if(opcode == 6635) {
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(517874380).areElementsVisible(2073114555)?1:0;
            return 1;
         } else if(opcode == 6636) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(432961253).isElementEnabled(id, -1249266830)?1:0;
            return 1;
         } else if(opcode == 6637) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            ChunkFields.intStack[++Frame2.intStackSize - 1] = DynamicObjects.getInstance(1720119568).isCategoryEnabled(id, -1383476360)?1:0;
            return 1;
         } else if(opcode == 6638) {
            Frame2.intStackSize -= 2;
            int id = ChunkFields.intStack[Frame2.intStackSize];
            TilePoint tile = new TilePoint(ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1]);
            // Pushes the packed tile that getObjectTile returns for the id and tile, or −1 when it
            // returns null.
            TilePoint objectTile = DynamicObjects.getInstance(194072885).getObjectTile(id, tile, (byte)91);
            if(null == objectTile) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = objectTile.encode(-165556469);
            }

            return 1;
         } else if(opcode == 6639) {
            // Opcodes 6639 and 6640 each push an entry id and its packed tile. They push −1 twice
            // when getFirstEntry or getNextEntry returns null.
            TileEntry entry = DynamicObjects.getInstance(-975035790).getFirstEntry(1232678817);
            if(null == entry) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = entry.getId(1975576371);
               ChunkFields.intStack[++Frame2.intStackSize - 1] = entry.tile.encode(-2073600595);
            }

            return 1;
         } else if(opcode == 6640) {
            TileEntry entry = DynamicObjects.getInstance(763453566).getNextEntry(-444518880);
            if(null == entry) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = entry.getId(1910042592);
               ChunkFields.intStack[++Frame2.intStackSize - 1] = entry.tile.encode(-3569789);
            }

            return 1;
         } else if(opcode == 6693) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            ClientState2 character = Cache.get(id, -1160113938);
            if(null == character.text) {
               // A null text is replaced by an empty string, so this opcode never pushes null.
               ChunkFields.stringStack[++StackCounter.stringStackSize - 1] = "";
            } else {
               ChunkFields.stringStack[++StackCounter.stringStackSize - 1] = character.text;
            }

            return 1;
         } else if(opcode == 6694) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            ClientState2 actor = Cache.get(id, -1045609271);
            ChunkFields.intStack[++Frame2.intStackSize - 1] = actor.textSize;
            return 1;
         } else if(opcode == 6695) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            ClientState2 actor = Cache.get(id, -1010701418);
            if(actor == null) {
               // Opcodes 6695 and 6696 push −1 when Cache.get returns null for the id.
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = actor.category;
            }

            return 1;
         } else if(opcode == 6696) {
            int id = ChunkFields.intStack[--Frame2.intStackSize];
            ClientState2 actor = Cache.get(id, -2124731811);
            if(null == actor) {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = -1;
            } else {
               ChunkFields.intStack[++Frame2.intStackSize - 1] = actor.spriteId;
            }

            return 1;
         } else if(opcode == 6697) {
            // Opcodes 6697–6699 read StackCounter.screen: its type, then the packed from tile,
            // then the packed to tile.
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = StackCounter.screen.type;
            return 1;
         } else if(opcode == 6698) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = StackCounter.screen.from.encode(-1046784010);
            return 1;
         } else if(opcode == 6699) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = StackCounter.screen.to.encode(-223053391);
            return 1;
         } else {
            return 2;
         }
      }
   }

   ScriptOps(MapRegion2 mapRegion) {
      // The region is stored once and the field is final, so it cannot be replaced later.
      this.mapRegion = mapRegion;
   }
}
