/*
 * Decodes an object record from an opcode stream and produces animated copies of a model passed
 * in. After readBody, applyDefaults replaces the -1 settings with values that depend on what was
 * decoded. hasModels chooses between two paths in the render methods. With a negative animationId,
 * each modelIds entry (indexed by frame) packs an animation id in its high 16 bits and a frame in
 * its low 16 bits, and is applied through ModelStore animations. Otherwise a ModelLoader for
 * animationId is taken from the static modelCache or loaded through ResourceLoader. renderBlended
 * and renderPair combine two definitions and use this definition's animFrames and validModes as
 * masks.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ObjectDefinition extends Definition
{

	public int[] modelTypes;

	/**
	 * Filled by opcode 1. The render methods index it by frame and unpack each entry as an
	 * animation id and a frame.
	 */
	public int[] modelIds;

	public int mapPriority;

	public int brightness;

	public int resizeX;

	public int resizeY;

	public int minimapPriority;

	public boolean impassable;

	public int minimapIcon;

	public int contouring;

	public boolean hollow;

	/**
	 * Opcode 3 fills it with byte values followed by 9999999, which is larger than every entry. It
	 * is passed as the mask for masked and interleaved frames.
	 */
	int[] animFrames;

	public int animationId = -1;

	/**
	 * Opcode 17 fills it, and it is passed to applySkeletalPose. Being non-null also makes
	 * applyDefaults choose 2.
	 */
	boolean[] validModes;

	int heightOffset = 0;

	public int[] shapes;

	/**
	 * Packed the same way as modelIds. renderCombined reads it at the same index as the primary
	 * entry.
	 */
	int[] secondaryModelIds;

	public Map params;

	public int ambientSound;

	static LruCache definitionCache = new LruCache(64);

	static LruCache modelDataCache = new LruCache(100);

	/**
	 * Holds ModelLoader objects keyed by animationId, shared by render, renderRotated,
	 * renderSimple and loadAnimation.
	 */
	static LruCache modelCache = new LruCache(100);

	static CacheArchive animationStore;

	static CacheArchive modelStore;

	/**
	 * renderBlended takes the renderPair shortcut only while this is true.
	 */
	static boolean initialized = false;

	int minY = 0;

	void readBody(PacketBuffer buffer, int unused)
	{
		while (true)
		{
			int opcode = buffer.readUnsignedByte(953878016);
			if (opcode == 0)
			{
				return;
			}

			this.readOpcode(buffer, opcode, 2142217777);
		}
	}

	void readOpcode(PacketBuffer buffer, int opcode, int unused)
	{
		if (opcode == 1)
		{
			// Opcode 1 reads count shorts into modelTypes, then count low halves, then count high
			// halves added on top. For example, a low half of 5 and a high half of 2 give (2 <<
			// 16) + 5 = 131077. The third pass must follow the second, because it adds to the low
			// halves already stored.
			int count = buffer.readUnsignedShort(1161561310);
			this.modelTypes = new int[count];
			for (int index = 0; index < count; ++index)
			{
				this.modelTypes[index] = buffer.readUnsignedShort(785810916);
			}

			this.modelIds = new int[count];
			for (int index = 0; index < count; ++index)
			{
				this.modelIds[index] = buffer.readUnsignedShort(1180858759);
			}

			for (int index = 0; index < count; ++index)
			{
				this.modelIds[index] = (buffer.readUnsignedShort(734486819) << 16) + this.modelIds[index];
			}
		}
		else if (opcode == 2)
		{
			this.mapPriority = buffer.readUnsignedShort(1157279413);
		}
		else if (opcode == 3)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.animFrames = new int[count + 1];
			for (int index = 0; index < count; ++index)
			{
				this.animFrames[index] = buffer.readUnsignedByte(953878016);
			}

			this.animFrames[count] = 9999999;
		}
		else if (opcode == 4)
		{
			this.hollow = true;
		}
		else if (opcode == 5)
		{
			this.brightness = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 6)
		{
			this.resizeX = buffer.readUnsignedShort(2081103641);
		}
		else if (opcode == 7)
		{
			this.resizeY = buffer.readUnsignedShort(873172730);
		}
		else if (opcode == 8)
		{
			this.minimapPriority = buffer.readUnsignedByte(953878016);
			// Opcode 8 also marks the object impassable.
			this.impassable = true;
		}
		else if (opcode == 9)
		{
			this.ambientSound = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 10)
		{
			this.minimapIcon = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 11)
		{
			this.contouring = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 12)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.secondaryModelIds = new int[count];
			for (int index = 0; index < count; ++index)
			{
				this.secondaryModelIds[index] = buffer.readUnsignedShort(1399502356);
			}

			for (int index = 0; index < count; ++index)
			{
				this.secondaryModelIds[index] = (buffer.readUnsignedShort(1948059601) << 16) + this.secondaryModelIds[index];
			}
		}
		else if (opcode == 13)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.shapes = new int[count];
			for (int index = 0; index < count; ++index)
			{
				this.shapes[index] = buffer.readUnsignedMediumMixed(583948852);
			}
		}
		else if (opcode == 14)
		{
			// A full signed int is read, so a negative value keeps hasModels false and the
			// frame-based path in use.
			this.animationId = buffer.readInt(-353043483);
		}
		else if (opcode == 15)
		{
			int count = buffer.readUnsignedShort(2065754240);
			this.params = new HashMap();
			for (int index = 0; index < count; ++index)
			{
				int key = buffer.readUnsignedShort(1586294378);
				int value = buffer.readUnsignedMediumMixed(1259449069);
				// Keys and values are boxed ints. A repeated key keeps the last value read.
				this.params.put(key, value);
			}
		}
		else if (opcode == 16)
		{
			this.heightOffset = buffer.readUnsignedShort(1363398191);
			// getHeight subtracts heightOffset from minY.
			this.minY = buffer.readUnsignedShort(1691121556);
		}
		else if (opcode == 17)
		{
			this.validModes = new boolean[256];
			for (int index = 0; index < this.validModes.length; ++index)
			{
				this.validModes[index] = false;
			}

			int count = buffer.readUnsignedByte(953878016);
			for (int index = 0; index < count; ++index)
			{
				// Each index is a byte from 0 to 255, so it always falls inside the 256-entry
				// array. A repeated index just sets true again.
				this.validModes[buffer.readUnsignedByte(953878016)] = true;
			}
		}
	}

	/**
	 * Must run after readBody. The constructor sets ambientSound and minimapIcon to -1, and any
	 * that are still -1 become 2 when animFrames or validModes was decoded, and 0 otherwise.
	 */
	void applyDefaults(int unused)
	{
		if (this.ambientSound == -1)
		{
			if (null == this.animFrames && null == this.validModes)
			{
				this.ambientSound = 0;
			}
			else
			{
				this.ambientSound = 2;
			}
		}

		if (this.minimapIcon == -1)
		{
			if (this.animFrames == null && null == this.validModes)
			{
				this.minimapIcon = 0;
			}
			else
			{
				this.minimapIcon = 2;
			}
		}
	}

	public Model render(Model model, int frame, byte unused)
	{
		if (!this.hasModels(-1752316344))
		{
			int packed = this.modelIds[frame];
			Animation animation = ModelStore.getAnimation(packed >> 16, -1293995019);
			int frameId = packed & 0xFFFF;
			if (null == animation)
			{
				// An unknown animation gives a plain copy. Otherwise the copy flag is true only
				// when the animation lacks frameId.
				return model.copyToBuffer(true);
			}

			Model result = model.copyToBuffer(!animation.hasFrame(frameId, 1076744918));
			result.applyFrame(animation, frameId);
			return result;
		}
		int animId = this.animationId;
		ModelLoader loaderl = null;
		// When flagBits is nonzero, the loader stays null and the method returns a plain copy.
		if (BitUtil.flagBits(animId, 1711634410) == 0)
		{
			ModelLoader cached = (ModelLoader) modelCache.get(animId);
			if (cached != null)
			{
				loaderl = cached;
			}
			else
			{
				loaderl = ResourceLoader.load(modelStore, ThreadFactoryImpl.threadPool, animId, false, (byte) -125);
				if (loaderl != null)
				{
					// Only successful loads are cached, so a failed load is tried again on the
					// next call.
					modelCache.put(loaderl, animId);
				}
			}
		}

		ModelLoader loadResult = loaderl;
		if (loadResult == null)
		{
			return model.copyToBuffer(true);
		}
		else
		{
			Model model2 = model.copyToBuffer(!loadResult.isReady(-1498028146));
			model2.applySkeletalFrame(loadResult, frame);
			return model2;
		}
	}

	Model renderRotated(Model base, int frame, int orientation, byte unused)
	{
		if (!this.hasModels(-1621630059))
		{
			int packed = this.modelIds[frame];
			Animation animation = ModelStore.getAnimation(packed >> 16, 1580632748);
			int frameId = packed & 0xFFFF;
			if (null == animation)
			{
				return base.copyToBuffer(true);
			}

			Model result = base.copyToBuffer(!animation.hasFrame(frameId, -969875987));
			// Masking keeps the low two bits, so an orientation of 5 acts as 1.
			orientation &= 3;
			if (orientation == 1)
			{
				result.rotateY90Ccw();
			}
			else if (orientation == 2)
			{
				result.rotateY180();
			}
			else if (orientation == 3)
			{
				result.rotateY90Cw();
			}

			// The frame is applied while the model is turned to the orientation, and the rotation
			// below undoes that turn. With orientation 1, for example, the model is rotated
			// counter-clockwise, posed, then rotated clockwise back.
			result.applyFrame(animation, frameId);
			if (orientation == 1)
			{
				result.rotateY90Cw();
			}
			else if (orientation == 2)
			{
				result.rotateY180();
			}
			else if (orientation == 3)
			{
				result.rotateY90Ccw();
			}

			return result;
		}
		int animId = this.animationId;
		ModelLoader loader = null;
		if (BitUtil.flagBits(animId, 322626622) == 0)
		{
			ModelLoader cached = (ModelLoader) modelCache.get(animId);
			if (null != cached)
			{
				loader = cached;
			}
			else
			{
				loader = ResourceLoader.load(modelStore, ThreadFactoryImpl.threadPool, animId, false, (byte) -110);
				if (null != loader)
				{
					modelCache.put(loader, animId);
				}
			}
		}

		ModelLoader loadResult = loader;
		if (null == loadResult)
		{
			return base.copyToBuffer(true);
		}
		else
		{
			Model result = base.copyToBuffer(!loadResult.isReady(-1435152996));
			orientation &= 3;
			if (orientation == 1)
			{
				result.rotateY90Ccw();
			}
			else if (orientation == 2)
			{
				result.rotateY180();
			}
			else if (orientation == 3)
			{
				result.rotateY90Cw();
			}

			result.applySkeletalFrame(loadResult, frame);
			if (orientation == 1)
			{
				result.rotateY90Cw();
			}
			else if (orientation == 2)
			{
				result.rotateY180();
			}
			else if (orientation == 3)
			{
				result.rotateY90Ccw();
			}

			return result;
		}
	}

	/**
	 * Returns null when animationId is negative. Otherwise it does the same cache lookup as
	 * render, and can still return null when flagBits is nonzero or the load fails.
	 */
	ModelLoader loadAnimation(int unused)
	{
		if (this.hasModels(-1021499659))
		{
			int animId = this.animationId;
			ModelLoader loader = null;
			if (BitUtil.flagBits(animId, 1153023633) == 0)
			{
				ModelLoader cached = (ModelLoader) modelCache.get(animId);
				if (null != cached)
				{
					loader = cached;
				}
				else
				{
					loader = ResourceLoader.load(modelStore, ThreadFactoryImpl.threadPool, animId, false, (byte) -103);
					if (loader != null)
					{
						modelCache.put(loader, animId);
					}
				}
			}

			ModelLoader result = loader;
			return result;
		}
		else
		{
			return null;
		}
	}

	public Model renderCombined(Model model, int idx, int unused)
	{
		if (!this.hasModels(-2051342678))
		{
			int packed = this.modelIds[idx];
			Animation primary = ModelStore.getAnimation(packed >> 16, 278963412);
			int primaryFrame = packed & 0xFFFF;
			if (null == primary)
			{
				return model.copyToBuffer(true);
			}

			Animation secondary = null;
			int secondaryFrame = 0;
			// The secondary entry is used only when secondaryModelIds has an element at the same
			// index as the primary.
			if (null != this.secondaryModelIds && idx < this.secondaryModelIds.length)
			{
				int secondaryPacked = this.secondaryModelIds[idx];
				secondary = ModelStore.getAnimation(secondaryPacked >> 16, 15989539);
				secondaryFrame = secondaryPacked & 0xFFFF;
			}

			// A secondary low half of 0xFFFF means only the primary frame is applied. The copy
			// flag is true only when neither animation has its frame, and the non-short-circuit &
			// checks both.
			if (null != secondary && secondaryFrame != 65535)
			{
				Model result = model.copyToBuffer(!primary.hasFrame(primaryFrame, -68322308) & !secondary.hasFrame(secondaryFrame, 1578350079));
				result.applyFrame(primary, primaryFrame);
				result.applyFrame(secondary, secondaryFrame);
				return result;
			}
			else
			{
				Model result = model.copyToBuffer(!primary.hasFrame(primaryFrame, -1453881340));
				result.applyFrame(primary, primaryFrame);
				return result;
			}
		}
		// A skeletal definition has no secondary handling here and falls through to render.
		return this.render(model, idx, (byte) 80);
	}

	public int getHeight(int unused)
	{
		// For example, minY 10 and heightOffset 30 give -20. Without opcode 16 both are 0, so the
		// result is 0.
		return this.minY - this.heightOffset;
	}

	/**
	 * Indexes modelIds of both definitions directly, so both are read on the frame-based path.
	 * When only the other definition's animation is missing, just this definition's frame is
	 * applied.
	 */
	Model renderPair(Model base, int frame, ObjectDefinition other, int otherFrame, int unused)
	{
		int packed = this.modelIds[frame];
		Animation animation = ModelStore.getAnimation(packed >> 16, 1950207276);
		int frameId = packed & 0xFFFF;
		if (animation == null)
		{
			return other.render(base, otherFrame, (byte) 80);
		}
		else
		{
			int otherPacked = other.modelIds[otherFrame];
			Animation otherAnimation = ModelStore.getAnimation(otherPacked >> 16, -1154011112);
			int otherFrameId = otherPacked & 0xFFFF;
			if (null == otherAnimation)
			{
				Model result = base.copyToBuffer(!animation.hasFrame(frameId, 73486647));
				result.applyFrame(animation, frameId);
				return result;

			}
			else
			{
				Model result = base.copyToBuffer(!animation.hasFrame(frameId, -1080126469) & !otherAnimation.hasFrame(otherFrameId, 1280954524));
				result.applyInterleavedFrames(animation, frameId, otherAnimation, otherFrameId, this.animFrames);
				return result;
			}
		}
	}

	/**
	 * ambientSound and minimapIcon start at -1 so that applyDefaults can tell they were never
	 * decoded.
	 */
	ObjectDefinition()
	{
		this.minY = 0;
		this.mapPriority = -1;
		this.hollow = false;
		this.brightness = 5;
		this.resizeX = -1;
		this.resizeY = -1;
		this.minimapPriority = 99;
		this.impassable = false;
		this.ambientSound = -1;
		this.minimapIcon = -1;
		this.contouring = 2;
	}

	public Model renderBlended(Model base, int i, ObjectDefinition more, int t, int unused)
	{
		// When both definitions are frame-based and initialized is set, renderPair does the whole
		// job.
		if (initialized && !this.hasModels(-1620860603) && !more.hasModels(-1295946901))
		{
			return this.renderPair(base, i, more, t, -2099671514);
		}
		// Every path below that does not delegate to render starts from this copy.
		Model result = base.copyToBuffer(false);
		boolean deferFirst = false;
		MapOwner localShape = null;
		ModelLoader modelLoadInfo = null;
		Animation firstAnim = null;
		if (this.hasModels(-761761549))
		{
			modelLoadInfo = this.loadAnimation(894053899);
			if (null == modelLoadInfo)
			{
				return result;
			}

			// When the second definition is also skeletal and there are no validModes, only this
			// definition's pose is applied and the second one is ignored.
			if (more.hasModels(-1873165615) && null == this.validModes)
			{
				result.applySkeletalFrame(modelLoadInfo, i);
				return result;
			}
			else
			{
				localShape = modelLoadInfo.shape;
				// The last argument is true when the second definition is frame-based.
				result.applySkeletalPose(localShape, modelLoadInfo, i, this.validModes, false, !more.hasModels(-1321057492));
			}
		}
		else
		{
			int frame2 = this.modelIds[i];
			firstAnim = ModelStore.getAnimation(frame2 >> 16, -1224453305);
			// From here on, i holds the unpacked frame id, not the index passed in.
			i = frame2 & 0xFFFF;
			if (firstAnim == null)
			{
				return more.render(base, t, (byte) 80);
			}

			if (!more.hasModels(-1818537096) && (null == this.animFrames || -1 == t))
			{
				result.applyFrame(firstAnim, i);
				return result;
			}

			// Without animFrames, or when t is -1, only the first frame is used, whatever kind of
			// definition the second one is.
			if (null == this.animFrames || t == -1)
			{
				result.applyFrame(firstAnim, i);
				return result;
			}

			// with an animated second definition, the first frame is applied after it
			deferFirst = more.hasModels(-1930164659);
			if (!deferFirst)
			{
				result.applyFrameMasked(firstAnim, i, this.animFrames, false);
			}
		}

		if (more.hasModels(-1528276359))
		{
			modelLoadInfo = more.loadAnimation(894053899);
			if (null == modelLoadInfo)
			{
				return result;
			}

			if (null == localShape)
			{
				localShape = modelLoadInfo.shape;
			}

			// localShape comes from this definition's loader when it had one, and from the second
			// loader otherwise.
			result.applySkeletalPose(localShape, modelLoadInfo, t, this.validModes, true, true);
		}
		else
		{
			int frame2 = more.modelIds[t];
			Animation secondAnim = ModelStore.getAnimation(frame2 >> 16, -1119103959);
			t = frame2 & 0xFFFF;
			if (null == secondAnim)
			{
				return this.render(base, i, (byte) 80);
			}

			// applyFrameMasked gets true for the second animation and false for the first.
			result.applyFrameMasked(secondAnim, t, this.animFrames, true);
		}

		if (deferFirst && firstAnim != null)
		{
			result.applyFrameMasked(firstAnim, i, this.animFrames, false);
		}

		// Only the fully blended result reaches resetBounds. The early returns above skip it.
		result.resetBounds();
		return result;
	}

	public boolean hasModels(int unused)
	{
		// A non-negative animationId selects the skeletal path in every render method.
		return this.animationId >= 0;
	}

	/**
	 * Same choice as render, but copyToNewBuffer is used instead of copyToBuffer, so the result
	 * does not share the scratch model.
	 */
	Model renderSimple(Model model, int frame, byte unused)
	{
		if (!this.hasModels(-1490231146))
		{
			int packed = this.modelIds[frame];
			Animation animation = ModelStore.getAnimation(packed >> 16, 778271098);
			int frameId = packed & 0xFFFF;
			if (animation == null)
			{
				return model.copyToNewBuffer(true);
			}
			else
			{
				Model result = model.copyToNewBuffer(!animation.hasFrame(frameId, -1301545997));
				result.applyFrame(animation, frameId);
				return result;
			}
		}
		else
		{
			int animId = this.animationId;
			ModelLoader loaderl = null;
			if (BitUtil.flagBits(animId, 85205217) == 0)
			{
				ModelLoader cached = (ModelLoader) modelCache.get(animId);
				if (null != cached)
				{
					loaderl = cached;
				}
				else
				{
					loaderl = ResourceLoader.load(modelStore, ThreadFactoryImpl.threadPool, animId, false, (byte) -5);
					if (null != loaderl)
					{
						modelCache.put(loaderl, animId);
					}
				}
			}

			ModelLoader loadResult = loaderl;
			if (loadResult == null)
			{
				return model.copyToNewBuffer(true);
			}
			else
			{
				Model model2 = model.copyToNewBuffer(!loadResult.isReady(-2098357181));
				model2.applySkeletalFrame(loadResult, frame);
				return model2;
			}
		}
	}
}
