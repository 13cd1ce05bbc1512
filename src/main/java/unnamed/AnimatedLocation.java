/*
 * Places an animated scene object on the tile grid and builds its model each time it is drawn. The
 * constructor sets up the animation's starting frame: it copies the frame from a parent object
 * with the same animation, or picks a random frame, or starts at frame 0. getModel advances the
 * frames by the client cycles that have passed, then loads the object entry, averages the ground
 * heights under its footprint and asks for the model at the footprint's centre. The static helpers
 * evaluate a cubic curve and run script opcodes 3800 to 3890. Those opcodes push their results
 * onto ScriptRuntime's stacks, and some of them select the writer or loader that later opcodes
 * read.
 */
package unnamed;

public class AnimatedLocation extends Renderable {

	int originX;
	/**
	 * getModel swaps the footprint's x and y sizes when this is 1 or 3. The value is also passed
	 * on to the model.
	 */
	int rotation;
	/**
	 * Tile coordinates of the footprint's corner. World positions are these values times 128, as
	 * the shifts by 7 in getModel show.
	 */
	int tileX;
	int tileY;
	static CacheGroupLoader sharedLoader;
	/**
	 * frameTime is the client.cycle from which the current frame's time is counted, moved back by
	 * any leftover cycles.
	 */
	int frameIndex;
	int frameTime;
	int animationId;
	/**
	 * A null value means no animation. getModel sets it to null when a loop-back lands outside the
	 * frame range, and the object then stops animating.
	 */
	ObjectDefinition animation;
	static RenderWriter cachedSound;
	/**
	 * Selects the height grid in TileData.heights that getModel samples.
	 */
	int scale;

	AnimatedLocation(int animationId, int originX, int rotation, int scale, int tileX, int tileY, int config,
			boolean randomStart, Renderable parent) {
		this.animationId = animationId;
		this.originX = originX;
		this.rotation = rotation;
		this.scale = scale;
		this.tileX = tileX;
		this.tileY = tileY;
		// A config of -1 means the object has no animation.
		if (config != -1) {
			this.animation = Precedence.loadConfig(config, -1012472926);
			this.frameIndex = 0;
			// Subtracting 1 means the first getModel call sees at least one elapsed cycle.
			this.frameTime = client.cycle - 1;
			// When contouring is 0 and the parent runs the same animation, the parent's frame and
			// timing are copied so the replacement continues without a jump. The early return also
			// skips the random start.
			if (0 == this.animation.contouring && null != parent && parent instanceof AnimatedLocation) {
				AnimatedLocation previous = (AnimatedLocation) parent;
				if (this.animation == previous.animation) {
					this.frameIndex = previous.frameIndex;
					this.frameTime = previous.frameTime;
					return;
				}
			}

			// The random start only happens when asked for and when mapPriority is not -1.
			if (randomStart && -1 != this.animation.mapPriority) {
				if (!this.animation.hasModels(-1028377352)) {
					// This picks a random frame and subtracts a random part of that frame's
					// duration, as if some of the frame had already played.
					this.frameIndex = (int) (Math.random() * this.animation.modelIds.length);
					this.frameTime -= (int) (Math.random() * this.animation.modelTypes[this.frameIndex]);
				} else {
					// In this branch frames are counted by getHeight and have no separate
					// durations, so only the frame is randomised.
					this.frameIndex = (int) (Math.random() * this.animation.getHeight(2059452975));
				}
			}
		}
	}

	@Override
	protected final Model getModel(int check) {
		if (this.animation != null) {
			int elapsed = client.cycle - this.frameTime;
			// For looping animations the catch-up is capped at 100 cycles, which limits the work
			// after a long gap between draws.
			if (elapsed > 100 && this.animation.mapPriority > 0) {
				elapsed = 100;
			}

			int frameCount;
			if (!this.animation.hasModels(-2126240909)) {
				// Whole frame durations are taken from elapsed until less than one frame remains.
				// Example: durations {3, 5}, frame 0 and elapsed 10 give 10-3=7 at frame 1, then
				// 7-5=2 at frame 2.
				while (elapsed > this.animation.modelTypes[this.frameIndex]) {
					elapsed -= this.animation.modelTypes[this.frameIndex];
					++this.frameIndex;
					if (this.frameIndex >= this.animation.modelIds.length) {
						// Going past the last frame steps back mapPriority frames. Continuing the
						// example, frame 2 minus mapPriority 2 loops to frame 0. A result outside
						// the range ends the animation.
						this.frameIndex -= this.animation.mapPriority;
						if (this.frameIndex < 0 || this.frameIndex >= this.animation.modelIds.length) {
							this.animation = null;
							break;
						}
					}
				}
			} else {
				frameCount = this.animation.getHeight(2105110512);
				// In this branch each elapsed cycle advances one frame.
				this.frameIndex += elapsed;
				elapsed = 0;
				if (this.frameIndex >= frameCount) {
					this.frameIndex = frameCount - this.animation.mapPriority;
					// With mapPriority 0 the index is set to frameCount, which this check still
					// accepts.
					if (this.frameIndex < 0 || this.frameIndex > frameCount) {
						this.animation = null;
					}
				}
			}

			// Keeping the leftover cycles, 2 in the example above, makes the next call count from
			// partway through the frame.
			this.frameTime = client.cycle - elapsed;
		}

		SceneManager sceneManager = ValueType.loadEntry(this.animationId, (short) -26807);
		// An entry with transformIds is swapped for the entry that transform returns, which can be
		// null.
		if (sceneManager.transformIds != null) {
			sceneManager = sceneManager.transform(577239947);
		}

		if (sceneManager == null) {
			return null;
		} else {
			int width;
			int length;
			if (this.rotation != 1 && this.rotation != 3) {
				width = sceneManager.sizeX;
				length = sceneManager.sizeY;
			} else {
				width = sceneManager.sizeY;
				length = sceneManager.sizeX;
			}

			// Two columns are sampled: tileX + width/2 rounded down and tileX + width/2 rounded
			// up. For width 1 these are tileX and tileX+1, and for width 2 both are tileX+1.
			int minX = this.tileX + (width >> 1);
			int maxX = (width + 1 >> 1) + this.tileX;
			int minY = (length >> 1) + this.tileY;
			int maxY = (length + 1 >> 1) + this.tileY;
			int[][] heights = TileData.heights[this.scale];
			// The sum of the four corner heights is shifted right by 2, which divides it by 4 to
			// give their average.
			int height = heights[minX][minY] + heights[maxX][minY] + heights[minX][maxY] + heights[maxX][maxY] >> 2;
			// This is the footprint centre in world units. With width 2 and tileX 5, 2*64 + 5*128
			// = 768.
			int centerX = (width << 6) + (this.tileX << 7);
			int centerY = (length << 6) + (this.tileY << 7);
			// animation may be null here, either from the start or after the loop-back check
			// above.
			return sceneManager.getModel(this.originX, this.rotation, heights, centerX, height, centerY,
					this.animation, this.frameIndex, 322009286);
		}
	}

	/**
	 * Maps position to a progress value between startX and endX, reshapes that progress unless the
	 * effect is linear, and returns curveY0 + curveY1*s + curveY2*s² + curveY3*s³. A null effect
	 * gives 0.
	 */
	static float evaluateCurve(Effect effect, float position, int check) {
		if (effect == null) {
			return 0.0F;
		} else {
			float progress;
			// Exact matches return exactly 0 or 1 without dividing. This also covers startX ==
			// endX when position equals it.
			if (position == effect.startX) {
				progress = 0.0F;
			} else if (position == effect.endX) {
				progress = 1.0F;
			} else {
				progress = (position - effect.startX) / (effect.endX - effect.startX);
			}

			float solution;
			if (effect.linear) {
				solution = progress;
			} else {
				// The shared static scratch arrays are overwritten on every call. Slot 0 holds
				// maxValue minus progress.
				SceneUtil.scratchFloats[3] = effect.rangeEnd;
				SceneUtil.scratchFloats[2] = effect.scaleValue;
				SceneUtil.scratchFloats[1] = effect.rangeStart;
				SceneUtil.scratchFloats[0] = effect.maxValue - progress;
				SceneUtil.scratchFloats2[0] = 0.0F;
				SceneUtil.scratchFloats2[1] = 0.0F;
				SceneUtil.scratchFloats2[2] = 0.0F;
				SceneUtil.scratchFloats2[3] = 0.0F;
				SceneUtil.scratchFloats2[4] = 0.0F;
				// This asks for solutions of degree 3 between 0 and 1, both ends included. Exactly
				// one solution is used; none or several give 0.
				int rootCount = BoundedRange.findRoots(SceneUtil.scratchFloats, 3, 0.0F, true, 1.0F, true,
						SceneUtil.scratchFloats2, -1808391079);
				if (rootCount == 1) {
					solution = SceneUtil.scratchFloats2[0];
				} else {
					solution = 0.0F;
				}
			}

			// This is the cubic in nested form. Example: a linear effect with startX 0, endX 10
			// and position 5 gives s = 0.5 and a result of y0 + 0.5·y1 + 0.25·y2 + 0.125·y3.
			return effect.curveY0 + solution * (effect.curveY1 + (effect.curveY3 * solution + effect.curveY2) * solution);
		}
	}

	/**
	 * Each opcode pops its inputs from ScriptRuntime's stacks and pushes its results. The idiom
	 * intStack[++size - 1] pushes, and intStack[--size] pops. The method returns 1 when it handled
	 * the opcode.
	 */
	static int executeOp(int opcode, ScriptContext scriptContext, boolean flag, int check) {
		// This pushes 1 and selects cachedSound as ScriptObjects.activeWriter when it exists, and
		// pushes 0 otherwise. Scripts test that flag before using the 3802–3822 reads.
		if (3800 == opcode) {
			if (null != cachedSound) {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 1;
				ScriptObjects.activeWriter = cachedSound;
			} else {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			}

			return 1;
		} else if (3801 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			if (null != client.writers[index]) {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 1;
				ScriptObjects.activeWriter = client.writers[index];
			} else {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			}

			return 1;
		} else if (3802 == opcode) {
			// Opcodes 3802 to 3822 read whatever activeWriter was last selected by 3800 or 3801.
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ScriptObjects.activeWriter.name;
			return 1;
		} else if (3803 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.hasBitmask ? 1 : 0;
			return 1;
		} else if (3804 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.mode;
			return 1;
		} else if (3805 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.minLevel;
			return 1;
		} else if (3806 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.maxLevel;
			return 1;
		} else if (3807 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.kind;
			return 1;
		} else if (3809 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.legacyOffset;
			return 1;
		} else if (3810 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ScriptObjects.activeWriter.names[index];
			return 1;
		} else if (3811 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.tags[index];
			return 1;
		} else if (3812 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.size;
			return 1;
		} else if (3813 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ScriptObjects.activeWriter.extraNames[index];
			return 1;
		} else if (3814 == opcode) {
			// The three values are read in the order they were pushed, so first is the earliest.
			ScriptRuntime.intStackSize -= 3;
			int first = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			int second = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1];
			int third = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 2];
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.extractBits(first, second,
					third, (byte) -28);
			return 1;
		} else if (3815 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.flags;
			return 1;
		} else if (3816 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.peakIndex;
			return 1;
		} else if (3817 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter
					.indexOf(ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], 1098460015);
			return 1;
		} else if (3818 == opcode) {
			// This replaces the top of the stack in place: the popped index is looked up in
			// getSortedIndex and the result is pushed back.
			ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter
					.getSortedIndex((byte) -5)[ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1]];
			return 1;
		} else if (3819 == opcode) {
			ScriptRuntime.intStackSize -= 2;
			// The lower of the two popped values is the index, and the upper one goes first to
			// updateEntry.
			int index = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			ScriptActions.updateEntry(ScriptRuntime.intStack[1 + ScriptRuntime.intStackSize], index, 855399495);
			return 1;
		} else if (3820 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.weights[index];
			return 1;
		} else if (3821 == opcode) {
			ScriptRuntime.intStackSize -= 3;
			int index = ScriptRuntime.intStack[ScriptRuntime.intStackSize];
			// Only the value 1 counts as enabled.
			boolean enabled = ScriptRuntime.intStack[ScriptRuntime.intStackSize + 1] == 1;
			ScriptActions.setEntryFlag(ScriptRuntime.intStack[ScriptRuntime.intStackSize + 2], index, enabled, 993311164);
			return 1;
		}

		if (3822 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ScriptObjects.activeWriter.enabledFlags[index] ? 1 : 0;
			return 1;
		} else if (3850 == opcode) {
			// Opcodes 3850 and 3851 select Loader.active, which opcodes 3852 to 3861 read.
			if (null != LoaderHolder.defaultLoader) {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 1;
				Loader.active = LoaderHolder.defaultLoader;
			} else {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			}

			return 1;
		} else if (3851 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			if (null != client.entryLists[index]) {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 1;
				Loader.active = client.entryLists[index];
				// This index is remembered for opcode 3859, which sends it with the popped entry
				// index.
				ScriptSelection.loaderIndex = index;
			} else {
				ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = 0;
			}

			return 1;
		} else if (3852 == opcode) {
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = Loader.active.name;
			return 1;
		} else if (3853 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = Loader.active.mode;
			return 1;
		} else if (3854 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = Loader.active.level;
			return 1;
		} else if (3855 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = Loader.active.memberCount(1410246446);
			return 1;
		} else if (3856 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			// Each element of entries is treated as a SortEntry.
			ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ((SortEntry) Loader.active.entries
					.get(index)).text.getName((short) 24005);
			return 1;
		} else if (3857 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ((SortEntry) Loader.active.entries.get(index)).index;
			return 1;
		} else if (3858 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = ((SortEntry) Loader.active.entries.get(index)).type;
			return 1;
		} else if (3859 == opcode) {
			int index = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
			ValueComparator.sendInterfaceAction(ScriptSelection.loaderIndex, index, false, -1554709844);
			return 1;
		} else if (3860 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = Loader.active
					.indexOf(ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize], -1403435535);
			return 1;
		} else if (3861 == opcode) {
			ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1] = Loader.active
					.sortedIndices(1723200754)[ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1]];
			return 1;
		} else if (3890 == opcode) {
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = null != ActiveSession.current ? 1 : 0;
			return 1;
		} else {
			// A return of 2 tells the caller the opcode is not handled here.
			return 2;
		}
	}

	public static boolean isMembersAccess(int value) {
		// A non-zero forcedFlag overrides the instance check, and value is not consulted.
		if (TextRenderer.forcedFlag != 0) {
			return true;
		}
		return TextRenderer.instance.isActive(-790138556);
	}
}
