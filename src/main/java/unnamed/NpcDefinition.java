/*
 * Decodes an NPC record from an opcode stream into a model list, recolor and retexture tables and
 * five equipment slots, and builds merged models from them. isModelsLoaded and isEquipLoaded
 * report whether modelStore has every file those lists refer to. getModel and getEquipModel load
 * the same files, merge them and apply the same recolor and retexture tables. All four methods
 * read only what readAll decoded, so decoding must come first.
 */
package unnamed;

public class NpcDefinition extends Definition
{

	int[] modelIds;

	public int modelId;

	short[] recolorFrom;

	short[] recolorTo;

	short[] retextureFrom;

	short[] retextureTo;

	public boolean interactable;

	/**
	 * Five slots filled by opcodes 60 onward: opcode 60+n sets slot n. The constructor starts
	 * every slot at -1, which marks it empty.
	 */
	int[] equipModelIds;

	public static CacheArchive modelStore;

	public static CacheArchive animStore;

	static LruCache modelCache = new LruCache(64);

	public static int lastModel;

	void readAll(PacketBuffer buffer, int unused)
	{
		while (true)
		{
			int opcode = buffer.readUnsignedByte(953878016);
			if (opcode == 0)
			{
				break;
			}
			this.readField(buffer, opcode, (byte) -28);
		}
	}

	/**
	 * Checks every non-empty slot without stopping at the first missing file, so isFileReady is
	 * called for each slot.
	 */
	public boolean isEquipLoaded(int unused)
	{
		boolean result = true;
		for (int i = 0; i < 5; ++i)
		{
			if (-1 != this.equipModelIds[i] && !modelStore.isFileReady(this.equipModelIds[i], 0, -2010999501))
			{
				result = false;
			}
		}

		return result;
	}

	/**
	 * A record with no model list counts as loaded.
	 */
	public boolean isModelsLoaded(short unused)
	{
		if (null == this.modelIds)
		{
			return true;
		}
		else
		{
			boolean result = true;
			for (int i = 0; i < this.modelIds.length; ++i)
			{
				if (!modelStore.isFileReady(this.modelIds[i], 0, 1270249873))
				{
					result = false;
				}
			}

			return result;
		}
	}

	public MergedModel getModel(int unused)
	{
		if (null == this.modelIds)
		{
			return null;
		}
		else
		{
			MergedModel[] models = new MergedModel[this.modelIds.length];
			for (int i = 0; i < this.modelIds.length; ++i)
			{
				models[i] = MergedModel.load(modelStore, this.modelIds[i], 0);
			}

			MergedModel result;
			// A single model is used as it is rather than wrapped, so the recolors below change
			// that loaded model directly.
			if (1 == models.length)
			{
				result = models[0];
			}
			else
			{
				result = new MergedModel(models, models.length);
			}

			if (null != this.recolorFrom)
			{
				for (int i = 0; i < this.recolorFrom.length; ++i)
				{
					result.recolor(this.recolorFrom[i], this.recolorTo[i]);
				}
			}

			if (null != retextureFrom)
			{
				for (int i = 0; i < retextureFrom.length; ++i)
				{
					result.retexture(retextureFrom[i], retextureTo[i]);
				}
			}

			return result;
		}
	}

	public MergedModel getEquipModel(int unused)
	{
		MergedModel[] models = new MergedModel[5];
		int count = 0;
		// Non-empty slots are packed to the front of models. For slots 12, -1, 30, -1, -1 this
		// fills models[0] and models[1] and gives a count of 2.
		for (int i = 0; i < 5; ++i)
		{
			if (-1 != this.equipModelIds[i])
			{
				models[count++] = MergedModel.load(modelStore, this.equipModelIds[i], 0);
			}
		}

		MergedModel result = new MergedModel(models, count);
		if (null != this.recolorFrom)
		{
			for (int i = 0; i < this.recolorFrom.length; ++i)
			{
				result.recolor(this.recolorFrom[i], this.recolorTo[i]);
			}
		}

		if (retextureFrom != null)
		{
			for (int i = 0; i < retextureFrom.length; ++i)
			{
				result.retexture(retextureFrom[i], retextureTo[i]);
			}
		}

		return result;
	}

	void readField(PacketBuffer buffer, int opcode, byte unused)
	{
		if (opcode == 1)
		{
			// Read as a byte, so a decoded value lies in 0 to 255. The constructor's -1 remains
			// when opcode 1 is absent.
			this.modelId = buffer.readUnsignedByte(953878016);
		}
		else if (opcode == 2)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.modelIds = new int[count];
			for (int index = 0; index < count; ++index)
			{
				this.modelIds[index] = buffer.readUnsignedShort(414426472);
			}
		}
		else if (opcode == 3)
		{
			// Opcode 3 has no payload.
			this.interactable = true;
		}
		else if (opcode == 40)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];
			for (int index = 0; index < count; ++index)
			{
				this.recolorFrom[index] = (short) buffer.readUnsignedShort(1406994139);
				this.recolorTo[index] = (short) buffer.readUnsignedShort(149039298);
			}
		}
		else if (opcode == 41)
		{
			int count = buffer.readUnsignedByte(953878016);
			this.retextureFrom = new short[count];
			this.retextureTo = new short[count];
			for (int index = 0; index < count; ++index)
			{
				this.retextureFrom[index] = (short) buffer.readUnsignedShort(1517232629);
				this.retextureTo[index] = (short) buffer.readUnsignedShort(1005116944);
			}
		}
		else if (opcode >= 60 && opcode < 70)
		{
			this.equipModelIds[opcode - 60] = buffer.readUnsignedShort(638540647);
		}
	}

	NpcDefinition()
	{
		this.equipModelIds = (new int[]
		{
			-1, -1, -1, -1, -1
		});
		this.modelId = -1;
		this.interactable = false;
	}

}
