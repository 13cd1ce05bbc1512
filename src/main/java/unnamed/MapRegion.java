/*
 * Builds and draws the map image for one 64x64-tile square, whose tiles are read either from one
 * Landscape or from the EntryDecoder chunks kept in localObjects. render() stores the tile size
 * and skips the work if RegionSprites already holds an image for this square at that size.
 * Otherwise it waits until checkReady() and the terrain archive report the data as loaded;
 * checkReady() also refills objectsByTile through addObjectsIn() and addObject(). It then paints
 * terrain, upper floors, walls and scenery icons into a new Sprite, caches it and clears the
 * source data. Map icons live in objectsByTile and extraObjects. drawObjects() sets their screen
 * positions, which drawHighlights() and objectsAt() rely on later.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapRegion {

   static int instanceCount = 0;
   /**
    * Maps each FontId to its ClippedSprite; buildLabel and drawLabel pick fonts from it.
    */
   final HashMap fonts;
   /**
    * Background colour with its top byte forced on by the constructor; used for empty tiles, for
    * shape-0 underlays and as an argument to SlotRegistry.getColor.
    */
   int fillColour;
   /**
    * baseX and baseY are square coordinates in 64-tile units: addObject multiplies them by 64 and
    * addSpritesFrom compares them with location >> 6.
    */
   int baseX;
   int baseY;
   /**
    * EntryDecoder chunks kept by loadObjects; used as the tile source only while landscape is
    * null.
    */
   LinkedList localObjects;
   /**
    * StaticObject copies added by addSpritesFrom; placed by placeObjects rather than by tile key.
    */
   List extraObjects;
   /**
    * Keyed by TilePoint(0, localX, localY), so each local tile holds at most one object.
    */
   HashMap objectsByTile;
   /**
    * When non-null, this source is used instead of localObjects in addObject, flushState,
    * checkReady and render.
    */
   Landscape landscape;
   /**
    * Pixel size of one tile. It is 0 until render() sets it, and every pixel offset and the
    * RegionSprites cache key depend on it.
    */
   int tileSize;
   static Pair defaultTile = new Pair(37748736, 256);

   /**
    * Clears the per-tile objects, switches to a whole-landscape source and appends this square's
    * objects from the list to extraObjects, which is not cleared first.
    */
   void setLandscape(Landscape landscape, List objects, int dummy) {
      this.objectsByTile.clear();
      this.landscape = landscape;
      this.addSpritesFrom(objects, 1281796744);
   }

   /**
    * Keeps only chunks whose getSizeY equals baseX and whose getPlaneCount equals baseY. Chunks
    * are appended, so calling this twice can add duplicates.
    */
   void loadObjects(HashSet chunks, List objects, int dummy) {
      this.objectsByTile.clear();
      Iterator iterator = chunks.iterator();

      while(iterator.hasNext()) {
         EntryDecoder chunk = (EntryDecoder)iterator.next();
         if(chunk.getSizeY(1948785623) == this.baseX && chunk.getPlaneCount(1777462733) == this.baseY) {
            this.localObjects.add(chunk);
         }
      }

      this.addSpritesFrom(objects, 600567955);
   }

   /**
    * Paints every tile in two passes. Scenery icons are drawn two tiles wide, so a single pass
    * would let terrain drawn for later tiles cover them.
    */
   void renderTiles(Canvas2 canvas, ValueTable[] icons, Grid64 terrain, int dummy) {
      int x;
      int y;
      for(x = 0; x < 64; ++x) {
         for(y = 0; y < 64; ++y) {
            this.renderTerrain(x, y, this.landscape, canvas, terrain, -708991232);
            this.renderOverlayLayers(x, y, this.landscape, canvas, 1788876197);
         }
      }

      for(x = 0; x < 64; ++x) {
         for(y = 0; y < 64; ++y) {
            this.renderTileAt(x, y, this.landscape, canvas, icons, (byte)0);
         }
      }

   }

   /**
    * Turns one accepted object definition at local (x, y) into a map icon. Tile is its absolute
    * position: with baseX 50 and x 10 the tile x is 3210. Source is the position in the source
    * data, offset by the landscape's fields, or by the chunk's fields plus 8 times its chunk
    * coordinates.
    */
   void addObject(SceneManager definition, int plane, int x, int y, RegionData region, int dummy) {
      TilePoint tile = new TilePoint(plane, x + this.baseX * 64, this.baseY * 64 + y);
      MapObject object = null;
      TilePoint source;
      if(null != this.landscape) {
         source = new TilePoint(plane + this.landscape.baseX, x + this.landscape.planes * 64, this.landscape.sizeX * 64 + y);
      } else {
         // With no landscape the region must be an EntryDecoder, or this cast throws.
         EntryDecoder chunk = (EntryDecoder)region;
         source = new TilePoint(plane + chunk.baseX, x + chunk.planes * 64 + chunk.getChunkX(-476588904) * 8, chunk.sizeX * 64 + y + chunk.getChunkPlane((byte)-31) * 8);
      }

      // Definitions with transform ids become SceneObjects that are loaded later by animate().
      // Other definitions become StaticObjects built from their map element and its label.
      if(null != definition.transformIds) {
         object = new SceneObject(source, tile, definition.id, this);
      } else {
         ClientState2 element = Cache.get(definition.mapElementId, -331289998);
         object = new StaticObject(source, tile, element.id, this.buildLabel(element, (short)153));
      }

      // Stored only if the element is enabled. The key uses plane 0, so objects on different
      // planes of one tile share a key.
      if(Cache.get(object.getItemId(1925699658), -915992327).enabled) {
         this.objectsByTile.put(new TilePoint(0, x, y), object);
      }

   }

   /**
    * Calls load on every SceneObject among the per-tile objects and skips static ones.
    */
   void animate(int dummy) {
      Iterator iterator = this.objectsByTile.values().iterator();

      while(iterator.hasNext()) {
         MapObject object = (MapObject)iterator.next();
         if(object instanceof SceneObject) {
            SceneObject animated = (SceneObject)object;
            animated.load((byte)103);
         }
      }

   }

   /**
    * Releases the source data after render() has cached the image: the landscape if set, otherwise
    * each chunk.
    */
   void flushState(byte dummy) {
      if(this.landscape != null) {
         this.landscape.clear((byte)126);
      } else {
         Iterator iterator = this.localObjects.iterator();

         while(iterator.hasNext()) {
            EntryDecoder chunk = (EntryDecoder)iterator.next();
            chunk.clear((byte)126);
         }
      }

   }

   /**
    * A null hidden set is replaced by an empty one so both placement passes can call contains.
    * Extra objects are drawn after tile objects, so they appear on top. This call also sets the
    * screenX and screenY that drawHighlights uses.
    */
   void drawObjects(int originX, int originY, int size, HashSet hidden, int dummy) {
      if(hidden == null) {
         hidden = new HashSet();
      }

      this.placeTiles(originX, originY, hidden, size, 1278749111);
      this.placeObjects(originX, originY, hidden, size, 1723252228);
   }

   /**
    * Draws a marker on each visible per-tile object whose item id is in the set, then passes to
    * drawNamedLabels, which matches extra objects by category instead. The positions used come
    * from the last drawObjects call.
    */
   void drawHighlights(HashSet highlighted, int tick, int period, int dummy) {
      Iterator iterator = this.objectsByTile.values().iterator();

      while(true) {
         while(true) {
            while(true) {
               MapObject object;
               do {
                  if(!iterator.hasNext()) {
                     this.drawNamedLabels(highlighted, tick, period, -2127236588);
                     return;
                  }

                  object = (MapObject)iterator.next();
               } while(!object.isVisible((byte)40));

               int itemId = object.getItemId(1972940879);
               if(highlighted.contains(itemId)) {
                  ClientState2 element = Cache.get(itemId, -1822798950);
                  this.drawMarker(element, object.screenX, object.screenY, tick, period, 14671839);
               }
            }
         }
      }
   }

   /**
    * Does the same two passes as renderTiles, limited to each chunk's 8x8 block. A chunk with
    * getChunkY 3 covers local x 24 to 31.
    */
   void renderLocalTiles(Canvas2 canvas, ValueTable[] icons, Grid64 terrain, byte dummy) {
      Iterator iterator = this.localObjects.iterator();

      EntryDecoder chunk;
      int x;
      int y;
      while(iterator.hasNext()) {
         chunk = (EntryDecoder)iterator.next();

         for(x = chunk.getChunkY((byte)25) * 8; x < chunk.getChunkY((byte)40) * 8 + 8; ++x) {
            for(y = chunk.getChunkZ((byte)-61) * 8; y < chunk.getChunkZ((byte)-91) * 8 + 8; ++y) {
               this.renderTerrain(x, y, chunk, canvas, terrain, -400072655);
               this.renderOverlayLayers(x, y, chunk, canvas, 1788876197);
            }
         }
      }

      iterator = this.localObjects.iterator();

      while(iterator.hasNext()) {
         chunk = (EntryDecoder)iterator.next();

         for(x = chunk.getChunkY((byte)92) * 8; x < chunk.getChunkY((byte)117) * 8 + 8; ++x) {
            for(y = chunk.getChunkZ((byte)-56) * 8; y < chunk.getChunkZ((byte)-107) * 8 + 8; ++y) {
               this.renderTileAt(x, y, chunk, canvas, icons, (byte)0);
            }
         }
      }

   }

   /**
    * Draws walls first and scenery icons after, so icons are drawn over wall lines.
    */
   void renderTileAt(int x, int y, RegionData region, Canvas2 canvas, ValueTable[] icons, byte dummy) {
      this.drawOverlays(x, y, region, (byte)1);
      this.renderSprites(x, y, region, icons, (byte)5);
   }

   /**
    * Stored ids are one higher than the real ids, so 0 becomes -1, meaning none. Rows are flipped:
    * tile y is drawn at pixel row (63 - y) * tileSize, so with tileSize 4 tile (2, 0) starts at
    * pixel (8, 252).
    */
   void renderTerrain(int x, int y, RegionData region, Canvas2 canvas, Grid64 terrain, int dummy) {
      int underlay = region.shapes[0][x][y] - 1;
      int overlay = region.overlayIds[0][x][y] - 1;
      if(underlay == -1 && overlay == -1) {
         Draw2D.fillRect(this.tileSize * x, this.tileSize * (63 - y), this.tileSize, this.tileSize, this.fillColour);
      }

      // Only read when an overlay exists, and in that case always replaced first.
      int overlayColour = 16711935;
      if(overlay != -1) {
         overlayColour = SlotRegistry.getColor(overlay, this.fillColour, -1876809547);
      }

      // An overlay with rotation 0 fills the whole tile. Otherwise the underlay colour is drawn
      // alone, or combined with the overlay shape through canvas.drawTile.
      if(overlay > -1 && 0 == region.overlayRotations[0][x][y]) {
         Draw2D.fillRect(this.tileSize * x, (63 - y) * this.tileSize, this.tileSize, this.tileSize, overlayColour);
      } else {
         int underlayColour = this.terrainColour(x, y, region, terrain, (byte) -102);
         if(overlay == -1) {
            Draw2D.fillRect(x * this.tileSize, (63 - y) * this.tileSize, this.tileSize, this.tileSize, underlayColour);
         } else {
            canvas.drawTile(this.tileSize * x, (63 - y) * this.tileSize, underlayColour, overlayColour, this.tileSize, this.tileSize, region.overlayRotations[0][x][y], region.overlayPaths[0][x][y], -422332716);
         }
      }
   }

   int terrainColour(int x, int y, RegionData region, Grid64 terrain, byte dummy) {
      // Shape 0 means no underlay, so the background colour is used instead of the terrain grid.
      return region.shapes[0][x][y] == 0?this.fillColour:terrain.getCell(x, y, -1421933673);
   }

   /**
    * Draws wall lines for every plane below region.baseY. Interactive definitions get a different
    * colour from plain ones.
    */
   void drawOverlays(int x, int y, RegionData region, byte dummy) {
      for(int plane = 0; plane < region.baseY; ++plane) {
         TileFlag[] flags = region.locations[plane][x][y];
         if(flags != null && flags.length != 0) {
            TileFlag[] list = flags;
            int count = flags.length;

            for(int index = 0; index < count; ++index) {
               TileFlag flag = list[index];
               if(TileFlags.isWall(flag.type, 1258682815)) {
                  SceneManager definition = ValueType.loadEntry(flag.objectId, (short)3125);
                  int colour = 0 != definition.interactType?-3407872:-3355444;
                  if(OverlayTypes.wall.id == flag.type) {
                     this.drawEdge(x, y, flag.rotation, colour, (byte)6);
                  }

                  // A corner draws two sides: the rotation side in the fixed plain colour and the
                  // next side clockwise in the interact colour. drawEdge wraps rotation 4 back to
                  // side 0.
                  if(flag.type == OverlayTypes.wallCorner.id) {
                     this.drawEdge(x, y, flag.rotation, -3355444, (byte)6);
                     this.drawEdge(x, y, 1 + flag.rotation, colour, (byte)6);
                  }

                  // A pillar is one pixel at a corner: rotation 0 top-left, 1 top-right, 2
                  // bottom-right, 3 bottom-left.
                  if(OverlayTypes.wallPillar.id == flag.type) {
                     if(0 == flag.rotation) {
                        Draw2D.drawHorizontalLine(x * this.tileSize, this.tileSize * (63 - y), 1, colour);
                     }

                     if(1 == flag.rotation) {
                        Draw2D.drawHorizontalLine(this.tileSize + this.tileSize * x - 1, this.tileSize * (63 - y), 1, colour);
                     }

                     if(flag.rotation == 2) {
                        Draw2D.drawHorizontalLine(this.tileSize * x + this.tileSize - 1, (63 - y) * this.tileSize + this.tileSize - 1, 1, colour);
                     }

                     if(3 == flag.rotation) {
                        Draw2D.drawHorizontalLine(x * this.tileSize, (63 - y) * this.tileSize + this.tileSize - 1, 1, colour);
                     }
                  }

                  // Even rotations step from the bottom-left pixel up to the top-right one. Odd
                  // rotations step from the top-left pixel down to the bottom-right one.
                  if(flag.type == OverlayTypes.wallDiagonal.id) {
                     int step;
                     if(flag.rotation % 2 == 0) {
                        for(step = 0; step < this.tileSize; ++step) {
                           Draw2D.drawHorizontalLine(step + this.tileSize * x, this.tileSize * (64 - y) - 1 - step, 1, colour);
                        }
                     } else {
                        for(step = 0; step < this.tileSize; ++step) {
                           Draw2D.drawHorizontalLine(step + x * this.tileSize, (63 - y) * this.tileSize + step, 1, colour);
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Centres the element's sprite on (x, y). Without a sprite nothing is drawn, including the
    * ring.
    */
   void drawMarker(ClientState2 element, int x, int y, int tick, int period, int dummy) {
      Sprite sprite = element.getSprite(false, -1965747288);
      if(sprite == null) {
         return;
      }

      sprite.draw(x - sprite.width / 2, y - sprite.height / 2);
      // blink the highlight ring for the first half of each period; a period of 0 does not blink
      if(period == 0 || tick % period < period / 2) {
         // With period 30, tick 47 gives 47 % 30 = 17, which is not below 15, so no ring is drawn
         // on that tick. The ring is an outer circle of radius 15 at alpha 128 under an inner
         // circle of radius 7.
         Draw2D.fillCircleAlpha(x, y, 15, 16776960, 128);
         Draw2D.fillCircleAlpha(x, y, 7, 16777215, 256);
      }

   }

   /**
    * Draws nothing when the object has no label or the label's font reports it is not shown at
    * this scale. Text is centred on x with its top at y, and the text colour is made opaque.
    */
   void drawLabel(MapObject object, ClientState2 element, int x, int y, float scale, int dummy) {
      Label label = object.getLabel(-1317041670);
      if(null == label) {
         return;
      }

      if(!label.font.isShownAt(scale, -1217223454)) {
         return;
      }

      ClippedSprite font = (ClippedSprite)this.fonts.get(label.font);
      font.drawLines(label.text, x - label.width / 2, y, label.width, label.height, 0xff000000 | element.textColour, 0, 1, 0, font.ascent / 2);
   }

   /**
    * Starts at plane 1 because renderTerrain draws plane 0. Upper planes have no underlay, so
    * drawTile receives 0 for it.
    */
   void renderOverlayLayers(int x, int y, RegionData region, Canvas2 canvas, int dummy) {
      for(int plane = 1; plane < region.baseY; ++plane) {
         int overlay = region.overlayIds[plane][x][y] - 1;
         if(overlay > -1) {
            int colour = SlotRegistry.getColor(overlay, this.fillColour, -1274908362);
            if(0 == region.overlayRotations[plane][x][y]) {
               Draw2D.fillRect(this.tileSize * x, (63 - y) * this.tileSize, this.tileSize, this.tileSize, colour);
            } else {
               canvas.drawTile(x * this.tileSize, (63 - y) * this.tileSize, 0, colour, this.tileSize, this.tileSize, region.overlayRotations[plane][x][y], region.overlayPaths[plane][x][y], -476676396);
            }
         }
      }

   }

   /**
    * Tag 0 puts the sprite's left edge at the anchor, tag 2 centres it, and any other tag puts its
    * right edge there. A 20-pixel sprite with tag 2 gives -10.
    */
   int horizontalAnchor(Sprite sprite, PairKey alignment, byte dummy) {
      switch(alignment.tag) {
      case 0:
         return 0;
      case 2:
         return -sprite.width / 2;
      default:
         return -sprite.width;
      }
   }

   /**
    * Code 1 puts the sprite's top at the anchor, code 2 centres it, and any other code puts its
    * bottom there. Note that the top case is 1, not 0.
    */
   int verticalAnchor(Sprite sprite, Tier alignment, byte dummy) {
      switch(alignment.code) {
      case 1:
         return 0;
      case 2:
         return -sprite.height / 2;
      default:
         return -sprite.height;
      }
   }

   /**
    * Returns null when there is no text, no font map, no SMALL font, no FontId whose id equals
    * textSize, or no font for that id.
    */
   Label buildLabel(ClientState2 element, short dummy) {
      if(null == element.text) {
         return null;
      } else if(this.fonts == null) {
         return null;
      } else if(this.fonts.get(FontId.SMALL) == null) {
         return null;
      } else {
         int size = element.textSize;
         FontId[] candidates = new FontId[]{FontId.SMALL, FontId.MEDIUM, FontId.LARGE};
         FontId fontId = null;
         FontId[] candidateList = candidates;
         int candidateCount = candidates.length;

         for(int index = 0; index < candidateCount; ++index) {
            FontId candidate = candidateList[index];
            if(candidate.id == size) {
               fontId = candidate;
               break;
            }
         }

         if(null == fontId) {
            return null;
         } else {
            ClippedSprite font = (ClippedSprite)this.fonts.get(fontId);
            if(null == font) {
               return null;
            } else {
               // A wrap width of 1000000 means only line breaks already in the text split it.
               String[] lines = new String[font.countLines(element.text, 1000000)];
               font.splitLines(element.text, null, lines);
               // Height is lines times half the ascent: 3 lines with ascent 12 give 36 / 2 = 18.
               // Width is the widest line.
               int height = lines.length * font.ascent / 2;
               int width = 0;
               String[] lineList = lines;
               int lineCount = lines.length;

               for(int index = 0; index < lineCount; ++index) {
                  String line = lineList[index];
                  int lineWidth = font.stringWidth(line);
                  if(lineWidth > width) {
                     width = lineWidth;
                  }
               }

               return new Label(element.text, width, height, fontId);
            }
         }
      }
   }

   /**
    * Returns a new list, empty when the point lies outside the square from origin to origin +
    * size, right and bottom edges excluded. Otherwise it holds the visible objects that contain
    * the point, per-tile objects before extra objects.
    */
   List objectsAt(int originX, int originY, int size, int pointX, int pointY, int dummy) {
      LinkedList found = new LinkedList();
      if(pointX < originX) {
         return found;
      } else if(pointY < originY) {
         return found;
      } else if(pointX >= size + originX) {
         return found;
      } else if(pointY >= size + originY) {
         return found;
      } else {
         Iterator iterator = this.objectsByTile.values().iterator();

         MapObject object;
         while(iterator.hasNext()) {
            object = (MapObject)iterator.next();
            if(object.isVisible((byte)126) && object.contains(pointX, pointY, -932852742)) {
               found.add(object);
            }
         }

         iterator = this.extraObjects.iterator();

         while(iterator.hasNext()) {
            object = (MapObject)iterator.next();
            if(object.isVisible((byte)22) && object.contains(pointX, pointY, -538075236)) {
               found.add(object);
            }
         }

         return found;
      }
   }

   /**
    * Extra objects come before per-tile objects, and invisible ones are included.
    */
   List allObjects(short dummy) {
      LinkedList objects = new LinkedList();
      objects.addAll(this.extraObjects);
      objects.addAll(this.objectsByTile.values());
      return objects;
   }

   /**
    * Draws the icon using the element's own anchors, then the label centred on the same point.
    */
   void drawObject(MapObject object, int x, int y, float scale, int dummy) {
      ClientState2 element = Cache.get(object.getItemId(1984495862), 1245973707);
      this.drawSpriteCentered(element, x, y, -979030841);
      this.drawLabel(object, element, x, y, scale, -1699691180);
   }

   /**
    * Option indices 0 to 3 with an action map to opcodes 33 to 36, and any higher index with an
    * action maps to 37. Index 4 with no action falls back to the drop text with opcode 37. An
    * index past the end of the actions array throws.
    */
   static final void addItemOption(ScriptState component, ItemDefinition3 item, int slot, int optionIndex, boolean important, int dummy) {
      String[] actions = item.inventoryActions;
      int opcode = -1;
      String action = null;
      if(null != actions && actions[optionIndex] != null) {
         if(optionIndex == 0) {
            opcode = 33;
         } else if(optionIndex == 1) {
            opcode = 34;
         } else if(optionIndex == 2) {
            opcode = 35;
         } else if(optionIndex == 3) {
            opcode = 36;
         } else {
            opcode = 37;
         }

         action = actions[optionIndex];
      } else if(optionIndex == 4) {
         opcode = 37;
         action = Strings.drop;
      }

      if(opcode != -1 && action != null) {
         MenuActions.addMenuEntry(action, TextAttribute.colorTag(16748608, 1768978340) + item.name, opcode, 0, slot, component.layerBase, item.id, important, (byte)35);
      }

   }

   /**
    * Draws the scene icon of each decoration or scenery object that has one. mapSceneId indexes
    * icons directly, so the array must cover it.
    */
   void renderSprites(int x, int y, RegionData region, ValueTable[] icons, byte dummy) {
      for(int plane = 0; plane < region.baseY; ++plane) {
         TileFlag[] flags = region.locations[plane][x][y];
         if(null != flags && flags.length != 0) {
            TileFlag[] list = flags;
            int count = flags.length;

            for(int index = 0; index < count; ++index) {
               TileFlag flag = list[index];
               if(ShapeGroups.isDecoration(flag.type, -344515388) || ShapeGroups.isScenery(flag.type, -1489961954)) {
                  SceneManager definition = ValueType.loadEntry(flag.objectId, (short)1287);
                  if(definition.mapSceneId != -1) {
                     // scenes 46 and 52 are drawn one pixel larger
                     if(definition.mapSceneId != 46 && 52 != definition.mapSceneId) {
                        // With tileSize 4 the icon covers 8x8 pixels starting at the tile's
                        // top-left corner, spreading into the tiles to its right and below.
                        icons[definition.mapSceneId].drawScaled(x * this.tileSize, (63 - y) * this.tileSize, this.tileSize * 2, this.tileSize * 2);
                     } else {
                        icons[definition.mapSceneId].drawScaled(this.tileSize * x, (63 - y) * this.tileSize, this.tileSize * 2 + 1, this.tileSize * 2 + 1);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Every list entry must be a StaticObject. One is kept when its element is enabled and location
    * >> 6 equals this square, so location x 3210 gives 50. The copy uses the location as both
    * positions and gets a fresh label.
    */
   void addSpritesFrom(List objects, int dummy) {
      Iterator iterator = objects.iterator();

      while(iterator.hasNext()) {
         StaticObject object = (StaticObject)iterator.next();
         if(Cache.get(object.itemId, -938743194).enabled && object.location.x >> 6 == this.baseX && this.baseY == object.location.y >> 6) {
            StaticObject copy = new StaticObject(object.location, object.location, object.itemId, this.labelFor(object.itemId, -2062233698));
            this.extraObjects.add(copy);
         }
      }

   }

   MapRegion(int baseX, int baseY, int colour, HashMap fonts) {
      this.baseX = baseX;
      this.baseY = baseY;
      this.localObjects = new LinkedList();
      this.extraObjects = new LinkedList();
      this.objectsByTile = new HashMap();
      // Forces the top byte on, in the same way as label text colours.
      this.fillColour = colour | -16777216;
      this.fonts = fonts;
   }

   /**
    * Side 0 is the left edge, 1 the top, 2 the right and 3 the bottom. A negative rotation gives a
    * negative remainder and draws nothing.
    */
   void drawEdge(int x, int y, int rotation, int colour, byte dummy) {
      int side = rotation % 4;
      if(side == 0) {
         Draw2D.drawVerticalLine(this.tileSize * x, this.tileSize * (63 - y), this.tileSize, colour);
      }

      if(side == 1) {
         Draw2D.drawHorizontalLine(x * this.tileSize, (63 - y) * this.tileSize, this.tileSize, colour);
      }

      if(side == 2) {
         Draw2D.drawVerticalLine(x * this.tileSize + this.tileSize - 1, (63 - y) * this.tileSize, this.tileSize, colour);
      }

      if(side == 3) {
         Draw2D.drawHorizontalLine(x * this.tileSize, this.tileSize + this.tileSize * (63 - y) - 1, this.tileSize, colour);
      }

   }

   /**
    * Positions by the element's alignment, so the sprite is centred only when both alignments say
    * so.
    */
   void drawSpriteCentered(ClientState2 element, int x, int y, int dummy) {
      Sprite sprite = element.getSprite(false, -1915495877);
      if(sprite != null) {
         int drawX = x + this.horizontalAnchor(sprite, element.horizontalAlignment, (byte) -18);
         int drawY = y + this.verticalAnchor(sprite, element.verticalAlignment, (byte)3);
         sprite.draw(drawX, drawY);
      }

   }

   void placeObjects(int originX, int originY, HashSet hidden, int size, int dummy) {
      // Scale is pixels per tile: size 256 gives 4, so local x 10 lands at originX + 40. Local y
      // is flipped through 63 - localY.
      float scale = (float)size / 64.0F;
      Iterator iterator = this.extraObjects.iterator();

      while(true) {
         while(true) {
            MapObject object;
            do {
               if(!iterator.hasNext()) {
                  return;
               }

               object = (MapObject)iterator.next();
            } while(!object.isVisible((byte)28));

            // A screen position is stored for every visible object, even one whose item id is
            // hidden, and hidden objects are just not drawn.
            int localX = object.location.x % 64;
            int localY = object.location.y % 64;
            object.screenX = (int)((float)originX + scale * (float)localX);
            object.screenY = (int)((float)originY + scale * (float)(63 - localY));
            int itemId = object.getItemId(1920230564);
            if(!hidden.contains(itemId)) {
               this.drawObject(object, object.screenX, object.screenY, scale, -1766322156);
            }
         }
      }
   }

   void placeTiles(int originX, int originY, HashSet hidden, int size, int dummy) {
      // Positions come from the tile key, shifted back by half a tile and measured up from the
      // bottom edge. With size 256, tile (10, 5) lands at originX + 38 and originY + 234. These
      // objects are hidden by category, not by item id.
      float scale = (float)size / 64.0F;
      float halfTile = scale / 2.0F;
      Iterator iterator = this.objectsByTile.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         TilePoint tile = (TilePoint)entry.getKey();
         int screenX = (int)((float)originX + scale * (float)tile.x - halfTile);
         int screenY = (int)((float)(originY + size) - scale * (float)tile.y - halfTile);
         MapObject object = (MapObject)entry.getValue();
         if(object != null && object.isVisible((byte)84)) {
            object.screenX = screenX;
            object.screenY = screenY;
            ClientState2 element = Cache.get(object.getItemId(1805759259), -905763733);
            int category = element.getCategory(-1433286194);
            if(!hidden.contains(category)) {
               this.drawObject(object, screenX, screenY, scale, -1488187190);
            }
         }
      }
   }

   /**
    * For each tile, planes are searched from the lowest. The first definition that ObjectFilter
    * accepts is added and the rest of that tile is skipped, so each tile gets at most one object.
    */
   void addObjectsIn(int startX, int startY, int width, int height, RegionData region, byte dummy) {
      for(int x = startX; x < width + startX; ++x) {
         for(int y = startY; y < startY + height; ++y) {
         search:
            for(int plane = 0; plane < region.baseY; ++plane) {
               TileFlag[] flags = region.locations[plane][x][y];
               if(null != flags && flags.length != 0) {
                  TileFlag[] list = flags;
                  int count = flags.length;

                  for(int index = 0; index < count; ++index) {
                     TileFlag flag = list[index];
                     SceneManager definition = ValueType.loadEntry(flag.objectId, (short)2562);
                     if(ObjectFilter.accepts(definition, -1689076560)) {
                        this.addObject(definition, plane, x, y, region, -2086101831);
                        break search;
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Clears the per-tile objects and asks every source to load. The &= on booleans does not
    * short-circuit, so every chunk gets load called even after one reports not ready. Objects are
    * added only when all sources are ready.
    */
   boolean checkReady(CacheArchive archive, int dummy) {
      this.objectsByTile.clear();
      if(null != this.landscape) {
         this.landscape.load(archive, (byte)110);
         if(this.landscape.isReady(-217482611)) {
            this.addObjectsIn(0, 0, 64, 64, this.landscape, (byte)29);
            return true;
         } else {
            return false;
         }
      } else {
         boolean ready = true;

         Iterator iterator;
         EntryDecoder chunk;
         for(iterator = this.localObjects.iterator(); iterator.hasNext(); ready &= chunk.isReady(-1364483385)) {
            chunk = (EntryDecoder)iterator.next();
            chunk.load(archive, (byte)21);
         }

         if(ready) {
            iterator = this.localObjects.iterator();

            while(iterator.hasNext()) {
               chunk = (EntryDecoder)iterator.next();
               this.addObjectsIn(chunk.getChunkY((byte)64) * 8, chunk.getChunkZ((byte) -120) * 8, 8, 8, chunk, (byte)107);
            }
         }

         return ready;
      }
   }

   void render(int tileSize, Canvas2 canvas, ValueTable[] icons, CacheArchive objectArchive, CacheArchive terrainArchive, byte dummy) {
      // Stored before the early returns, so drawMapIcon looks up the cache with the latest size.
      this.tileSize = tileSize;
      if(null == this.landscape && this.localObjects.isEmpty()) {
         return;
      }

      // Once the image is cached, later calls return here before checkReady, so objectsByTile
      // keeps what the last successful check added.
      if(RegionSprites.get(this.baseX, this.baseY, tileSize, 1805295704) != null) {
         return;
      }

      boolean ready = true;
      ready &= this.checkReady(objectArchive, 2127797424);
      int groupId;
      if(null != this.landscape) {
         groupId = this.landscape.mapX;
      } else {
         // Chunks are assumed to share one terrain group, taken from the first chunk.
         RegionData first = (RegionData)this.localObjects.getFirst();
         groupId = first.mapX;
      }

      ready &= terrainArchive.isLoaded(groupId, -1640810218);
      // Not ready yet: nothing is drawn or cached, so the caller repeats render() later.
      if(!ready) {
         return;
      }

      Grid64 terrain = Player.createTerrain(terrainArchive.getFirstFile(groupId, 1976563734), (byte) -51);
      Sprite sprite = new Sprite(this.tileSize * 64, this.tileSize * 64);
      // Makes the new 64 * tileSize square sprite the Draw2D target for the passes below.
      sprite.setTarget();
      if(this.landscape != null) {
         this.renderTiles(canvas, icons, terrain, 488380802);
      } else {
         this.renderLocalTiles(canvas, icons, terrain, (byte) -62);
      }

      RegionSprites.put(sprite, this.baseX, this.baseY, this.tileSize, (byte)1);
      this.flushState((byte)19);
   }

   Label labelFor(int itemId, int dummy) {
      ClientState2 element = Cache.get(itemId, 616661864);
      return this.buildLabel(element, (short)153);
   }

   /**
    * Marks visible extra objects whose element category is in the set. Objects with no element are
    * skipped.
    */
   void drawNamedLabels(HashSet highlighted, int tick, int period, int dummy) {
      Iterator iterator = this.extraObjects.iterator();

      while(true) {
         while(true) {
            MapObject object;
            do {
               if(!iterator.hasNext()) {
                  return;
               }

               object = (MapObject)iterator.next();
            } while(!object.isVisible((byte)30));

            ClientState2 element = Cache.get(object.getItemId(2050742489), 1497625502);
            if(element != null) {
               int category = element.getCategory(-1298863873);
               if(highlighted.contains(category)) {
                  this.drawMarker(element, object.screenX, object.screenY, tick, period, 14671839);
               }
            }
         }
      }
   }

   /**
    * Draws nothing until render() has cached an image at the current tileSize. The image is drawn
    * unscaled only when size equals its native 64 * tileSize.
    */
   void drawMapIcon(int x, int y, int size, int dummy) {
      Sprite sprite = RegionSprites.get(this.baseX, this.baseY, this.tileSize, 1950738954);
      if(sprite == null) {
         return;
      }

      if(this.tileSize * 64 == size) {
         sprite.drawOpaque(x, y);
      } else {
         sprite.drawScaled(x, y, size, size);
      }

   }

   // Rotates a local coordinate inside an 8x8 chunk; an odd object rotation swaps the object's dimensions.
   public static int rotateIndex(int x, int y, int rotation, int sizeX, int sizeY, int objectRotation, int dummy) {
      // An odd object rotation means the footprint is turned sideways, so its two sizes trade
      // places.
      if(1 == (objectRotation & 1)) {
         int swap = sizeX;
         sizeX = sizeY;
         sizeY = swap;
      }

      // Rotation 2 mirrors x across the 0-7 chunk range and rotation 3 mirrors y. With x 2 and
      // sizeX 2, rotation 2 gives 7 - 2 - 1 = 4.
      rotation &= 3;
      if(rotation == 0) {
         return x;
      } else if(rotation == 1) {
         return y;
      } else {
         return rotation == 2?7 - x - (sizeX - 1):7 - y - (sizeY - 1);
      }
   }
}
