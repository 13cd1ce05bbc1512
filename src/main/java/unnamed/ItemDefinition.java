/*
 * Decodes an item record from an opcode stream into model, overlay, recolor, retexture, scale, yaw
 * and offset settings, and getSprite turns those settings into a model. getSprite loads the model
 * from itemSpriteStore, applies the recolor and retexture pairs, lights it and keeps the lit model
 * in spriteCache under cacheId. Each call then passes that lit model through an optional overlay
 * frame, scaling and a quarter-turn rotation before returning it. readAll has to run before
 * getSprite, because getSprite reads only the decoded fields.
 */
package unnamed;

public class ItemDefinition extends Definition
{

	int modelId;

	public int overlayId = -1;

	short[] recolorFrom;

	short[] recolorTo;

	short[] retextureFrom;

	short[] retextureTo;

	public static CacheArchive itemModelStore;

	public static CacheArchive itemSpriteStore;

	public static LruCache imageCache = new LruCache(64);

	public static LruCache spriteCache = new LruCache(30);

	public static String label;

	int cacheId;

	int offsetX;

	int offsetY;

	int scaleX;

	int scaleY;

	int yaw;

	/**
	 * Reads opcode bytes until a 0 terminator and hands each one to readField, which reads that
	 * opcode's payload. An opcode that readField does not recognise reads no payload, so the next
	 * byte is taken as the next opcode.
	 */
	void readAll(PacketBuffer buffer, int unused)
	{
		while (true)
		{
			int opcode = buffer.readUnsignedByte(953878016);
			if (opcode == 0)
			{
				break;
			}

			this.readField(buffer, opcode, -362652876);
		}
	}

	/**
	 * getSprite skips scaling when both scales are 128, so a record without opcode 4 or 5 comes
	 * out unscaled.
	 */
	ItemDefinition()
	{
		this.scaleX = 128;
		this.scaleY = 128;
		this.yaw = 0;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	void readField(PacketBuffer buffer, int opcode, int unused)
	{
		if (opcode == 1)
		{
			this.modelId = buffer.readUnsignedShort(1112109714);
		}
		else if (opcode == 2)
		{
			this.overlayId = buffer.readUnsignedShort(1829513684);
		}
		else if (opcode == 4)
		{
			this.scaleX = buffer.readUnsignedShort(1415767193);
		}
		else if (opcode == 5)
		{
			this.scaleY = buffer.readUnsignedShort(839525953);
		}
		else if (opcode == 6)
		{
			this.yaw = buffer.readUnsignedShort(1883368484);
		}
		else if (opcode == 7)
		{
			this.offsetX = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 8)
		{
			this.offsetY = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 40)
		{
			// Opcode 40 reads a count byte and then count interleaved from/to shorts, so the two
			// arrays always have the same length. Values above 32767 wrap negative in the cast;
			// for example, 65535 becomes -1.
			int count = buffer.readUnsignedByte(953878016);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];
			for (int index = 0; index < count; ++index)
			{
				this.recolorFrom[index] = (short) buffer.readUnsignedShort(1131402878);
				this.recolorTo[index] = (short) buffer.readUnsignedShort(1961799489);
			}
		}
		else if (opcode == 41)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.retextureFrom = new short[count];
			this.retextureTo = new short[count];
			for (int index = 0; index < count; ++index)
			{
				this.retextureFrom[index] = (short) buffer.readUnsignedShort(300929166);
				this.retextureTo[index] = (short) buffer.readUnsignedShort(106670739);
			}
		}
	}

	public final Model getSprite(int frame, int unused)
	{
		Model model = (Model) spriteCache.get(this.cacheId);
		if (model == null)
		{
			MergedModel merged = MergedModel.load(itemSpriteStore, this.modelId, 0);
			if (null == merged)
			{
				return null;
			}

			if (this.recolorFrom != null)
			{
				for (int index = 0; index < this.recolorFrom.length; ++index)
				{
					merged.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.retextureFrom != null)
			{
				for (int index = 0; index < this.retextureFrom.length; ++index)
				{
					merged.retexture(this.retextureFrom[index], this.retextureTo[index]);
				}
			}

			// offsetX and offsetY shift the first two lighting arguments, so the default offsets
			// of 0 pass 64 and 850.
			model = merged.light(this.offsetX + 64, this.offsetY + 850, -30, -50, -30);
			// Only the lit base model is cached. Overlay, scale and yaw are applied again on every
			// call.
			spriteCache.put(model, this.cacheId);
		}

		Model bkt;
		// The overlay is used only when both overlayId and frame are set. A frame of -1 skips it
		// even when the item has an overlay.
		if (this.overlayId != -1 && frame != -1)
		{
			bkt = Precedence.loadConfig(this.overlayId, -1083981272).renderSimple(model, frame, (byte) 1);
		}
		else
		{
			bkt = model.copyToNewBuffer(true);
		}

		if (this.scaleX != 128 || this.scaleY != 128)
		{
			// scaleX is passed for the first and third axes and scaleY for the second.
			bkt.scale(this.scaleX, this.scaleY, this.scaleX);
		}

		// Only yaw values 90, 180 and 270 rotate the model, by one, two or three clockwise quarter
		// turns. Any other nonzero value, for example 45, leaves it unrotated.
		if (this.yaw != 0)
		{
			if (this.yaw == 90)
			{
				bkt.rotateY90Cw();
			}

			if (this.yaw == 180)
			{
				bkt.rotateY90Cw();
				bkt.rotateY90Cw();
			}

			if (270 == this.yaw)
			{
				bkt.rotateY90Cw();
				bkt.rotateY90Cw();
				bkt.rotateY90Cw();
			}
		}

		return bkt;
	}

}
