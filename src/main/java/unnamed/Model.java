/*
 * Holds a triangle mesh as parallel per-vertex and per-face arrays and turns it into screen
 * triangles through the software Rasterizer. Geometry is edited in place by rotations, scaling,
 * terrain fitting, keyframe transforms and bone blending, and each edit calls resetBounds so the
 * lazily computed cylinder or sphere bounds and the per-orientation box cache are rebuilt on next
 * use. Drawing goes through draw, renderPerspective or renderOrthographic, which project every
 * vertex into static scratch arrays and then call drawFaces. drawFaces sorts visible faces into
 * depth buckets and priority lists and hands each one to drawFace, rasterizeFace or
 * drawNearClippedFace. Projection results, pivots, matrices and the two copy targets are static
 * and shared by every instance, so one draw or animation must finish before another model starts.
 */
package unnamed;

import java.util.HashMap;

public class Model extends Renderable {

   /**
    * Number of vertices in use; copyTo targets can have longer coordinate arrays, so every loop
    * runs to this count rather than to the array length.
    */
   int vertexCount = 0;
   /**
    * Y grows downward: computeCylinderBounds takes -y as height above the origin and +y as depth
    * below it.
    */
   int[] vertexX;
   int[] vertexY;
   int[] vertexZ;
   public int faceCount = 0;
   /**
    * Vertex indices of each triangle's three corners.
    */
   int[] faceA;
   int[] faceB;
   int[] faceC;
   /**
    * Shade at corner A; faceColorB is corner B, and faceType doubles as corner C's shade when
    * faces are drawn. For flat faces faceColorA instead indexes textureColors.
    */
   int[] faceColorA;
   int[] faceColorB;
   /**
    * Read both as corner C's shade and as a flag: -1 draws the face flat with faceColorA, and -2
    * keeps the face out of drawFaces altogether.
    */
   int[] faceType;
   /**
    * Priority shared by all faces when faceSortPriority is null; the merging constructor uses -1
    * to mean no part has been seen yet.
    */
   byte defaultPriority = 0;
   /**
    * Per-face draw priority, 0 to 11, read by drawFaces; null means plain back-to-front depth
    * order.
    */
   byte[] faceSortPriority;
   /**
    * Per-face alpha read as unsigned 0 to 255 into Rasterizer.alpha; when null every face is drawn
    * with alpha 0.
    */
   byte[] faceAlpha;
   /**
    * Selects a row of textureP, textureM and textureN (read with & 255); -1 or a null array makes
    * the face's own corners define its texture mapping.
    */
   byte[] faceTextureIndex;
   /**
    * Texture id per face; -1 marks an untextured face.
    */
   short[] faceTexture;
   int texturedFaceCount;
   /**
    * Triples of vertex indices whose view-space positions are handed to drawTexturedTriangle as
    * the texture mapping corners.
    */
   int[] textureP;
   int[] textureM;
   int[] textureN;
   /**
    * For each label, the vertex indices that transform types 0 to 3 move.
    */
   int[][] vertexGroups;
   /**
    * For each label, the face indices whose alpha transform type 5 and applyAlphaEffects change.
    */
   int[][] alphaGroups;
   /**
    * Per-vertex bone node ids with matching weights out of 255 in vertexGroupWeights, consumed by
    * applyBoneTransforms.
    */
   int[][] vertexGroupIds;
   int[][] vertexGroupWeights;
   /**
    * When set, cached boxes grow by 8, a box hit records the pick tag straight away instead of
    * testing faces, and per-face pick tolerance is 20 pixels instead of 5.
    */
   public boolean boundsPadded;
   /**
    * Maps an orientation Integer to its Bounds; filled by cacheBounds and emptied by resetBounds.
    */
   HashMap boundsCache;
   /**
    * Largest positive Y, i.e. how far the model reaches below its origin.
    */
   int bottomExtent;
   /**
    * Horizontal radius after computeCylinderBounds, full 3D radius after computeSphereBounds.
    */
   int boundingRadius;
   /**
    * Added to each face's relative depth so the depth bucket index is never negative.
    */
   int sphereRadius;
   /**
    * Number of depth buckets drawFaces uses; values of 6000 or more make drawFaces draw nothing.
    */
   int projectedRadius;
   /**
    * 0 means no bounds are current, 1 cylinder bounds, 2 sphere bounds.
    */
   int prepareState;
   /**
    * These five values are passed unchanged to the tinted rasterizer calls; isTinted reads
    * textureLevel and textureLimit to choose those calls.
    */
   public byte ambientLight;
   public byte textureShade;
   public byte texturePriority;
   public byte textureLevel;
   public short textureLimit;

   /**
    * Copy target reused by every copyToBuffer call, so each call overwrites the previous result.
    */
   static Model scratchModelA = new Model();
   static byte[] bufferA;
   /**
    * Copy target reused by every copyToNewBuffer call, paired with bufferB for alpha.
    */
   static Model scratchModelB;
   static byte[] bufferB;
   /**
    * Accumulator, weight scale and scratch pose used while blending bone matrices for one vertex.
    */
   static Matrix4 matrixA;
   static Matrix4 matrixB;
   static Matrix4 matrixScratch;
   /**
    * Per face: set when a corner lies outside the screen width; drawFace copies it into
    * Rasterizer.clipEdges.
    */
   static boolean[] faceFlipped;
   /**
    * Per face: set when a corner is behind the near plane, routing the face to
    * drawNearClippedFace.
    */
   static boolean[] faceClipped;
   /**
    * Per-vertex projected coordinates; draw writes -5000 into screenX for vertices closer than
    * depth 50.
    */
   static int[] screenX;
   static int[] screenY;
   /**
    * Indexed by vertex: depth relative to the model origin's depth, averaged per face to pick a
    * bucket.
    */
   static int[] faceDepth;
   /**
    * Per-vertex view-space coordinates used for texture mapping and for near-plane clipping.
    */
   static int[] cameraX;
   static int[] cameraY;
   static int[] cameraZ;
   /**
    * Face count per depth bucket; each row of drawBuckets holds up to 512 face indices.
    */
   static char[] bucketCounts;
   static char[][] drawBuckets;
   /**
    * Per-priority face lists in far-to-near order, up to 2000 faces per priority.
    */
   static int[] priorityCount;
   static int[][] priorityFaces;
   /**
    * Depth bucket of each priority 10 face, parallel to priorityFaces[10]; bucketOrder11 does the
    * same for priority 11.
    */
   static int[] bucketOrder10;
   static int[] bucketOrder11;
   /**
    * Sum of bucket depths for each priority below 10, used to average pairs of priorities.
    */
   static int[] priorityWeight;
   /**
    * Polygon produced by near-plane clipping; drawNearClippedFace fills at most 4 entries.
    */
   static int[] clipX;
   static int[] clipY;
   static int[] clipShade;
   /**
    * Chooses the ray-against-box pick test over the screen-rectangle test in draw.
    */
   static boolean useBoundsTest;
   /**
    * Angle-indexed tables; every product with them is shifted right by 16, so entries act as
    * 16-bit fixed-point fractions.
    */
   static int[] sinTable;
   static int[] cosTable;
   /**
    * Palette looked up by faceColorA for flat faces.
    */
   static int[] textureColors;
   /**
    * Rasterizer.reciprocals, used to find where an edge crosses depth 50.
    */
   static int[] shadeRamp;
   /**
    * Pivot shared across transform calls: type 0 sets it, types 2 and 3 rotate and scale around
    * it.
    */
   static int pivotX;
   static int pivotY;
   static int pivotZ;

   public Model(Model[] models, int count) {
      this.boundsPadded = false;
      this.boundsCache = new HashMap();
      // First pass only sums counts and decides which optional per-face arrays the merged model
      // needs.
      boolean mixedPriorities = false;
      boolean hasAlpha = false;
      boolean hasTextures = false;
      boolean hasTextureIndices = false;
      this.vertexCount = 0;
      this.faceCount = 0;
      this.texturedFaceCount = 0;
      // -1 means no part has supplied a shared priority yet; the first part without per-face
      // priorities sets it.
      this.defaultPriority = -1;

      int index;
      Model model;
      for(index = 0; index < count; ++index) {
         model = models[index];
         // Null entries are skipped in both passes, so they add nothing to the merged model.
         if(model != null) {
            this.vertexCount += model.vertexCount;
            this.faceCount += model.faceCount;
            this.texturedFaceCount += model.texturedFaceCount;
            // Per-face priorities are needed if any part has its own array or if two parts' shared
            // priorities differ; e.g. parts with default 3 and 5 force an array.
            if(model.faceSortPriority != null) {
               mixedPriorities = true;
            } else {
               if(this.defaultPriority == -1) {
                  this.defaultPriority = model.defaultPriority;
               }

               if(this.defaultPriority != model.defaultPriority) {
                  mixedPriorities = true;
               }
            }

            hasAlpha |= model.faceAlpha != null;
            hasTextures |= model.faceTexture != null;
            hasTextureIndices |= model.faceTextureIndex != null;
         }
      }

      // When every entry is null the arrays are empty and defaultPriority stays -1.
      this.vertexX = new int[this.vertexCount];
      this.vertexY = new int[this.vertexCount];
      this.vertexZ = new int[this.vertexCount];
      this.faceA = new int[this.faceCount];
      this.faceB = new int[this.faceCount];
      this.faceC = new int[this.faceCount];
      this.faceColorA = new int[this.faceCount];
      this.faceColorB = new int[this.faceCount];
      this.faceType = new int[this.faceCount];
      if(mixedPriorities) {
         this.faceSortPriority = new byte[this.faceCount];
      }

      if(hasAlpha) {
         this.faceAlpha = new byte[this.faceCount];
      }

      if(hasTextures) {
         this.faceTexture = new short[this.faceCount];
      }

      if(hasTextureIndices) {
         this.faceTextureIndex = new byte[this.faceCount];
      }

      if(this.texturedFaceCount > 0) {
         this.textureP = new int[this.texturedFaceCount];
         this.textureM = new int[this.texturedFaceCount];
         this.textureN = new int[this.texturedFaceCount];
      }

      // Counts are reset and reused as write cursors, growing back to the totals found above.
      this.vertexCount = 0;
      this.faceCount = 0;
      this.texturedFaceCount = 0;

      int j;
      for(index = 0; index < count; ++index) {
         model = models[index];
         if(model != null) {
            for(j = 0; j < model.faceCount; ++j) {
               // Face corners shift by the vertices already merged; e.g. after a 10-vertex part, a
               // face pointing at vertex 3 of the next part points at 13.
               this.faceA[this.faceCount] = model.faceA[j] + this.vertexCount;
               this.faceB[this.faceCount] = model.faceB[j] + this.vertexCount;
               this.faceC[this.faceCount] = model.faceC[j] + this.vertexCount;
               this.faceColorA[this.faceCount] = model.faceColorA[j];
               this.faceColorB[this.faceCount] = model.faceColorB[j];
               this.faceType[this.faceCount] = model.faceType[j];
               if(mixedPriorities) {
                  if(model.faceSortPriority != null) {
                     this.faceSortPriority[this.faceCount] = model.faceSortPriority[j];
                  } else {
                     // Faces of a part without per-face priorities take that part's shared
                     // priority.
                     this.faceSortPriority[this.faceCount] = model.defaultPriority;
                  }
               }

               // Parts without alpha leave their slots at the array's default 0.
               if(hasAlpha && model.faceAlpha != null) {
                  this.faceAlpha[this.faceCount] = model.faceAlpha[j];
               }

               if(hasTextures) {
                  if(model.faceTexture != null) {
                     this.faceTexture[this.faceCount] = model.faceTexture[j];
                  } else {
                     // Faces from untextured parts are marked -1 so they are drawn untextured.
                     this.faceTexture[this.faceCount] = -1;
                  }
               }

               if(hasTextureIndices) {
                  if(model.faceTextureIndex != null && model.faceTextureIndex[j] != -1) {
                     // Texture rows are offset by the textured-face rows already merged and stored
                     // as a byte, read back with & 255.
                     this.faceTextureIndex[this.faceCount] = (byte)(model.faceTextureIndex[j] + this.texturedFaceCount);
                  } else {
                     this.faceTextureIndex[this.faceCount] = -1;
                  }
               }

               ++this.faceCount;
            }

            // Texture corner indices are vertex indices too, so they get the same vertex offset.
            for(j = 0; j < model.texturedFaceCount; ++j) {
               this.textureP[this.texturedFaceCount] = model.textureP[j] + this.vertexCount;
               this.textureM[this.texturedFaceCount] = model.textureM[j] + this.vertexCount;
               this.textureN[this.texturedFaceCount] = model.textureN[j] + this.vertexCount;
               ++this.texturedFaceCount;
            }

            // Vertices are copied last because the face and texture offsets above must use the
            // vertex count before this part's vertices are added. Vertex and alpha groups are not
            // carried over, so applyFrame leaves the merged model unchanged.
            for(j = 0; j < model.vertexCount; ++j) {
               this.vertexX[this.vertexCount] = model.vertexX[j];
               this.vertexY[this.vertexCount] = model.vertexY[j];
               this.vertexZ[this.vertexCount] = model.vertexZ[j];
               ++this.vertexCount;
            }
         }
      }

   }

   // Bends the model vertically so that it follows the given tile heights
   public Model fitToTerrain(int[][] tileHeights, int x, int height, int z, boolean copy, int blendHeight) {
      // Cylinder bounds supply the horizontal radius and this.height; the square x ± radius, z ±
      // radius must lie on the map with a tile to spare, because interpolation reads tileX + 1 and
      // tileZ + 1, otherwise the model comes back unchanged.
      this.computeCylinderBounds();
      int minX = x - this.boundingRadius;
      int maxX = x + this.boundingRadius;
      int minZ = z - this.boundingRadius;
      int maxZ = z + this.boundingRadius;
      // Example: x 1000 and radius 100 give 900 and 1100; 900 >> 7 is tile 7, (1100 + 127) >> 7 is
      // tile 9, and the check needs (1100 + 128) >> 7 = 9 to be below the map width.
      if(minX >= 0 && (maxX + 128 >> 7) < tileHeights.length && minZ >= 0 && (maxZ + 128 >> 7) < tileHeights[0].length) {
         minX >>= 7;
         maxX = maxX + 127 >> 7;
         minZ >>= 7;
         maxZ = maxZ + 127 >> 7;
         // Equal heights at the four corner tiles are taken as flat ground and the instance is
         // returned as it is.
         if(tileHeights[minX][minZ] == height && tileHeights[maxX][minZ] == height && tileHeights[minX][maxZ] == height && tileHeights[maxX][maxZ] == height) {
            return this;
         } else {
            Model result;
            // The copy shares every array except vertexY, which is new so the source keeps its
            // heights; it also gets its own empty bounds cache.
            if(copy) {
               result = new Model();
               result.vertexCount = this.vertexCount;
               result.faceCount = this.faceCount;
               result.texturedFaceCount = this.texturedFaceCount;
               result.vertexX = this.vertexX;
               result.vertexZ = this.vertexZ;
               result.faceA = this.faceA;
               result.faceB = this.faceB;
               result.faceC = this.faceC;
               result.faceColorA = this.faceColorA;
               result.faceColorB = this.faceColorB;
               result.faceType = this.faceType;
               result.faceSortPriority = this.faceSortPriority;
               result.faceAlpha = this.faceAlpha;
               result.faceTextureIndex = this.faceTextureIndex;
               result.faceTexture = this.faceTexture;
               result.defaultPriority = this.defaultPriority;
               result.textureP = this.textureP;
               result.textureM = this.textureM;
               result.textureN = this.textureN;
               result.vertexGroups = this.vertexGroups;
               result.alphaGroups = this.alphaGroups;
               result.boundsPadded = this.boundsPadded;
               result.vertexY = new int[result.vertexCount];
            } else {
               result = this;
            }

            int vertex;
            int worldX;
            int worldZ;
            // With blendHeight 0 every vertex is raised or lowered by the ground height under it
            // minus the base height.
            if(blendHeight == 0) {
               for(vertex = 0; vertex < result.vertexCount; ++vertex) {
                  worldX = this.vertexX[vertex] + x;
                  worldZ = this.vertexZ[vertex] + z;
                  int fracX = worldX & 127;
                  int fracZ = worldZ & 127;
                  int tileX = worldX >> 7;
                  int tileZ = worldZ >> 7;
                  // Bilinear interpolation in 128ths of a tile; e.g. worldX 1000 gives tileX 7 and
                  // fracX 104, and tile heights 0 and 128 give (0 * 24 + 128 * 104) >> 7 = 104.
                  int heightNear = tileHeights[tileX][tileZ] * (128 - fracX) + tileHeights[tileX + 1][tileZ] * fracX >> 7;
                  int heightFar = tileHeights[tileX][tileZ + 1] * (128 - fracX) + tileHeights[tileX + 1][tileZ + 1] * fracX >> 7;
                  int groundHeight = heightNear * (128 - fracZ) + heightFar * fracZ >> 7;
                  result.vertexY[vertex] = groundHeight + this.vertexY[vertex] - height;
               }
            } else {
               for(vertex = 0; vertex < result.vertexCount; ++vertex) {
                  // Vertex height as a share of model height in 16.16 fixed point: 0 at the
                  // origin, 65536 at the top; this.height comes from computeCylinderBounds above.
                  int vertexHeight = (-this.vertexY[vertex] << 16) / this.height;
                  result.vertexY[vertex] = this.vertexY[vertex];
                  // Only vertices below blendHeight move, by a share that falls linearly from full
                  // at the base to none at blendHeight; e.g. blendHeight 32768 and vertexHeight
                  // 16384 move by half the ground offset.
                  if(vertexHeight < blendHeight) {
                     worldX = this.vertexX[vertex] + x;
                     worldZ = this.vertexZ[vertex] + z;
                     int fracX = worldX & 127;
                     int fracZ = worldZ & 127;
                     int tileX = worldX >> 7;
                     int tileZ = worldZ >> 7;
                     int heightNear = tileHeights[tileX][tileZ] * (128 - fracX) + tileHeights[tileX + 1][tileZ] * fracX >> 7;
                     int heightFar = tileHeights[tileX][tileZ + 1] * (128 - fracX) + tileHeights[tileX + 1][tileZ + 1] * fracX >> 7;
                     int groundHeight = heightNear * (128 - fracZ) + heightFar * fracZ >> 7;
                     result.vertexY[vertex] = this.vertexY[vertex] + (groundHeight - height) * (blendHeight - vertexHeight) / blendHeight;
                  }
               }
            }

            // Heights changed, so the returned model's cached bounds are dropped.
            result.resetBounds();
            return result;
         }
      } else {
         return this;
      }
   }

   public Model copyToNewBuffer(boolean shareAlpha) {
      // The shared alpha buffer only grows, with 100 spare entries; with shareAlpha the copy uses
      // this model's faceAlpha and needs no buffer.
      if(!shareAlpha && bufferB.length < this.faceCount) {
         bufferB = new byte[this.faceCount + 100];
      }

      // The result is the static scratchModelB, overwritten by the next call; its vertices are
      // copies while its face arrays are shared with this model.
      return this.copyTo(shareAlpha, scratchModelB, bufferB);
   }

   public void translate(int dx, int dy, int dz) {
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         this.vertexX[vertex] += dx;
         this.vertexY[vertex] += dy;
         this.vertexZ[vertex] += dz;
      }

      this.resetBounds();
   }

   void cacheBounds(int orientation) {
      // Each orientation's box is computed once and kept until resetBounds clears the cache.
      if(!this.boundsCache.containsKey(Integer.valueOf(orientation))) {
         int minX = 0;
         int minY = 0;
         int minZ = 0;
         int maxX = 0;
         int maxY = 0;
         int maxZ = 0;
         int cos = cosTable[orientation];
         int sin = sinTable[orientation];

         // Minimum and maximum start at 0, so the box always contains the model origin.
         for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
            int rotatedX = Rasterizer.rotatedX(this.vertexX[vertex], this.vertexZ[vertex], cos, sin);
            int y = this.vertexY[vertex];
            int rotatedZ = Rasterizer.rotatedZ(this.vertexX[vertex], this.vertexZ[vertex], cos, sin);
            if(rotatedX < minX) {
               minX = rotatedX;
            }

            if(rotatedX > maxX) {
               maxX = rotatedX;
            }

            if(y < minY) {
               minY = y;
            }

            if(y > maxY) {
               maxY = y;
            }

            if(rotatedZ < minZ) {
               minZ = rotatedZ;
            }

            if(rotatedZ > maxZ) {
               maxZ = rotatedZ;
            }
         }

         // Centres are range midpoints and extents are half the range rounded up; e.g. X from -10
         // to 30 gives centre 10 and extent (30 + 10 + 1) / 2 = 20.
         Bounds bounds = new Bounds((maxX + minX) / 2, (maxY + minY) / 2, (maxZ + minZ) / 2, (maxX - minX + 1) / 2, (maxY - minY + 1) / 2, (maxZ - minZ + 1) / 2);
         // draw reads these two fields as the X and Z half-extents, so a thin model's box is never
         // narrower than 64 across.
         if(bounds.sourceY < 32) {
            bounds.sourceY = 32;
         }

         if(bounds.offsetY < 32) {
            bounds.offsetY = 32;
         }

         // Padded models get 8 more on those two extents.
         if(this.boundsPadded) {
            byte padding = 8;
            bounds.sourceY += padding;
            bounds.offsetY += padding;
         }

         this.boundsCache.put(Integer.valueOf(orientation), bounds);
      }

   }

   public void computeCylinderBounds() {
      // State 1 means the values below are current; sphere state 2 or state 0 forces a recompute.
      if(this.prepareState != 1) {
         this.prepareState = 1;
         this.height = 0;
         this.bottomExtent = 0;
         this.boundingRadius = 0;

         for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
            int x = this.vertexX[vertex];
            int y = this.vertexY[vertex];
            int z = this.vertexZ[vertex];
            // height is the largest distance above the origin and bottomExtent the largest below
            // it; both start at 0, so neither is negative.
            if(-y > this.height) {
               this.height = -y;
            }

            if(y > this.bottomExtent) {
               this.bottomExtent = y;
            }

            // boundingRadius holds the largest squared horizontal distance until the loop ends.
            int distanceSquared = x * x + z * z;
            if(distanceSquared > this.boundingRadius) {
               this.boundingRadius = distanceSquared;
            }
         }

         // Adding 0.99 before truncating rounds the root up for non-square inputs; e.g. 50 gives
         // 7.07 + 0.99, truncated to 8.
         this.boundingRadius = (int)(Math.sqrt((double)this.boundingRadius) + 0.99D);
         // sphereRadius reaches the top rim of the cylinder; projectedRadius adds the reach to the
         // bottom rim, so it spans every relative face depth. Example: radius 30, height 40,
         // bottom 0 give 50 and 50 + 30 = 80 buckets.
         this.sphereRadius = (int)(Math.sqrt((double)(this.boundingRadius * this.boundingRadius + this.height * this.height)) + 0.99D);
         this.projectedRadius = this.sphereRadius + (int)(Math.sqrt((double)(this.boundingRadius * this.boundingRadius + this.bottomExtent * this.bottomExtent)) + 0.99D);
      }

   }

   public int getXzRadius() {
      // Forces cylinder bounds, replacing sphere bounds if those were current.
      this.computeCylinderBounds();
      return this.boundingRadius;
   }

   public void resetBounds() {
      // Every geometry edit ends here, so both bound kinds and every cached box are rebuilt on
      // next use.
      this.prepareState = 0;
      this.boundsCache.clear();
   }

   void applySkeleton(SceneLocs locs, int colorIndex) {
      this.applyBoneTransforms(locs, colorIndex);
   }

   public void applyInterleavedFrames(Animation primary, int primaryFrame, Animation secondary, int secondaryFrame, int[] interleaveOrder) {
      // A primary frame of -1 leaves the model untouched.
      if(primaryFrame != -1) {
         // Without an interleave list or secondary frame, only the primary frame is applied.
         if(interleaveOrder != null && secondaryFrame != -1) {
            AnimationDecoder first = primary.frames[primaryFrame];
            AnimationDecoder second = secondary.frames[secondaryFrame];
            // Both passes look up types and labels in the primary frame's base, so the two
            // animations must share it.
            MapOwner base = first.owner;
            pivotX = 0;
            pivotY = 0;
            pivotZ = 0;
            int orderIndex = 0;
            // interleaveOrder is scanned forward, so it must be ascending and end with a value at
            // least as large as any frame id, or the scan runs past its end.
            int next = interleaveOrder[orderIndex++];

            int transformIndex;
            for(transformIndex = 0; transformIndex < first.frameCount; ++transformIndex) {
               int index = first.frameIds[transformIndex];

               while(index > next) {
                  next = interleaveOrder[orderIndex++];
               }

               // First pass: primary transforms for base entries not in the list; type 0 pivot
               // entries are applied regardless so later rotations use correct pivots.
               if(index != next || base.ids[index] == 0) {
                  this.transform(base.ids[index], base.slots[index], first.xOffsets[transformIndex], first.yOffsets[transformIndex], first.zOffsets[transformIndex]);
               }
            }

            // The pivot is zeroed again so the secondary pass does not inherit the primary pass's
            // last pivot.
            pivotX = 0;
            pivotY = 0;
            pivotZ = 0;
            orderIndex = 0;
            next = interleaveOrder[orderIndex++];

            for(transformIndex = 0; transformIndex < second.frameCount; ++transformIndex) {
               int index = second.frameIds[transformIndex];

               while(index > next) {
                  next = interleaveOrder[orderIndex++];
               }

               // Second pass: secondary transforms only for entries in the list, again keeping
               // every pivot entry.
               if(index == next || base.ids[index] == 0) {
                  this.transform(base.ids[index], base.slots[index], second.xOffsets[transformIndex], second.yOffsets[transformIndex], second.zOffsets[transformIndex]);
               }
            }

            this.resetBounds();
         } else {
            this.applyFrame(primary, primaryFrame);
         }

      }
   }

   public void applySkeletalPose(MapOwner owner, ModelLoader loader, int frame, boolean[] mask, boolean masked, boolean applyBones) {
      // When the owner has a skeleton it is posed for the frame under the mask, and with
      // applyBones the vertices are then bent through applySkeleton.
      SceneLocs skeleton = owner.getSceneLocs(1101882362);
      if(skeleton != null) {
         skeleton.render(loader, frame, mask, masked, -1598359679);
         if(applyBones) {
            this.applySkeleton(skeleton, loader.getColorIndex((byte)1));
         }
      }

      // Alpha effects run only without masking and once the loader is ready; cached bounds are
      // left as they are, so resetBounds must follow before bounds are used.
      if(!masked && loader.isReady(-1125279533)) {
         this.applyAlphaEffects(loader, frame);
      }

   }

   public void rotateY90Cw() {
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         // (x, z) becomes (z, -x); e.g. (10, 0) becomes (0, -10).
         int x = this.vertexX[vertex];
         this.vertexX[vertex] = this.vertexZ[vertex];
         this.vertexZ[vertex] = -x;
      }

      this.resetBounds();
   }

   public void rotateY180() {
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         // Negating both horizontal axes turns the model half a turn about Y.
         this.vertexX[vertex] = -this.vertexX[vertex];
         this.vertexZ[vertex] = -this.vertexZ[vertex];
      }

      this.resetBounds();
   }

   public void rotateX(int angle) {
      int sin = sinTable[angle];
      int cos = cosTable[angle];

      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         // The new Y goes into a temporary so the Z line still uses the original Y; products are
         // shifted by 16 to undo the table scale.
         int rotatedY = this.vertexY[vertex] * cos - this.vertexZ[vertex] * sin >> 16;
         this.vertexZ[vertex] = this.vertexY[vertex] * sin + this.vertexZ[vertex] * cos >> 16;
         this.vertexY[vertex] = rotatedY;
      }

      this.resetBounds();
   }

   // Scales each axis, 128 being the original size
   public void scale(int scaleX, int scaleY, int scaleZ) {
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         // 128 keeps the size and 64 halves it, e.g. 100 * 64 / 128 = 50; integer division
         // truncates toward zero.
         this.vertexX[vertex] = this.vertexX[vertex] * scaleX / 128;
         this.vertexY[vertex] = this.vertexY[vertex] * scaleY / 128;
         this.vertexZ[vertex] = this.vertexZ[vertex] * scaleZ / 128;
      }

      this.resetBounds();
   }

   public final void renderPerspective(int rotationX, int rotationY, int rotationZ, int cameraPitch, int offsetX, int offsetY, int offsetZ) {
      // With no bounds current, sphere bounds are computed; existing cylinder bounds are accepted
      // and size the depth buckets instead.
      if(this.prepareState != 2 && this.prepareState != 1) {
         this.computeSphereBounds();
      }

      int centerX = Rasterizer.centerX;
      int centerY = Rasterizer.centerY;
      int sinX = sinTable[rotationX];
      int cosX = cosTable[rotationX];
      int sinY = sinTable[rotationY];
      int cosY = cosTable[rotationY];
      int sinZ = sinTable[rotationZ];
      int cosZ = cosTable[rotationZ];
      int sinPitch = sinTable[cameraPitch];
      int cosPitch = cosTable[cameraPitch];
      // Depth of the model origin after pitch; subtracting it from each vertex makes faceDepth
      // relative to the model.
      int centerDepth = offsetY * sinPitch + offsetZ * cosPitch >> 16;

      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         int x = this.vertexX[vertex];
         int y = this.vertexY[vertex];
         int z = this.vertexZ[vertex];
         int rotated;
         // Rotations run in Z, X, Y order, each skipped at angle 0.
         if(rotationZ != 0) {
            rotated = y * sinZ + x * cosZ >> 16;
            y = y * cosZ - x * sinZ >> 16;
            x = rotated;
         }

         if(rotationX != 0) {
            rotated = y * cosX - z * sinX >> 16;
            z = y * sinX + z * cosX >> 16;
            y = rotated;
         }

         if(rotationY != 0) {
            rotated = z * sinY + x * cosY >> 16;
            z = z * cosY - x * sinY >> 16;
            x = rotated;
         }

         x = x + offsetX;
         y = y + offsetY;
         z = z + offsetZ;
         // Pitch rotates the positioned vertex about the X axis to give view Y and depth.
         int viewY = y * cosPitch - z * sinPitch >> 16;
         int depth = y * sinPitch + z * cosPitch >> 16;
         faceDepth[vertex] = depth - centerDepth;
         // Projection divides by depth with no near-plane check, so the offsets must put every
         // vertex in front of the camera.
         screenX[vertex] = centerX + x * Rasterizer.projectionScale / depth;
         screenY[vertex] = centerY + viewY * Rasterizer.projectionScale / depth;
         // View-space coordinates are only stored for models with textured faces, which need them
         // for mapping.
         if(this.texturedFaceCount > 0) {
            cameraX[vertex] = x;
            cameraY[vertex] = viewY;
            cameraZ[vertex] = depth;
         }
      }

      // Any exception while drawing, such as an index out of range, is caught and dropped so the
      // call returns normally.
      try {
         this.drawFaces(false, false, false, 0L);
      } catch (Exception e) {
         ;
      }

   }

   void applyAlphaEffects(ModelLoader loader, int frame) {
      MapOwner base = loader.shape;

      for(int index = 0; index < base.count; ++index) {
         // Only base entries of type 5 with a first effect are applied, and only to models that
         // have both alpha groups and face alpha.
         if(base.ids[index] == 5 && loader.faceTextures != null && loader.faceTextures[index] != null && loader.faceTextures[index][0] != null && this.alphaGroups != null && this.faceAlpha != null) {
            Effect effect = loader.faceTextures[index][0];
            int[] labels = base.slots[index];
            int labelCount = labels.length;

            for(int i = 0; i < labelCount; ++i) {
               int label = labels[i];
               if(label < this.alphaGroups.length) {
                  int[] faces = this.alphaGroups[label];

                  for(int j = 0; j < faces.length; ++j) {
                     int face = faces[j];
                     // The effect sample for the frame, scaled by 255, is added to the unsigned
                     // alpha and clamped; e.g. alpha 100 and sample 0.5 give 227.
                     int alpha = (int)((float)(this.faceAlpha[face] & 255) + effect.sample(frame, 2047017372) * 255.0F);
                     if(alpha < 0) {
                        alpha = 0;
                     } else if(alpha > 255) {
                        alpha = 255;
                     }

                     this.faceAlpha[face] = (byte)alpha;
                  }
               }
            }
         }
      }

   }

   /**
    * Draws the model in the scene at position (x, y, z) relative to the camera, turned by
    * orientation about Y; yaw and pitch sines and cosines define the camera, and tag is the pick
    * id.
    */
   @Override
   void draw(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long tag) {
      // The culling below needs the cylinder's radius, height and bottom, so sphere bounds are
      // replaced.
      if(this.prepareState != 1) {
         this.computeCylinderBounds();
      }

      // The box for this orientation is needed by the ray pick test.
      this.cacheBounds(orientation);
      // Model position turned by camera yaw, then pitch, giving the depth of its centre.
      int rotatedZ = z * yawCos - x * yawSin >> 16;
      int centerDepth = y * pitchSin + rotatedZ * pitchCos >> 16;
      int radiusDepth = this.boundingRadius * pitchCos >> 16;
      int farDepth = centerDepth + radiusDepth;
      // The whole model is skipped when even its far side is within depth 50 of the camera or its
      // centre is 3500 or more away.
      if(farDepth > 50 && centerDepth < 3500) {
         int viewCenterX = z * yawSin + x * yawCos >> 16;
         int left = (viewCenterX - this.boundingRadius) * Rasterizer.projectionScale;
         // Each test projects one edge of the bounding volume by dividing by farDepth and returns
         // when that edge lies wholly past the clip rectangle.
         if(left / farDepth >= Rasterizer.clipMaxX) {
            return;
         }

         int right = (viewCenterX + this.boundingRadius) * Rasterizer.projectionScale;
         if(right / farDepth <= Rasterizer.clipMinX) {
            return;
         }

         int viewCenterY = y * pitchCos - rotatedZ * pitchSin >> 16;
         int radiusHeight = this.boundingRadius * pitchSin >> 16;
         int bottom = (viewCenterY + (radiusHeight + (this.bottomExtent * pitchCos >> 16))) * Rasterizer.projectionScale;
         if(bottom / farDepth <= Rasterizer.clipMinY) {
            return;
         }

         int top = (viewCenterY - (radiusHeight + (this.height * pitchCos >> 16))) * Rasterizer.projectionScale;
         if(top / farDepth >= Rasterizer.clipMaxY) {
            return;
         }

         // How far the volume reaches toward the camera; if that crosses depth 50 some faces may
         // need near-plane clipping.
         int nearExtent = radiusDepth + (this.height * pitchSin >> 16);
         boolean nearClipped = false;
         boolean closeToCamera = false;
         if(centerDepth - nearExtent <= 50) {
            closeToCamera = true;
         }

         boolean keepViewCoords = false;
         // View-space coordinates are kept when clipping may be needed or textures need them.
         if(closeToCamera || this.texturedFaceCount > 0) {
            keepViewCoords = true;
         }

         int mouseX = Camera.mouseX;
         int mouseY = Camera.mouseY;
         boolean picking = Camera.pickingEnabled;
         // tags with bit 16 set are never picked
         boolean pickable = tag != 0L && (int)(tag >>> 16 & 1L) != 1;
         boolean pickFaces = false;
         // Picking runs only for pickable tags while picking is enabled.
         if(pickable && picking) {
            boolean hit = false;
            if(useBoundsTest) {
               if(!Camera.pickingEnabled) {
                  hit = false;
               } else {
                  // Called before the ray origin and direction fields are read below.
                  FriendChat.computeCameraAngles(-1334053508);
                  Bounds bounds = (Bounds)this.boundsCache.get(Integer.valueOf(orientation));
                  // Box centre is the model position plus the cached offsets; the three extents
                  // come from the other stored fields.
                  int boundsX = x + bounds.sourceX;
                  int boundsY = bounds.height + y;
                  int boundsZ = bounds.width + z;
                  int extentX = bounds.sourceY;
                  int extentY = bounds.offsetX;
                  int extentZ = bounds.offsetY;
                  int deltaX = CameraX.rayOriginX - boundsX;
                  int deltaY = CameraY.rayOriginY - boundsY;
                  int deltaZ = Camera.rayOriginZ - boundsZ;
                  // separating axis test between the mouse ray and the box
                  if(Math.abs(deltaX) > CameraAbsDX.absDirX + extentX) {
                     hit = false;
                  } else if(Math.abs(deltaY) > extentY + CameraAbsDY.absDirY) {
                     hit = false;
                  } else if(Math.abs(deltaZ) > CameraAbsDZ.absDirZ + extentZ) {
                     hit = false;
                  } else if(Math.abs(deltaZ * CameraDY.dirY - deltaY * CameraDZ.dirZ) > CameraAbsDZ.absDirZ * extentY + extentZ * CameraAbsDY.absDirY) {
                     hit = false;
                  } else if(Math.abs(CameraDZ.dirZ * deltaX - deltaZ * CameraDX.dirX) > CameraAbsDZ.absDirZ * extentX + extentZ * CameraAbsDX.absDirX) {
                     hit = false;
                  } else if(Math.abs(CameraDX.dirX * deltaY - deltaX * CameraDY.dirY) > extentY * CameraAbsDX.absDirX + CameraAbsDY.absDirY * extentX) {
                     hit = false;
                  } else {
                     hit = true;
                  }
               }
            } else {
               // Fallback pick test: a screen rectangle from the bounding volume, with near depth
               // kept at 50 or more to avoid dividing by tiny depths.
               int nearDepth = centerDepth - radiusDepth;
               if(nearDepth <= 50) {
                  nearDepth = 50;
               }

               int minScreenX;
               int maxScreenX;
               // On each side the edge is divided by the depth that gives the wider screen span.
               if(viewCenterX > 0) {
                  minScreenX = left / farDepth;
                  maxScreenX = right / nearDepth;
               } else {
                  maxScreenX = right / farDepth;
                  minScreenX = left / nearDepth;
               }

               int minScreenY;
               int maxScreenY;
               if(viewCenterY > 0) {
                  minScreenY = top / farDepth;
                  maxScreenY = bottom / nearDepth;
               } else {
                  maxScreenY = bottom / farDepth;
                  minScreenY = top / nearDepth;
               }

               // The rectangle is relative to the screen centre, so the mouse is moved into the
               // same frame.
               int relativeX = mouseX - Rasterizer.centerX;
               int relativeY = mouseY - Rasterizer.centerY;
               if(relativeX > minScreenX && relativeX < maxScreenX && relativeY > minScreenY && relativeY < maxScreenY) {
                  hit = true;
               }
            }

            if(hit) {
               // Padded models record the tag on a box hit; others defer to the per-face test in
               // drawFaces.
               if(this.boundsPadded) {
                  CameraY.addPickedTag(tag);
               } else {
                  pickFaces = true;
               }
            }
         }

         int centerX = Rasterizer.centerX;
         int centerY = Rasterizer.centerY;
         int sin = 0;
         int cos = 0;
         // Orientation 0 skips the rotation entirely.
         if(orientation != 0) {
            sin = sinTable[orientation];
            cos = cosTable[orientation];
         }

         for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
            int vx = this.vertexX[vertex];
            int vy = this.vertexY[vertex];
            int vz = this.vertexZ[vertex];
            if(orientation != 0) {
               int rotated = vz * sin + vx * cos >> 16;
               vz = vz * cos - vx * sin >> 16;
               vx = rotated;
            }

            vx += x;
            vy += y;
            vz += z;
            // Each vertex gets the same yaw then pitch rotation as the centre, so faceDepth is
            // relative to centerDepth.
            int viewX = vz * yawSin + vx * yawCos >> 16;
            int viewZ = vz * yawCos - vx * yawSin >> 16;
            int viewY = vy * pitchCos - viewZ * pitchSin >> 16;
            int depth = vy * pitchSin + viewZ * pitchCos >> 16;
            faceDepth[vertex] = depth - centerDepth;
            // Vertices closer than 50 are not projected; -5000 marks them for drawFaces and
            // nearClipped routes faces through view-space clipping.
            if(depth >= 50) {
               screenX[vertex] = centerX + viewX * Rasterizer.projectionScale / depth;
               screenY[vertex] = centerY + viewY * Rasterizer.projectionScale / depth;
            } else {
               screenX[vertex] = -5000;
               nearClipped = true;
            }

            if(keepViewCoords) {
               cameraX[vertex] = viewX;
               cameraY[vertex] = viewY;
               cameraZ[vertex] = depth;
            }
         }

         try {
            // The same exception handling as renderPerspective applies here.
            this.drawFaces(nearClipped, pickFaces, this.boundsPadded, tag);
         } catch (Exception e) {
            ;
         }
      }
   }

   // Sorts the visible faces into depth buckets and draws them back to front
   final void drawFaces(boolean nearClipped, boolean pickFaces, boolean padded, long tag) {
      // bucketCounts has 6000 entries, so larger models are not drawn at all.
      if(this.projectedRadius < 6000) {
         // Only the buckets this model can reach are cleared.
         for(int depth = 0; depth < this.projectedRadius; ++depth) {
            bucketCounts[depth] = 0;
         }

         // Pixel margin around each triangle for face picking.
         int tolerance = padded?20:5;

         // Face indices are chars because the buckets store chars.
         for(char face = 0; face < this.faceCount; ++face) {
            if(this.faceType[face] != -2) {
               int vertexA = this.faceA[face];
               int vertexB = this.faceB[face];
               int vertexC = this.faceC[face];
               int xA = screenX[vertexA];
               int xB = screenX[vertexB];
               int xC = screenX[vertexC];
               // A -5000 corner has no screen position, so the visibility test uses view-space
               // coordinates instead.
               if(nearClipped && (xA == -5000 || xB == -5000 || xC == -5000)) {
                  int viewXA = cameraX[vertexA];
                  int viewXB = cameraX[vertexB];
                  int viewXC = cameraX[vertexC];
                  int viewYA = cameraY[vertexA];
                  int viewYB = cameraY[vertexB];
                  int viewYC = cameraY[vertexC];
                  int viewZA = cameraZ[vertexA];
                  int viewZB = cameraZ[vertexB];
                  int viewZC = cameraZ[vertexC];
                  int edgeX1 = viewXA - viewXB;
                  int edgeX2 = viewXC - viewXB;
                  int edgeY1 = viewYA - viewYB;
                  int edgeY2 = viewYC - viewYB;
                  int edgeZ1 = viewZA - viewZB;
                  int edgeZ2 = viewZC - viewZB;
                  // back-face test in view space
                  if(viewXB * (edgeY1 * edgeZ2 - edgeZ1 * edgeY2) + viewYB * (edgeZ1 * edgeX2 - edgeX1 * edgeZ2) + viewZB * (edgeX1 * edgeY2 - edgeY1 * edgeX2) > 0) {
                     faceClipped[face] = true;
                     // Bucket is the average relative depth plus sphereRadius; e.g. depths -10, 0
                     // and 40 with sphereRadius 50 give bucket 60. Each bucket holds at most 512
                     // faces.
                     int depth = (faceDepth[vertexA] + faceDepth[vertexB] + faceDepth[vertexC]) / 3 + this.sphereRadius;
                     drawBuckets[depth][bucketCounts[depth]++] = face;
                  }
               } else {
                  // The mouse must fall inside the triangle's screen bounding box widened by
                  // tolerance; the first hit records the tag and turns picking off, so each model
                  // adds its tag at most once.
                  if(pickFaces) {
                     int yA = screenY[vertexA];
                     int yB = screenY[vertexB];
                     int yC = screenY[vertexC];
                     boolean underMouse;
                     int below = Camera.mouseY + tolerance;
                     if(below < yA && below < yB && below < yC) {
                        underMouse = false;
                     } else {
                        int above = Camera.mouseY - tolerance;
                        if(above > yA && above > yB && above > yC) {
                           underMouse = false;
                        } else {
                           int rightOf = tolerance + Camera.mouseX;
                           if(rightOf < xA && rightOf < xB && rightOf < xC) {
                              underMouse = false;
                           } else {
                              int leftOf = Camera.mouseX - tolerance;
                              if(leftOf > xA && leftOf > xB && leftOf > xC) {
                                 underMouse = false;
                              } else {
                                 underMouse = true;
                              }
                           }
                        }
                     }

                     if(underMouse) {
                        CameraY.addPickedTag(tag);
                        pickFaces = false;
                     }
                  }

                  // Screen-space winding: a positive cross product keeps the face, so back faces
                  // and zero-area faces are dropped.
                  if((xA - xB) * (screenY[vertexC] - screenY[vertexB]) - (screenY[vertexA] - screenY[vertexB]) * (xC - xB) > 0) {
                     faceClipped[face] = false;
                     // Faces with any corner outside 0 to clipEdgeX are marked so the rasterizer
                     // clips their edges.
                     if(xA >= 0 && xB >= 0 && xC >= 0 && xA <= Rasterizer.clipEdgeX && xB <= Rasterizer.clipEdgeX && xC <= Rasterizer.clipEdgeX) {
                        faceFlipped[face] = false;
                     } else {
                        faceFlipped[face] = true;
                     }

                     int depth = (faceDepth[vertexA] + faceDepth[vertexB] + faceDepth[vertexC]) / 3 + this.sphereRadius;
                     drawBuckets[depth][bucketCounts[depth]++] = face;
                  }
               }
            }
         }

         // Without priorities, buckets are drawn from the highest index, the farthest, down to 0.
         if(this.faceSortPriority == null) {
            for(int depth = this.projectedRadius - 1; depth >= 0; --depth) {
               char count = bucketCounts[depth];
               if(count > 0) {
                  char[] faces = drawBuckets[depth];

                  for(int i = 0; i < count; ++i) {
                     this.drawFace(faces[i]);
                  }
               }
            }

            return;
         }

         // Priorities run from 0 to 11, so twelve counters are cleared.
         for(int priority = 0; priority < 12; ++priority) {
            priorityCount[priority] = 0;
            priorityWeight[priority] = 0;
         }

         // Walking buckets far to near fills each priority list in far-to-near order.
         for(int depth = this.projectedRadius - 1; depth >= 0; --depth) {
            char count = bucketCounts[depth];
            if(count > 0) {
               char[] faces = drawBuckets[depth];

               for(int i = 0; i < count; ++i) {
                  char face = faces[i];
                  byte priority = this.faceSortPriority[face];
                  // At most 2000 faces fit in one priority list.
                  int slot = priorityCount[priority]++;
                  priorityFaces[priority][slot] = face;
                  if(priority < 10) {
                     priorityWeight[priority] += depth;
                  } else if(priority == 10) {
                     bucketOrder10[slot] = depth;
                  } else {
                     bucketOrder11[slot] = depth;
                  }
               }
            }
         }

         // Average depth of priorities 1 and 2 together; e.g. weights 300 over two faces with none
         // in priority 2 give 150. Pairs 3–4 and 6–8 are averaged the same way, and each stays 0
         // when its pair is empty.
         int averageDepth12 = 0;
         if(priorityCount[1] > 0 || priorityCount[2] > 0) {
            averageDepth12 = (priorityWeight[1] + priorityWeight[2]) / (priorityCount[1] + priorityCount[2]);
         }

         int averageDepth34 = 0;
         if(priorityCount[3] > 0 || priorityCount[4] > 0) {
            averageDepth34 = (priorityWeight[3] + priorityWeight[4]) / (priorityCount[3] + priorityCount[4]);
         }

         int averageDepth68 = 0;
         if(priorityCount[6] > 0 || priorityCount[8] > 0) {
            averageDepth68 = (priorityWeight[6] + priorityWeight[8]) / (priorityCount[6] + priorityCount[8]);
         }

         // faces of priority 10 and 11 are interleaved with the lower priorities by depth
         int next = 0;
         // The priority 10 list is used first; an empty one switches straight to priority 11.
         int pending = priorityCount[10];
         int[] lateFaces = priorityFaces[10];
         int[] lateDepths = bucketOrder10;
         if(next == pending) {
            next = 0;
            pending = priorityCount[11];
            lateFaces = priorityFaces[11];
            lateDepths = bucketOrder11;
         }

         // -1000 is below every bucket index, so it marks the late lists as used up.
         int nextDepth;
         if(next < pending) {
            nextDepth = lateDepths[next];
         } else {
            nextDepth = -1000;
         }

         for(int priority = 0; priority < 10; ++priority) {
            // Before priority 0, late faces deeper than the 1–2 average are drawn.
            while(priority == 0 && nextDepth > averageDepth12) {
               this.drawFace(lateFaces[next++]);
               // Once list 10 runs out, drawing moves on to list 11; the identity check stops list
               // 11 from being restarted.
               if(next == pending && lateFaces != priorityFaces[11]) {
                  next = 0;
                  pending = priorityCount[11];
                  lateFaces = priorityFaces[11];
                  lateDepths = bucketOrder11;
               }

               if(next < pending) {
                  nextDepth = lateDepths[next];
               } else {
                  nextDepth = -1000;
               }
            }

            // Before priority 3, late faces deeper than the 3–4 average are drawn.
            while(priority == 3 && nextDepth > averageDepth34) {
               this.drawFace(lateFaces[next++]);
               if(next == pending && lateFaces != priorityFaces[11]) {
                  next = 0;
                  pending = priorityCount[11];
                  lateFaces = priorityFaces[11];
                  lateDepths = bucketOrder11;
               }

               if(next < pending) {
                  nextDepth = lateDepths[next];
               } else {
                  nextDepth = -1000;
               }
            }

            // Before priority 5, late faces deeper than the 6–8 average are drawn.
            while(priority == 5 && nextDepth > averageDepth68) {
               this.drawFace(lateFaces[next++]);
               if(next == pending && lateFaces != priorityFaces[11]) {
                  next = 0;
                  pending = priorityCount[11];
                  lateFaces = priorityFaces[11];
                  lateDepths = bucketOrder11;
               }

               if(next < pending) {
                  nextDepth = lateDepths[next];
               } else {
                  nextDepth = -1000;
               }
            }

            // Faces of one priority keep their far-to-near order.
            int count = priorityCount[priority];
            int[] faces = priorityFaces[priority];

            for(int i = 0; i < count; ++i) {
               this.drawFace(faces[i]);
            }
         }

         // Any late faces left are drawn last, over everything else.
         while(nextDepth != -1000) {
            this.drawFace(lateFaces[next++]);
            if(next == pending && lateFaces != priorityFaces[11]) {
               next = 0;
               lateFaces = priorityFaces[11];
               pending = priorityCount[11];
               lateDepths = bucketOrder11;
            }

            if(next < pending) {
               nextDepth = lateDepths[next];
            } else {
               nextDepth = -1000;
            }
         }

      }
   }

   boolean isTinted(int face) {
      // Tinting needs textureLevel above 0 and applies only to faces below textureLimit.
      return this.textureLevel <= 0?false:face < this.textureLimit;
   }

   final void rasterizeFace(int face, int yA, int yB, int yC, int xA, int xB, int xC, int colorA, int colorB, int colorC) {
      // Textured faces get perspective mapping from view-space corners; others use flat or shaded
      // fills.
      if(this.faceTexture != null && this.faceTexture[face] != -1) {
         int textureA;
         int textureB;
         int textureC;
         // The mapping triangle is a texture row when the face has one, otherwise the face's own
         // corners.
         if(this.faceTextureIndex != null && this.faceTextureIndex[face] != -1) {
            int index = this.faceTextureIndex[face] & 255;
            textureA = this.textureP[index];
            textureB = this.textureM[index];
            textureC = this.textureN[index];
         } else {
            textureA = this.faceA[face];
            textureB = this.faceB[face];
            textureC = this.faceC[face];
         }

         // Flat textured faces repeat corner A's shade at all three corners.
         if(this.faceType[face] == -1) {
            Rasterizer.drawTexturedTriangle(yA, yB, yC, xA, xB, xC, colorA, colorA, colorA, cameraX[textureA], cameraX[textureB], cameraX[textureC], cameraY[textureA], cameraY[textureB], cameraY[textureC], cameraZ[textureA], cameraZ[textureB], cameraZ[textureC], this.faceTexture[face]);
         } else {
            Rasterizer.drawTexturedTriangle(yA, yB, yC, xA, xB, xC, colorA, colorB, colorC, cameraX[textureA], cameraX[textureB], cameraX[textureC], cameraY[textureA], cameraY[textureB], cameraY[textureC], cameraZ[textureA], cameraZ[textureB], cameraZ[textureC], this.faceTexture[face]);
         }
      } else {
         // Flat fills look the shade up in textureColors; shaded fills pass the three corner
         // shades as given.
         boolean tinted = this.isTinted(face);
         if(this.faceType[face] == -1 && tinted) {
            Rasterizer.drawTintedFlatTriangle(yA, yB, yC, xA, xB, xC, textureColors[this.faceColorA[face]], this.ambientLight, this.textureShade, this.texturePriority, this.textureLevel);
         } else if(this.faceType[face] == -1) {
            Rasterizer.drawFlatTriangle(yA, yB, yC, xA, xB, xC, textureColors[this.faceColorA[face]]);
         } else if(tinted) {
            Rasterizer.drawTintedShadedTriangle(yA, yB, yC, xA, xB, xC, colorA, colorB, colorC, this.ambientLight, this.textureShade, this.texturePriority, this.textureLevel);
         } else {
            Rasterizer.drawShadedTriangle(yA, yB, yC, xA, xB, xC, colorA, colorB, colorC);
         }

      }
   }

   // Draws a face that crosses the near plane, cutting it at depth 50
   final void drawNearClippedFace(int face) {
      int centerX = Rasterizer.centerX;
      int centerY = Rasterizer.centerY;
      // Counts points of the clipped polygon written into clipX, clipY and clipShade.
      int count = 0;
      int vertexA = this.faceA[face];
      int vertexB = this.faceB[face];
      int vertexC = this.faceC[face];
      int depthA = cameraZ[vertexA];
      int depthB = cameraZ[vertexB];
      int depthC = cameraZ[vertexC];
      // Alpha is set here because drawFace's own setting is skipped for clipped faces.
      if(this.faceAlpha == null) {
         Rasterizer.alpha = 0;
      } else {
         Rasterizer.alpha = this.faceAlpha[face] & 255;
      }

      int viewX;
      int viewY;
      int color;
      int scale;
      // Corners are visited A, B, C: a corner in front adds its projected point, a corner behind
      // adds its crossings with each neighbour in front, keeping the polygon's winding.
      if(depthA >= 50) {
         clipX[count] = screenX[vertexA];
         clipY[count] = screenY[vertexA];
         clipShade[count++] = this.faceColorA[face];
      } else {
         viewX = cameraX[vertexA];
         viewY = cameraY[vertexA];
         color = this.faceColorA[face];
         if(depthC >= 50) {
            // The factor is the 16.16 share of the edge from the behind corner to depth 50; e.g.
            // depths 30 and 70 give (50 - 30) / (70 - 30), one half, so the point is the edge
            // midpoint, projected at depth 50 with shade interpolated the same way.
            scale = (50 - depthA) * shadeRamp[depthC - depthA];
            clipX[count] = centerX + (viewX + ((cameraX[vertexC] - viewX) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipY[count] = centerY + (viewY + ((cameraY[vertexC] - viewY) * scale >> 16)) * Rasterizer.projectionScale / 50;
            // Corner C's shade comes from faceType, matching drawFace.
            clipShade[count++] = color + ((this.faceType[face] - color) * scale >> 16);
         }

         if(depthB >= 50) {
            scale = (50 - depthA) * shadeRamp[depthB - depthA];
            clipX[count] = centerX + (viewX + ((cameraX[vertexB] - viewX) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipY[count] = centerY + (viewY + ((cameraY[vertexB] - viewY) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipShade[count++] = color + ((this.faceColorB[face] - color) * scale >> 16);
         }
      }

      if(depthB >= 50) {
         clipX[count] = screenX[vertexB];
         clipY[count] = screenY[vertexB];
         clipShade[count++] = this.faceColorB[face];
      } else {
         viewX = cameraX[vertexB];
         viewY = cameraY[vertexB];
         color = this.faceColorB[face];
         if(depthA >= 50) {
            scale = (50 - depthB) * shadeRamp[depthA - depthB];
            clipX[count] = centerX + (viewX + ((cameraX[vertexA] - viewX) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipY[count] = centerY + (viewY + ((cameraY[vertexA] - viewY) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipShade[count++] = color + ((this.faceColorA[face] - color) * scale >> 16);
         }

         if(depthC >= 50) {
            scale = (50 - depthB) * shadeRamp[depthC - depthB];
            clipX[count] = centerX + (viewX + ((cameraX[vertexC] - viewX) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipY[count] = centerY + (viewY + ((cameraY[vertexC] - viewY) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipShade[count++] = color + ((this.faceType[face] - color) * scale >> 16);
         }
      }

      if(depthC >= 50) {
         clipX[count] = screenX[vertexC];
         clipY[count] = screenY[vertexC];
         clipShade[count++] = this.faceType[face];
      } else {
         viewX = cameraX[vertexC];
         viewY = cameraY[vertexC];
         color = this.faceType[face];
         if(depthB >= 50) {
            scale = (50 - depthC) * shadeRamp[depthB - depthC];
            clipX[count] = centerX + (viewX + ((cameraX[vertexB] - viewX) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipY[count] = centerY + (viewY + ((cameraY[vertexB] - viewY) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipShade[count++] = color + ((this.faceColorB[face] - color) * scale >> 16);
         }

         if(depthA >= 50) {
            scale = (50 - depthC) * shadeRamp[depthA - depthC];
            clipX[count] = centerX + (viewX + ((cameraX[vertexA] - viewX) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipY[count] = centerY + (viewY + ((cameraY[vertexA] - viewY) * scale >> 16)) * Rasterizer.projectionScale / 50;
            clipShade[count++] = color + ((this.faceColorA[face] - color) * scale >> 16);
         }
      }

      int x0 = clipX[0];
      int x1 = clipX[1];
      int x2 = clipX[2];
      int y0 = clipY[0];
      int y1 = clipY[1];
      int y2 = clipY[2];
      // Edge clipping is off unless a clipped point lands outside the screen width.
      Rasterizer.clipEdges = false;
      // Two corners behind the plane leave a triangle of three points.
      if(count == 3) {
         if(x0 < 0 || x1 < 0 || x2 < 0 || x0 > Rasterizer.clipEdgeX || x1 > Rasterizer.clipEdgeX || x2 > Rasterizer.clipEdgeX) {
            Rasterizer.clipEdges = true;
         }

         this.rasterizeFace(face, y0, y1, y2, x0, x1, x2, clipShade[0], clipShade[1], clipShade[2]);
      }

      // One corner behind leaves four points, drawn as triangles 0-1-2 and 0-2-3.
      if(count == 4) {
         if(x0 < 0 || x1 < 0 || x2 < 0 || x0 > Rasterizer.clipEdgeX || x1 > Rasterizer.clipEdgeX || x2 > Rasterizer.clipEdgeX || clipX[3] < 0 || clipX[3] > Rasterizer.clipEdgeX) {
            Rasterizer.clipEdges = true;
         }

         // Texture mapping still uses the unclipped corners, since it follows view-space positions
         // rather than the clipped outline.
         if(this.faceTexture != null && this.faceTexture[face] != -1) {
            int textureA;
            int textureB;
            int textureC;
            if(this.faceTextureIndex != null && this.faceTextureIndex[face] != -1) {
               int index = this.faceTextureIndex[face] & 255;
               textureA = this.textureP[index];
               textureB = this.textureM[index];
               textureC = this.textureN[index];
            } else {
               textureA = vertexA;
               textureB = vertexB;
               textureC = vertexC;
            }

            short texture = this.faceTexture[face];
            // Flat textured faces use faceColorA unshaded on both halves.
            if(this.faceType[face] == -1) {
               Rasterizer.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, this.faceColorA[face], this.faceColorA[face], this.faceColorA[face], cameraX[textureA], cameraX[textureB], cameraX[textureC], cameraY[textureA], cameraY[textureB], cameraY[textureC], cameraZ[textureA], cameraZ[textureB], cameraZ[textureC], texture);
               Rasterizer.drawTexturedTriangle(y0, y2, clipY[3], x0, x2, clipX[3], this.faceColorA[face], this.faceColorA[face], this.faceColorA[face], cameraX[textureA], cameraX[textureB], cameraX[textureC], cameraY[textureA], cameraY[textureB], cameraY[textureC], cameraZ[textureA], cameraZ[textureB], cameraZ[textureC], texture);
            } else {
               Rasterizer.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, clipShade[0], clipShade[1], clipShade[2], cameraX[textureA], cameraX[textureB], cameraX[textureC], cameraY[textureA], cameraY[textureB], cameraY[textureC], cameraZ[textureA], cameraZ[textureB], cameraZ[textureC], texture);
               Rasterizer.drawTexturedTriangle(y0, y2, clipY[3], x0, x2, clipX[3], clipShade[0], clipShade[2], clipShade[3], cameraX[textureA], cameraX[textureB], cameraX[textureC], cameraY[textureA], cameraY[textureB], cameraY[textureC], cameraZ[textureA], cameraZ[textureB], cameraZ[textureC], texture);
            }
         } else {
            boolean tinted = this.isTinted(face);
            if(this.faceType[face] == -1 && tinted) {
               int flatColor = textureColors[this.faceColorA[face]];
               Rasterizer.drawTintedFlatTriangle(y0, y1, y2, x0, x1, x2, flatColor, this.ambientLight, this.textureShade, this.texturePriority, this.textureLevel);
               Rasterizer.drawTintedFlatTriangle(y0, y2, clipY[3], x0, x2, clipX[3], flatColor, this.ambientLight, this.textureShade, this.texturePriority, this.textureLevel);
            } else if(this.faceType[face] == -1) {
               int flatColor = textureColors[this.faceColorA[face]];
               Rasterizer.drawFlatTriangle(y0, y1, y2, x0, x1, x2, flatColor);
               Rasterizer.drawFlatTriangle(y0, y2, clipY[3], x0, x2, clipX[3], flatColor);
            } else if(tinted) {
               Rasterizer.drawTintedShadedTriangle(y0, y1, y2, x0, x1, x2, clipShade[0], clipShade[1], clipShade[2], this.ambientLight, this.textureShade, this.texturePriority, this.textureLevel);
               Rasterizer.drawTintedShadedTriangle(y0, y2, clipY[3], x0, x2, clipX[3], clipShade[0], clipShade[2], clipShade[3], this.ambientLight, this.textureShade, this.texturePriority, this.textureLevel);
            } else {
               Rasterizer.drawShadedTriangle(y0, y1, y2, x0, x1, x2, clipShade[0], clipShade[1], clipShade[2]);
               Rasterizer.drawShadedTriangle(y0, y2, clipY[3], x0, x2, clipX[3], clipShade[0], clipShade[2], clipShade[3]);
            }
         }
      }

   }

   void transformVertex(int vertex, Matrix4 transform) {
      float x = (float)this.vertexX[vertex];
      // Y and Z are negated into the matrix's space and negated back after, since this model's Y
      // grows downward.
      float y = (float) (-this.vertexY[vertex]);
      float z = (float) (-this.vertexZ[vertex]);
      float w = 1.0F;
      // Elements 0, 4, 8 and 12 form the first output row, so 12 to 14 hold the translation;
      // results truncate toward zero.
      this.vertexX[vertex] = (int)(transform.matrix[0] * x + transform.matrix[4] * y + transform.matrix[8] * z + transform.matrix[12] * w);
      this.vertexY[vertex] = -((int)(transform.matrix[1] * x + transform.matrix[5] * y + transform.matrix[9] * z + transform.matrix[13] * w));
      this.vertexZ[vertex] = -((int)(transform.matrix[2] * x + transform.matrix[6] * y + transform.matrix[10] * z + transform.matrix[14] * w));
   }

   // Moves each vertex by the weighted sum of its bone transforms
   void applyBoneTransforms(SceneLocs locs, int colorIndex) {
      // Only models with bone ids are changed.
      if(this.vertexGroupIds != null) {
         for(int i = 0; i < this.vertexCount; ++i) {
            int[] group = this.vertexGroupIds[i];
            // Vertices with no bones keep their position.
            if(group != null && group.length != 0) {
               int[] weights = this.vertexGroupWeights[i];
               // The accumulator is zeroed for every vertex before its weighted poses are summed.
               matrixA.setZero(-118815811);

               for(int j = 0; j < group.length; ++j) {
                  CacheUtil node = locs.getNode(group[j], -1083474755);
                  if(node != null) {
                     // Weights are out of 255, e.g. 128 gives about 0.502; each node's pose scaled
                     // by it is added in, and missing nodes add nothing, so their share is lost.
                     matrixB.setUniformScale((float)weights[j] / 255.0F, 1501741729);
                     matrixScratch.copyFrom(node.getWorldPose(colorIndex, (byte)20), 772986131);
                     matrixScratch.multiply(matrixB, 1770760973);
                     matrixA.add(matrixScratch, (byte)-15);
                  }
               }

               this.transformVertex(i, matrixA);
            }
         }
      }
   }

   public void applySkeletalFrame(ModelLoader loader, int frame) {
      MapOwner base = loader.shape;
      // Without a skeleton only the alpha effects and bounds reset run.
      if(base.getSceneLocs(1052087412) != null) {
         base.getSceneLocs(587542700).renderAll(loader, frame, 76193627);
         this.applySkeleton(base.getSceneLocs(251814087), loader.getColorIndex((byte)1));
      }

      if(loader.isReady(-1782069420)) {
         this.applyAlphaEffects(loader, frame);
      }

      // Unlike applySkeletalPose, this clears the cached bounds itself.
      this.resetBounds();
   }

   public void rotateY90Ccw() {
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         // (x, z) becomes (-z, x); e.g. (10, 0) becomes (0, 10).
         int z = this.vertexZ[vertex];
         this.vertexZ[vertex] = this.vertexX[vertex];
         this.vertexX[vertex] = -z;
      }

      this.resetBounds();
   }

   Model() {
      this.boundsPadded = false;
      this.boundsCache = new HashMap();
   }

   final void drawFace(int face) {
      // Faces crossing the near plane need view-space clipping; others are drawn from their
      // projected points.
      if(faceClipped[face]) {
         this.drawNearClippedFace(face);
      } else {
         int vertexA = this.faceA[face];
         int vertexB = this.faceB[face];
         int vertexC = this.faceC[face];
         Rasterizer.clipEdges = faceFlipped[face];
         if(this.faceAlpha == null) {
            Rasterizer.alpha = 0;
         } else {
            Rasterizer.alpha = this.faceAlpha[face] & 255;
         }

         // faceType is passed as corner C's shade.
         this.rasterizeFace(face, screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], this.faceColorA[face], this.faceColorB[face], this.faceType[face]);
      }

   }

   void computeSphereBounds() {
      // Sphere bounds use the full 3D radius; state 2 means they are current.
      if(this.prepareState != 2) {
         this.prepareState = 2;
         this.boundingRadius = 0;

         for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
            int x = this.vertexX[vertex];
            int y = this.vertexY[vertex];
            int z = this.vertexZ[vertex];
            int distanceSquared = x * x + z * z + y * y;
            if(distanceSquared > this.boundingRadius) {
               this.boundingRadius = distanceSquared;
            }
         }

         this.boundingRadius = (int)(Math.sqrt((double)this.boundingRadius) + 0.99D);
         this.sphereRadius = this.boundingRadius;
         // Relative depths range from -r to r, so adding r needs 2r buckets; e.g. r 40 gives 80.
         this.projectedRadius = this.boundingRadius + this.boundingRadius;
      }

   }

   public Model copyToBuffer(boolean shareAlpha) {
      // Same growth rule as copyToNewBuffer, using bufferA.
      if(!shareAlpha && bufferA.length < this.faceCount) {
         bufferA = new byte[this.faceCount + 100];
      }

      // The result is the static scratchModelA and is overwritten by the next call.
      return this.copyTo(shareAlpha, scratchModelA, bufferA);
   }

   // Types: 0 sets the pivot, 1 translates, 2 rotates, 3 scales, 5 changes face alpha
   void transform(int type, int[] labels, int valueX, int valueY, int valueZ) {
      // Any other type does nothing.
      int labelCount = labels.length;
      if(type == 0) {
         int count = 0;
         pivotX = 0;
         pivotY = 0;
         pivotZ = 0;

         // Pivot is the average of the labelled vertices plus the given offset.
         for(int i = 0; i < labelCount; ++i) {
            int label = labels[i];
            if(label < this.vertexGroups.length) {
               int[] vertices = this.vertexGroups[label];

               for(int j = 0; j < vertices.length; ++j) {
                  int vertex = vertices[j];
                  pivotX += this.vertexX[vertex];
                  pivotY += this.vertexY[vertex];
                  pivotZ += this.vertexZ[vertex];
                  ++count;
               }
            }
         }

         if(count > 0) {
            // e.g. two vertices at x 10 and 30 with valueX 5 give pivotX 25.
            pivotX = pivotX / count + valueX;
            pivotY = pivotY / count + valueY;
            pivotZ = pivotZ / count + valueZ;
         } else {
            // With no vertices, the offset alone becomes the pivot.
            pivotX = valueX;
            pivotY = valueY;
            pivotZ = valueZ;
         }

      } else if(type == 1) {
         // Type 1 shifts labelled vertices by the offset; labels beyond vertexGroups are skipped
         // in every type.
         for(int i = 0; i < labelCount; ++i) {
            int label = labels[i];
            if(label < this.vertexGroups.length) {
               int[] vertices = this.vertexGroups[label];

               for(int j = 0; j < vertices.length; ++j) {
                  int vertex = vertices[j];
                  this.vertexX[vertex] += valueX;
                  this.vertexY[vertex] += valueY;
                  this.vertexZ[vertex] += valueZ;
               }
            }
         }

      } else if(type == 2) {
         for(int i = 0; i < labelCount; ++i) {
            int label = labels[i];
            if(label < this.vertexGroups.length) {
               int[] vertices = this.vertexGroups[label];

               for(int j = 0; j < vertices.length; ++j) {
                  int vertex = vertices[j];
                  // Rotation is done about the current pivot: move to it, rotate, move back.
                  this.vertexX[vertex] -= pivotX;
                  this.vertexY[vertex] -= pivotY;
                  this.vertexZ[vertex] -= pivotZ;
                  // The low 8 bits times 8 give a table index from 0 to 2040.
                  int angleX = (valueX & 255) * 8;
                  int angleY = (valueY & 255) * 8;
                  int angleZ = (valueZ & 255) * 8;
                  int sin;
                  int cos;
                  // Order is Z, X, Y, the same as renderPerspective.
                  if(angleZ != 0) {
                     sin = sinTable[angleZ];
                     cos = cosTable[angleZ];
                     int rotated = this.vertexY[vertex] * sin + this.vertexX[vertex] * cos >> 16;
                     this.vertexY[vertex] = this.vertexY[vertex] * cos - this.vertexX[vertex] * sin >> 16;
                     this.vertexX[vertex] = rotated;
                  }

                  if(angleX != 0) {
                     sin = sinTable[angleX];
                     cos = cosTable[angleX];
                     int rotated = this.vertexY[vertex] * cos - this.vertexZ[vertex] * sin >> 16;
                     this.vertexZ[vertex] = this.vertexY[vertex] * sin + this.vertexZ[vertex] * cos >> 16;
                     this.vertexY[vertex] = rotated;
                  }

                  if(angleY != 0) {
                     sin = sinTable[angleY];
                     cos = cosTable[angleY];
                     int rotated = this.vertexZ[vertex] * sin + this.vertexX[vertex] * cos >> 16;
                     this.vertexZ[vertex] = this.vertexZ[vertex] * cos - this.vertexX[vertex] * sin >> 16;
                     this.vertexX[vertex] = rotated;
                  }

                  this.vertexX[vertex] += pivotX;
                  this.vertexY[vertex] += pivotY;
                  this.vertexZ[vertex] += pivotZ;
               }
            }
         }

      } else if(type == 3) {
         for(int i = 0; i < labelCount; ++i) {
            int label = labels[i];
            if(label < this.vertexGroups.length) {
               int[] vertices = this.vertexGroups[label];

               for(int j = 0; j < vertices.length; ++j) {
                  int vertex = vertices[j];
                  this.vertexX[vertex] -= pivotX;
                  this.vertexY[vertex] -= pivotY;
                  this.vertexZ[vertex] -= pivotZ;
                  // Scaling around the pivot, 128 keeping the size, as in scale.
                  this.vertexX[vertex] = this.vertexX[vertex] * valueX / 128;
                  this.vertexY[vertex] = this.vertexY[vertex] * valueY / 128;
                  this.vertexZ[vertex] = this.vertexZ[vertex] * valueZ / 128;
                  this.vertexX[vertex] += pivotX;
                  this.vertexY[vertex] += pivotY;
                  this.vertexZ[vertex] += pivotZ;
               }
            }
         }

      } else if(type == 5) {
         if(this.alphaGroups != null && this.faceAlpha != null) {
            for(int i = 0; i < labelCount; ++i) {
               int label = labels[i];
               if(label < this.alphaGroups.length) {
                  int[] faces = this.alphaGroups[label];

                  for(int j = 0; j < faces.length; ++j) {
                     int face = faces[j];
                     // Each unit of valueX changes alpha by 8; e.g. 200 + 80 = 280 clamps to 255,
                     // and negative values lower it toward 0.
                     int alpha = (this.faceAlpha[face] & 255) + valueX * 8;
                     if(alpha < 0) {
                        alpha = 0;
                     } else if(alpha > 255) {
                        alpha = 255;
                     }

                     this.faceAlpha[face] = (byte)alpha;
                  }
               }
            }

         }
      }
   }

   Model copyTo(boolean shareAlpha, Model target, byte[] alphaBuffer) {
      target.vertexCount = this.vertexCount;
      target.faceCount = this.faceCount;
      target.texturedFaceCount = this.texturedFaceCount;
      // Coordinate arrays are replaced, with 100 spare, only when too small; only the first
      // vertexCount entries are meaningful.
      if(target.vertexX == null || target.vertexX.length < this.vertexCount) {
         target.vertexX = new int[this.vertexCount + 100];
         target.vertexY = new int[this.vertexCount + 100];
         target.vertexZ = new int[this.vertexCount + 100];
      }

      // Coordinates are copied so animating the target leaves the source unchanged.
      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         target.vertexX[vertex] = this.vertexX[vertex];
         target.vertexY[vertex] = this.vertexY[vertex];
         target.vertexZ[vertex] = this.vertexZ[vertex];
      }

      int face;
      // Shared alpha means alpha changes on the target also change this model.
      if(shareAlpha) {
         target.faceAlpha = this.faceAlpha;
      } else {
         target.faceAlpha = alphaBuffer;
         // A model without alpha gets zeros, matching how drawFace treats a null array.
         if(this.faceAlpha == null) {
            for(face = 0; face < this.faceCount; ++face) {
               target.faceAlpha[face] = 0;
            }
         } else {
            for(face = 0; face < this.faceCount; ++face) {
               target.faceAlpha[face] = this.faceAlpha[face];
            }
         }
      }

      // Face, texture and group arrays are shared by reference with this model.
      target.faceA = this.faceA;
      target.faceB = this.faceB;
      target.faceC = this.faceC;
      target.faceColorA = this.faceColorA;
      target.faceColorB = this.faceColorB;
      target.faceType = this.faceType;
      target.faceSortPriority = this.faceSortPriority;
      target.faceTextureIndex = this.faceTextureIndex;
      target.faceTexture = this.faceTexture;
      target.defaultPriority = this.defaultPriority;
      target.textureP = this.textureP;
      target.textureM = this.textureM;
      target.textureN = this.textureN;
      target.vertexGroups = this.vertexGroups;
      target.alphaGroups = this.alphaGroups;
      target.vertexGroupIds = this.vertexGroupIds;
      target.vertexGroupWeights = this.vertexGroupWeights;
      target.boundsPadded = this.boundsPadded;
      // Bounds from the model the target last held are dropped.
      target.resetBounds();
      // textureLevel 0 makes isTinted false, so the copy is drawn untinted.
      target.textureLevel = 0;
      return target;
   }

   public final void renderOrthographic(int rotationX, int rotationY, int rotationZ, int cameraPitch, int offsetX, int offsetY, int offsetZ, int depthScale) {
      // Same bounds rule as renderPerspective.
      if(this.prepareState != 2 && this.prepareState != 1) {
         this.computeSphereBounds();
      }

      int centerX = Rasterizer.centerX;
      int centerY = Rasterizer.centerY;
      int sinX = sinTable[rotationX];
      int cosX = cosTable[rotationX];
      int sinY = sinTable[rotationY];
      int cosY = cosTable[rotationY];
      int sinZ = sinTable[rotationZ];
      int cosZ = cosTable[rotationZ];
      int sinPitch = sinTable[cameraPitch];
      int cosPitch = cosTable[cameraPitch];
      int centerDepth = offsetY * sinPitch + offsetZ * cosPitch >> 16;

      for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
         int x = this.vertexX[vertex];
         int y = this.vertexY[vertex];
         int z = this.vertexZ[vertex];
         int rotated;
         if(rotationZ != 0) {
            rotated = y * sinZ + x * cosZ >> 16;
            y = y * cosZ - x * sinZ >> 16;
            x = rotated;
         }

         if(rotationX != 0) {
            rotated = y * cosX - z * sinX >> 16;
            z = y * sinX + z * cosX >> 16;
            y = rotated;
         }

         if(rotationY != 0) {
            rotated = z * sinY + x * cosY >> 16;
            z = z * cosY - x * sinY >> 16;
            x = rotated;
         }

         x = x + offsetX;
         y = y + offsetY;
         z = z + offsetZ;
         int viewY = y * cosPitch - z * sinPitch >> 16;
         int depth = y * sinPitch + z * cosPitch >> 16;
         faceDepth[vertex] = depth - centerDepth;
         // Dividing by the fixed depthScale instead of each vertex's depth keeps the size
         // independent of distance.
         screenX[vertex] = centerX + x * Rasterizer.projectionScale / depthScale;
         screenY[vertex] = centerY + viewY * Rasterizer.projectionScale / depthScale;
         if(this.texturedFaceCount > 0) {
            cameraX[vertex] = x;
            cameraY[vertex] = viewY;
            cameraZ[vertex] = depth;
         }
      }

      try {
         this.drawFaces(false, false, false, 0L);
      } catch (Exception e) {
         ;
      }

   }

   public void applyFrame(Animation animation, int frame) {
      // No vertex groups or frame -1 leave the model unchanged.
      if(this.vertexGroups != null) {
         if(frame != -1) {
            AnimationDecoder decoder = animation.frames[frame];
            MapOwner base = decoder.owner;
            // The pivot is zeroed so this frame does not inherit one from an earlier call.
            pivotX = 0;
            pivotY = 0;
            pivotZ = 0;

            for(int i = 0; i < decoder.frameCount; ++i) {
               int index = decoder.frameIds[i];
               // The frame id picks a base entry giving the transform type and labels; the frame
               // gives the three values.
               this.transform(base.ids[index], base.slots[index], decoder.xOffsets[i], decoder.yOffsets[i], decoder.zOffsets[i]);
            }

            this.resetBounds();
         }
      }
   }

   public void applyFrameMasked(Animation animation, int frame, int[] interleaveOrder, boolean matching) {
      // Without a list the whole frame is applied, including a bounds reset.
      if(interleaveOrder == null) {
         this.applyFrame(animation, frame);
      } else {
         AnimationDecoder decoder = animation.frames[frame];
         MapOwner base = decoder.owner;
         int orderIndex = 0;
         int next = interleaveOrder[orderIndex++];
         pivotX = 0;
         pivotY = 0;
         pivotZ = 0;

         for(int i = 0; i < decoder.frameCount; ++i) {
            int index = decoder.frameIds[i];

            // interleaveOrder must be ascending and end with a value no smaller than any frame id,
            // or the scan runs past its end.
            while(index > next) {
               next = interleaveOrder[orderIndex++];
            }

            // matching applies only listed entries, otherwise only unlisted ones; pivot entries of
            // type 0 always apply. Cached bounds are not cleared here.
            if(matching) {
               if(index == next || base.ids[index] == 0) {
                  this.transform(base.ids[index], base.slots[index], decoder.xOffsets[i], decoder.yOffsets[i], decoder.zOffsets[i]);
               }
            } else if(index != next || base.ids[index] == 0) {
               this.transform(base.ids[index], base.slots[index], decoder.xOffsets[i], decoder.yOffsets[i], decoder.zOffsets[i]);
            }
         }

      }
   }

   static {
      // Alpha buffers start at length 1 and grow on first use.
      bufferA = new byte[1];
      scratchModelB = new Model();
      bufferB = new byte[1];
      matrixA = new Matrix4();
      matrixB = new Matrix4();
      matrixScratch = new Matrix4();
      // Per-vertex and per-face scratch arrays hold 6500 entries, so models must stay within that.
      faceFlipped = new boolean[6500];
      faceClipped = new boolean[6500];
      screenX = new int[6500];
      screenY = new int[6500];
      faceDepth = new int[6500];
      cameraX = new int[6500];
      cameraY = new int[6500];
      cameraZ = new int[6500];
      bucketCounts = new char[6000];
      // 6000 depth buckets of 512 faces each, matching the projectedRadius limit in drawFaces.
      drawBuckets = new char[6000][512];
      priorityCount = new int[12];
      priorityFaces = new int[12][2000];
      bucketOrder10 = new int[2000];
      bucketOrder11 = new int[2000];
      priorityWeight = new int[12];
      clipX = new int[10];
      clipY = new int[10];
      clipShade = new int[10];
      // The ray-against-box pick test is used unless this is cleared.
      useBoundsTest = true;
      // Trig tables, palette and reciprocals are shared with Rasterizer.
      sinTable = Rasterizer.sine;
      cosTable = Rasterizer.cosine;
      textureColors = Rasterizer.colourPalette;
      shadeRamp = Rasterizer.reciprocals;
   }
}
