/*
 * Holds one record decoded from a PacketBuffer, plus static routing helpers. The constructor reads
 * two strings, an unsigned short, a long and two ints, and puts the ints, the priority and the
 * owner into a new ModelInfo. routeTo runs a breadth-first search over a 128×128 grid of shared
 * PathBuffers arrays centred on the entity's start tile, handling sizes 2 and up itself and
 * passing size 1 to RenderWriter.findPath. If the target is never reached, it falls back to the
 * nearest reached tile, walks the stored direction marks back into turn-point waypoints in
 * client.routeX/routeY, and queues them on the entity. pushLong appends to Camera's long stack.
 */
package unnamed;

public class Pathing {

	public final long timestamp;
	public final ModelInfo info;
	public final int flags;
	String nameText;
	String titleText;
	
	public String getName(int dummy) {
		return nameText;
	}
	
	public String getTitle(byte dummy) {
		return titleText;
	}
	
	static int stackDepth;
	/**
	 * Writes at the current longStackSize and then increments it; with size 3 the value lands at
	 * index 3 and the size becomes 4.
	 */
	static final void pushLong(long value) {
		Camera.longStack[++Camera.longStackSize - 1] = value;
	}
	
	/**
	 * Fields are read in a fixed order that must match the buffer layout: name, title, unsigned
	 * short flags, long timestamp, then index and level as ints. The ModelInfo starts with mode 2,
	 * zero elapsed and phase, and the given priority and owner.
	 */
	Pathing(PacketBuffer buffer, byte priority, int ownerId) {
		this.nameText = buffer.readCString(1166000403);
		this.titleText = buffer.readCString(1135918236);
		this.flags = buffer.readUnsignedShort(1918044023);
		this.timestamp = buffer.readLong(1941938659);
		int index = buffer.readInt(-353043483);
		int level = buffer.readInt(-353043483);
		this.info = new ModelInfo();
		this.info.setMode(2, -161610158);
		this.info.setPriority(priority, (byte)10);
		this.info.index = index;
		this.info.level = level;
		this.info.elapsed = 0;
		this.info.phase = 0;
		this.info.ownerId = ownerId;
	}
	
	/**
	 * Does nothing when the start or the target lies outside the band that keeps the entity's
	 * footprint inside the 104-tile area: coordinates must be at least size and below 104 minus
	 * size, so with size 2 the valid range is 2 to 101.
	 */
	static final void routeTo(Entity entity, int targetX, int targetY, MovementSpeed action, int dummy) {
		boolean found = false;
		boolean targetInBounds = false;
		int startX = entity.pathX[0];
		int startY = entity.pathY[0];
		int size = entity.size;
		if (startX >= size && startX < 104 - size && startY >= size && startY < 104 - size) {
			if (targetX >= size && targetX < 104 - size && targetY >= size && targetY < 104 - size) {
				targetInBounds = true;
			}
			
			if (targetInBounds) {
				int routeSize = entity.size;
				ObjectBounds target = Viewport.setViewport(targetX, targetY, -874062293);
				CollisionMap collisionMap = client.collisionMaps[entity.plane];
				int[] routeX = client.routeX;
				int[] routeY = client.routeY;
				
				// The grids are static and shared, so both must be reset before each search:
				// direction 0 marks an unvisited tile, and the large distance keeps unvisited
				// tiles out of the fallback search.
				for (int x = 0; x < 128; x++) {
					for (int y = 0; y < 128; y++) {
						PathBuffers.directions[x][y] = 0;
						PathBuffers.distances[x][y] = 99999999;
					}
				}

				// Only the found flag comes back from findPath; for every branch, the end tile is
				// read from PathBuffers.writeIndex and readIndex below.
				if (routeSize == 1) {
					found = RenderWriter.findPath(startX, startY, target, collisionMap, -451842817);
				} else if (routeSize == 2) {
					int currentX = startX;
					int currentY = startY;
					int centerX = 64;
					int centerY = 64;
					// Local coordinates place the start tile at (64, 64): with startX 40 the
					// offset is -24, so tile 41 maps to local 65.
					int offsetX = startX - centerX;
					int offsetY = startY - centerY;
					// The non-zero 99 marks the start as visited, so no neighbour re-enqueues it.
					PathBuffers.directions[centerX][centerY] = 99;
					PathBuffers.distances[centerX][centerY] = 0;
					// queueX/queueY form a 4096-slot ring: head is the next entry to read, tail is
					// the next free slot, and head == tail means the queue is empty.
					int tail = 0;
					int head = 0;
					PathBuffers.queueX[tail] = currentX;
					PathBuffers.queueY[tail++] = currentY;
					int[][] flags = collisionMap.flags;

					while (true) {
						if (tail == head) {
							// When the queue runs dry, the last dequeued tile is left in
							// writeIndex/readIndex; the fallback below starts from it but replaces
							// it with any better candidate.
							PathBuffers.writeIndex = currentX;
							PathBuffers.readIndex = currentY;
							found = false;
							break;
						}

						currentX = PathBuffers.queueX[head];
						currentY = PathBuffers.queueY[head];
						head = head + 1 & 4095;
						int localX = currentX - offsetX;
						int localY = currentY - offsetY;
						// flagX/flagY index the collision map relative to its base, whereas
						// localX/localY index the search grids relative to the start.
						int flagX = currentX - collisionMap.baseX;
						int flagY = currentY - collisionMap.baseY;
						if (target.matchesAt(2, currentX, currentY, collisionMap, 118374037)) {
							PathBuffers.writeIndex = currentX;
							PathBuffers.readIndex = currentY;
							found = true;
							break;
						}

						// Breadth-first order means each tile's first assigned cost is its step
						// count from the start; the directions check blocks later visits.
						int cost = PathBuffers.distances[localX][localY] + 1;
						// A size-2 entity covers (x..x+1, y..y+1), so a westward move tests the
						// two tiles at x-1 on its leading edge. The stored value records which way
						// leads back to the predecessor (2 means +x), and the backtrack below
						// decodes it.
						if (localX > 0 && PathBuffers.directions[localX - 1][localY] == 0 && (flags[flagX - 1][flagY] & 0x124010e) == 0 && (flags[flagX - 1][flagY + 1] & 0x1240138) == 0) {
							PathBuffers.queueX[tail] = currentX - 1;
							PathBuffers.queueY[tail] = currentY;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX - 1][localY] = 2;
							PathBuffers.distances[localX - 1][localY] = cost;
						}

						if (localX < 126 && PathBuffers.directions[localX + 1][localY] == 0 && (flags[flagX + 2][flagY] & 0x1240183) == 0 && (flags[flagX + 2][flagY + 1] & 0x12401e0) == 0) {
							PathBuffers.queueX[tail] = currentX + 1;
							PathBuffers.queueY[tail] = currentY;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX + 1][localY] = 8;
							PathBuffers.distances[localX + 1][localY] = cost;
						}

						if (localY > 0 && PathBuffers.directions[localX][localY - 1] == 0 && (flags[flagX][flagY - 1] & 0x124010e) == 0 && (flags[flagX + 1][flagY - 1] & 0x1240183) == 0) {
							PathBuffers.queueX[tail] = currentX;
							PathBuffers.queueY[tail] = currentY - 1;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX][localY - 1] = 1;
							PathBuffers.distances[localX][localY - 1] = cost;
						}

						if (localY < 126 && PathBuffers.directions[localX][localY + 1] == 0 && (flags[flagX][flagY + 2] & 0x1240138) == 0 && (flags[flagX + 1][flagY + 2] & 0x12401e0) == 0) {
							PathBuffers.queueX[tail] = currentX;
							PathBuffers.queueY[tail] = currentY + 1;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX][localY + 1] = 4;
							PathBuffers.distances[localX][localY + 1] = cost;
						}

						// Diagonal moves test the corner tile and both orthogonally adjacent edge
						// tiles, so the entity cannot cut across a blocked corner; 3 combines the
						// +x (2) and +y (1) back-pointers.
						if (localX > 0 && localY > 0 && PathBuffers.directions[localX - 1][localY - 1] == 0 && (flags[flagX - 1][flagY] & 0x124013e) == 0 && (flags[flagX - 1][flagY - 1] & 0x124010e) == 0 && (flags[flagX][flagY - 1] & 0x124018f) == 0) {
							PathBuffers.queueX[tail] = currentX - 1;
							PathBuffers.queueY[tail] = currentY - 1;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX - 1][localY - 1] = 3;
							PathBuffers.distances[localX - 1][localY - 1] = cost;
						}

						if (localX < 126 && localY > 0 && PathBuffers.directions[localX + 1][localY - 1] == 0 && (flags[flagX + 1][flagY - 1] & 0x124018f) == 0 && (flags[flagX + 2][flagY - 1] & 0x1240183) == 0 && (flags[flagX + 2][flagY] & 0x12401e3) == 0) {
							PathBuffers.queueX[tail] = currentX + 1;
							PathBuffers.queueY[tail] = currentY - 1;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX + 1][localY - 1] = 9;
							PathBuffers.distances[localX + 1][localY - 1] = cost;
						}

						if (localX > 0 && localY < 126 && PathBuffers.directions[localX - 1][localY + 1] == 0 && (flags[flagX - 1][flagY + 1] & 0x124013e) == 0 && (flags[flagX - 1][flagY + 2] & 0x1240138) == 0 && (flags[flagX][flagY + 2] & 0x12401f8) == 0) {
							PathBuffers.queueX[tail] = currentX - 1;
							PathBuffers.queueY[tail] = currentY + 1;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX - 1][localY + 1] = 6;
							PathBuffers.distances[localX - 1][localY + 1] = cost;
						}

						if (localX < 126 && localY < 126 && PathBuffers.directions[localX + 1][localY + 1] == 0 && (flags[flagX + 1][flagY + 2] & 0x12401f8) == 0 && (flags[flagX + 2][flagY + 2] & 0x12401e0) == 0 && (flags[flagX + 2][flagY + 1] & 0x12401e3) == 0) {
							PathBuffers.queueX[tail] = currentX + 1;
							PathBuffers.queueY[tail] = currentY + 1;
							tail = tail + 1 & 4095;
							PathBuffers.directions[localX + 1][localY + 1] = 12;
							PathBuffers.distances[localX + 1][localY + 1] = cost;
						}
					}
				} else {
					int currentX = startX;
					int currentY = startY;
					int centerX = 64;
					int centerY = 64;
					int offsetX = startX - centerX;
					int offsetY = startY - centerY;
					PathBuffers.directions[centerX][centerY] = 99;
					PathBuffers.distances[centerX][centerY] = 0;
					int tail = 0;
					int head = 0;
					PathBuffers.queueX[tail] = currentX;
					PathBuffers.queueY[tail++] = currentY;
					int[][] flags = collisionMap.flags;

					while (true) {
						if (tail == head) {
							PathBuffers.writeIndex = currentX;
							PathBuffers.readIndex = currentY;
							found = false;
							break;
						}

						currentX = PathBuffers.queueX[head];
						currentY = PathBuffers.queueY[head];
						head = head + 1 & 4095;
						int localX = currentX - offsetX;
						int localY = currentY - offsetY;
						int flagX = currentX - collisionMap.baseX;
						int flagY = currentY - collisionMap.baseY;
						if (target.matchesAt(routeSize, currentX, currentY, collisionMap, 1318601718)) {
							PathBuffers.writeIndex = currentX;
							PathBuffers.readIndex = currentY;
							found = true;
							break;
						}

						int cost = PathBuffers.distances[localX][localY] + 1;
						// each step scans the whole edge of the entity for blocking flags
						int step;
						// For larger entities, the two corner tiles of the leading edge are tested
						// first, then the inner loop checks tiles 1 to routeSize-2 between them;
						// the move is queued only when the loop reaches routeSize-1 without a hit.
						// With routeSize 3 moving west, this checks (flagX-1, flagY), (flagX-1,
						// flagY+2) and then (flagX-1, flagY+1).
						if (localX > 0 && PathBuffers.directions[localX - 1][localY] == 0 && (flags[flagX - 1][flagY] & 0x124010e) == 0 && (flags[flagX - 1][flagY + routeSize - 1] & 0x1240138) == 0) {
							for (step = 1; step < routeSize - 1 && (flags[flagX - 1][step + flagY] & 0x124013e) == 0; ++step) {
								;
							}

							if (step >= routeSize - 1) {
								PathBuffers.queueX[tail] = currentX - 1;
								PathBuffers.queueY[tail] = currentY;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX - 1][localY] = 2;
								PathBuffers.distances[localX - 1][localY] = cost;
							}
						}

						// The localX bound keeps the stepped footprint, local columns localX+1
						// through localX+routeSize, inside the 128-wide grid.
						if (localX < 128 - routeSize && PathBuffers.directions[localX + 1][localY] == 0 && (flags[flagX + routeSize][flagY] & 0x1240183) == 0 && (flags[flagX + routeSize][flagY + routeSize - 1] & 0x12401e0) == 0) {
							for (step = 1; step < routeSize - 1 && (flags[flagX + routeSize][step + flagY] & 0x12401e3) == 0; ++step) {
								;
							}

							if (step >= routeSize - 1) {
								PathBuffers.queueX[tail] = currentX + 1;
								PathBuffers.queueY[tail] = currentY;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX + 1][localY] = 8;
								PathBuffers.distances[localX + 1][localY] = cost;
							}
						}

						if (localY > 0 && PathBuffers.directions[localX][localY - 1] == 0 && (flags[flagX][flagY - 1] & 0x124010e) == 0 && (flags[flagX + routeSize - 1][flagY - 1] & 0x1240183) == 0) {
							for (step = 1; step < routeSize - 1 && (flags[step + flagX][flagY - 1] & 0x124018f) == 0; ++step) {
								;
							}

							if (step >= routeSize - 1) {
								PathBuffers.queueX[tail] = currentX;
								PathBuffers.queueY[tail] = currentY - 1;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX][localY - 1] = 1;
								PathBuffers.distances[localX][localY - 1] = cost;
							}
						}

						if (localY < 128 - routeSize && PathBuffers.directions[localX][localY + 1] == 0 && (flags[flagX][flagY + routeSize] & 0x1240138) == 0 && (flags[flagX + routeSize - 1][flagY + routeSize] & 0x12401e0) == 0) {
							for (step = 1; step < routeSize - 1 && (flags[step + flagX][flagY + routeSize] & 0x12401f8) == 0; ++step) {
								;
							}

							if (step >= routeSize - 1) {
								PathBuffers.queueX[tail] = currentX;
								PathBuffers.queueY[tail] = currentY + 1;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX][localY + 1] = 4;
								PathBuffers.distances[localX][localY + 1] = cost;
							}
						}

						// Diagonal steps check the corner tile first, then walk steps 1 to
						// routeSize-1 along both leading edges at once, so the loop must reach
						// routeSize for the move to be queued.
						if (localX > 0 && localY > 0 && PathBuffers.directions[localX - 1][localY - 1] == 0 && (flags[flagX - 1][flagY - 1] & 0x124010e) == 0) {
							for (step = 1; step < routeSize && (flags[flagX - 1][step + (flagY - 1)] & 0x124013e) == 0 && (flags[flagX - 1 + step][flagY - 1] & 0x124018f) == 0; ++step) {
								;
							}

							if (step >= routeSize) {
								PathBuffers.queueX[tail] = currentX - 1;
								PathBuffers.queueY[tail] = currentY - 1;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX - 1][localY - 1] = 3;
								PathBuffers.distances[localX - 1][localY - 1] = cost;
							}
						}

						if (localX < 128 - routeSize && localY > 0 && PathBuffers.directions[localX + 1][localY - 1] == 0 && (flags[flagX + routeSize][flagY - 1] & 0x1240183) == 0) {
							for (step = 1; step < routeSize && (flags[flagX + routeSize][flagY - 1 + step] & 0x12401e3) == 0 && (flags[step + flagX][flagY - 1] & 0x124018f) == 0; ++step) {
								;
							}

							if (step >= routeSize) {
								PathBuffers.queueX[tail] = currentX + 1;
								PathBuffers.queueY[tail] = currentY - 1;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX + 1][localY - 1] = 9;
								PathBuffers.distances[localX + 1][localY - 1] = cost;
							}
						}

						if (localX > 0 && localY < 128 - routeSize && PathBuffers.directions[localX - 1][localY + 1] == 0 && (flags[flagX - 1][flagY + routeSize] & 0x1240138) == 0) {
							for (step = 1; step < routeSize && (flags[flagX - 1][flagY + step] & 0x124013e) == 0 && (flags[flagX - 1 + step][flagY + routeSize] & 0x12401f8) == 0; ++step) {
								;
							}

							if (step >= routeSize) {
								PathBuffers.queueX[tail] = currentX - 1;
								PathBuffers.queueY[tail] = currentY + 1;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX - 1][localY + 1] = 6;
								PathBuffers.distances[localX - 1][localY + 1] = cost;
							}
						}

						if (localX < 128 - routeSize && localY < 128 - routeSize && PathBuffers.directions[localX + 1][localY + 1] == 0 && (flags[flagX + routeSize][flagY + routeSize] & 0x12401e0) == 0) {
							for (step = 1; step < routeSize && (flags[flagX + step][flagY + routeSize] & 0x12401f8) == 0 && (flags[flagX + routeSize][flagY + step] & 0x12401e3) == 0; ++step) {
								;
							}

							if (step >= routeSize) {
								PathBuffers.queueX[tail] = currentX + 1;
								PathBuffers.queueY[tail] = currentY + 1;
								tail = tail + 1 & 4095;
								PathBuffers.directions[localX + 1][localY + 1] = 12;
								PathBuffers.distances[localX + 1][localY + 1] = cost;
							}
						}
					}
				}

				// These offsets convert world tiles back to search-grid indices for the fallback
				// and the backtrack, matching the start-at-64 layout used by the search.
				int originX = startX - 64;
				int originY = startY - 64;
				boolean reachable = true;
				int endX = PathBuffers.writeIndex;
				int endY = PathBuffers.readIndex;
				int length;
				if (!found) {
					// fall back to the visited tile closest to the target bounds
					int bestDistance = Integer.MAX_VALUE;
					int bestCost = Integer.MAX_VALUE;
					int radius = 10;
					int boundsX = target.x;
					int boundsY = target.y;
					int boundsWidth = target.width;
					int boundsHeight = target.height;
					// Scans a 21×21 window around the bounds' x/y corner for tiles reached in
					// under 100 steps. Each tile is scored by its squared distance to the nearest
					// edge of the bounds, with ties broken by the lower step count; tiles inside
					// the bounds score 0.
					for (int x = boundsX - radius; x <= boundsX + radius; ++x) {
						for (int y = boundsY - radius; y <= boundsY + radius; ++y) {
							int localX = x - originX;
							int localY = y - originY;
							if (localX >= 0 && localY >= 0 && localX < 128 && localY < 128 && PathBuffers.distances[localX][localY] < 100) {
								int deltaX = 0;
								int deltaY = 0;
								// Example: bounds x 50 with width 2 cover 50 and 51, so tile 48
								// gives deltaX 2, tile 53 gives 53 - 51 = 2, and tile 51 gives 0.
								if (x < boundsX) {
									deltaX = boundsX - x;
								} else if (x > boundsX + boundsWidth - 1) {
									deltaX = x - (boundsX + boundsWidth - 1);
								}
								
								if (y < boundsY) {
									deltaY = boundsY - y;
								} else if (y > boundsY + boundsHeight - 1) {
									deltaY = y - (boundsY + boundsHeight - 1);
								}
								
								int distance = deltaX * deltaX + deltaY * deltaY;
								if (distance < bestDistance || distance == bestDistance && PathBuffers.distances[localX][localY] < bestCost) {
									bestDistance = distance;
									bestCost = PathBuffers.distances[localX][localY];
									endX = x;
									endY = y;
								}
							}
						}
					}

					// If no reached tile lies in the window, bestDistance stays untouched and the
					// route is marked unreachable.
					if (bestDistance == Integer.MAX_VALUE) {
						reachable = false;
					}
				}

				if (!reachable) {
					length = -1;
				} else if (endX != startX || endY != startY) {
					int count = 0;
					PathBuffers.queueX[count] = endX;
					PathBuffers.queueY[count++] = endY;
					int lastDirection;
					// Backtracking follows the stored back-pointers from the end tile: bit 2 steps
					// +x, bit 8 -x, bit 1 +y and bit 4 -y, so a diagonal value such as 3 moves
					// both ways.
					int direction = lastDirection = PathBuffers.directions[endX - originX][endY - originY];

					while (endX != startX || endY != startY) {
						// A tile is recorded only where the direction changes, so the queue holds
						// the end tile followed by the turn points in reverse travel order; the
						// start tile itself is not recorded.
						if (lastDirection != direction) {
							lastDirection = direction;
							PathBuffers.queueX[count] = endX;
							PathBuffers.queueY[count++] = endY;
						}

						if ((direction & 2) != 0) {
							++endX;
						} else if ((direction & 8) != 0) {
							--endX;
						}

						if ((direction & 1) != 0) {
							++endY;
						} else if ((direction & 4) != 0) {
							--endY;
						}

						direction = PathBuffers.directions[endX - originX][endY - originY];
					}

					length = 0;

					// Copies the recorded tiles in reverse, so routeX/routeY run from the first
					// turn to the end tile, stopping early once the route arrays are full.
					while (count-- > 0) {
						routeX[length] = PathBuffers.queueX[count];
						routeY[length++] = PathBuffers.queueY[count];
						if (length >= routeX.length) {
							break;
						}
					}
				} else {
					// When the chosen end tile is the start itself, the route holds just that tile
					// and length stays 0.
					routeX[0] = endX;
					routeY[0] = endY;
					length = 0;
				}

				// A length of -1 (unreachable) or 0 queues no steps.
				if (length >= 1) {
					for (int i = 0; i < length - 1; ++i) {
						entity.queueStep(routeX[i], routeY[i], action, -25109221);
					}
				}
			}
		}
	}
}
