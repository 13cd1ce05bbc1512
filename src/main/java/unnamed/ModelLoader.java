/*
 * Loads an animated model-part definition and computes its transform for each frame. The
 * constructor reads a header from the file at packedLocation, builds shape from a second archive
 * and submits a ResourceHeights task. readModel parses channel groups into the faceTextures and
 * altTextures tables and hands BatchLoadTask work to the executor, tracked in pendingTasks.
 * isLoaded polls both kinds of task. render builds a matrix from rest values, overridden by Effect
 * channels sampled at a frame, and borrows Quaternion and Matrix4 objects from shared pools under
 * synchronized blocks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ModelLoader extends Definition {

	/**
	 * Starts from the rest angles for colorIndex. Each angle whose Effect exists in slots 0-2 of
	 * altTextures[channel] is replaced by that Effect sampled at frame, and the result is
	 * multiplied into red as one rotation.
	 */
	void renderPart(Matrix4 red, int channel, CacheUtil renderInput, int frame, int unused) {
		float[] rotationAngles = renderInput.getRestMatrix(colorIndex, -1657522001);
		float angleX = rotationAngles[0];
		float angleY = rotationAngles[1];
		float angleZ = rotationAngles[2];
		if (null != altTextures[channel]) {
			Effect channelX = altTextures[channel][0];
			Effect channelY = altTextures[channel][1];
			Effect channelZ = altTextures[channel][2];
			if (channelX != null) {
				angleX = channelX.sample(frame, 1994611097);
			}
			if (null != channelY) {
				angleY = channelY.sample(frame, 1646246007);
			}
			if (null != channelZ) {
				angleZ = channelZ.sample(frame, 2091832374);
			}
		}
		Quaternion rxPooled = null;
		// A take pops the pool's top slot, with counter as its fill count, and resets that slot to
		// identity; an empty pool allocates instead. The counter and slot are changed only while
		// the pool's lock is held.
		synchronized (Quaternion.pool) {
			if (EntryValueComparator.counter == 0) {
				rxPooled = new Quaternion();
			} else {
				Quaternion.pool[--EntryValueComparator.counter].setIdentity(565800354);
				rxPooled = Quaternion.pool[EntryValueComparator.counter];
			}
		}
		Quaternion rx = rxPooled;
		rx.setAxisAngle(1.0F, 0.0F, 0.0F, angleX, 1628774920);
		Quaternion ryPooled = null;
		synchronized (Quaternion.pool) {
			if (0 == EntryValueComparator.counter) {
				ryPooled = new Quaternion();
			} else {
				Quaternion.pool[--EntryValueComparator.counter].setIdentity(-517129298);
				ryPooled = Quaternion.pool[EntryValueComparator.counter];
			}
		}
		Quaternion ry = ryPooled;
		ry.setAxisAngle(0.0F, 1.0F, 0.0F, angleY, 1293484674);
		Quaternion rzPooled = null;
		synchronized (Quaternion.pool) {
			if (0 == EntryValueComparator.counter) {
				rzPooled = new Quaternion();
			} else {
				Quaternion.pool[--EntryValueComparator.counter].setIdentity(470768867);
				rzPooled = Quaternion.pool[EntryValueComparator.counter];
			}
		}
		Quaternion rz = rzPooled;
		rz.setAxisAngle(0.0F, 0.0F, 1.0F, angleZ, 1261869244);
		Quaternion rotationPooled = null;
		synchronized (Quaternion.pool) {
			if (0 == EntryValueComparator.counter) {
				rotationPooled = new Quaternion();
			} else {
				Quaternion.pool[--EntryValueComparator.counter].setIdentity(1332072162);
				rotationPooled = Quaternion.pool[EntryValueComparator.counter];
			}
		}
		Quaternion rotation = rotationPooled;
		// The factors are combined in z, x, y order. Quaternion products do not commute, so
		// reordering these calls changes the rotation.
		rotation.multiply(rz, 232975455);
		rotation.multiply(rx, -495236766);
		rotation.multiply(ry, -732983666);
		Matrix4 rotationMatrixPooled = null;
		synchronized (Matrix4.pool) {
			if (0 == Matrix4.poolCount) {
				rotationMatrixPooled = new Matrix4();
			} else {
				Matrix4.pool[--Matrix4.poolCount].setIdentity((byte) 36);
				rotationMatrixPooled = Matrix4.pool[Matrix4.poolCount];
			}
		}
		Matrix4 rotationMatrix4 = rotationMatrixPooled;
		rotationMatrix4.setFromQuaternion(rotation, -1344791874);
		red.multiply(rotationMatrix4, -376586894);
		rx.release((byte) -88);
		ry.release((byte) -72);
		rz.release((byte) -25);
		rotation.release((byte) -127);
		rotationMatrix4.release((byte) 89);
	}

	public boolean isLoaded(short unused) {
		// Both being null means loading finished on an earlier call. pendingTasks is only scanned
		// after loadTask has finished.
		if (null == loadTask && pendingTasks == null) {
			return true;
		}
		if (null != loadTask) {
			if (loadTask.isDone()) {
				loadTask = null;
			} else {
				return false;
			}
		}
		boolean allDone = true;
		for (int t = 0; t < pendingTasks.size(); t++) {
			Future task = (Future) pendingTasks.get(t);
			if (task.isDone()) {
				// Removing a task shifts later tasks down, so t is stepped back to examine the one
				// now at this index.
				pendingTasks.remove(t);
				t--;
			} else {
				allDone = false;
			}
		}
		if (false == allDone) {
			return false;
		}
		// Dropping the list makes later calls return at the first check.
		pendingTasks = null;
		return true;
	}

	public boolean isReady(int unused) {
		return ready;
	}

	/**
	 * Builds one matrix in a fixed order: rotation, then scale, then translation cells written
	 * directly, so no later multiply here alters the offsets. The result goes to setBase, and the
	 * matrix is released afterwards.
	 */
	public void render(int frame, CacheUtil renderInput, int channel, int unused, int ignored) {
		Matrix4 comboPooled = null;
		synchronized (Matrix4.pool) {
			if (Matrix4.poolCount == 0) {
				comboPooled = new Matrix4();
			} else {
				Matrix4.pool[--Matrix4.poolCount].setIdentity((byte) 1);
				comboPooled = Matrix4.pool[Matrix4.poolCount];
			}
		}
		Matrix4 comboMatrix = comboPooled;
		renderPart(comboMatrix, channel, renderInput, frame, 1446395810);
		applyRotation(comboMatrix, channel, renderInput, frame, 1689322046);
		applyTranslation(comboMatrix, channel, renderInput, frame, (byte) -85);
		renderInput.setBase(comboMatrix, 832632914);
		comboMatrix.release((byte) 73);
	}

	public static ScriptState findFrame(int packed, byte unused) {
		// The high 16 bits pick the group and the low 16 the file, so 0x00030005 gives group 3,
		// file 5. A missing entry triggers ensureLoaded on the group, and null comes back when
		// that load fails.
		int group = packed >> 16;
		int file = packed & 0xffff;
		if (null != ModelTable.components[group] && ModelTable.components[group][file] != null) {
			return ModelTable.components[group][file];
		} else if (SlotRegistry.ensureLoaded(group, -91961917)) {
			return ModelTable.components[group][file];
		} else {
			return null;
		}
	}

	/**
	 * Slots 3-5 of the channel override the bind offsets, which are written straight into matrix
	 * elements 12, 13 and 14 rather than multiplied in.
	 */
	void applyTranslation(Matrix4 target, int channel, CacheUtil source, int frame, byte unused) {
		float[] offsets = source.getBindMatrix(colorIndex, 1874306129);
		float offsetX = offsets[0];
		float offsetY = offsets[1];
		float offsetZ = offsets[2];
		if (null != altTextures[channel]) {
			Effect channelX = altTextures[channel][3];
			Effect channelY = altTextures[channel][4];
			Effect channelZ = altTextures[channel][5];
			if (channelX != null) {
				offsetX = channelX.sample(frame, 1927400384);
			}
			if (null != channelY) {
				offsetY = channelY.sample(frame, 2000969391);
			}
			if (null != channelZ) {
				offsetZ = channelZ.sample(frame, 1866407676);
			}
		}
		target.matrix[12] = offsetX;
		target.matrix[13] = offsetY;
		target.matrix[14] = offsetZ;
	}

	/**
	 * Applies a scale: slots 6-8 override the values from getBoundsOffset, and red is multiplied
	 * by a scale matrix built from them.
	 */
	void applyRotation(Matrix4 red, int effectVector, CacheUtil renderer, int frame, int unused) {
		float[] axisAngles = renderer.getBoundsOffset(colorIndex, (byte) 38);
		float axisX = axisAngles[0];
		float axisY = axisAngles[1];
		float axisZ = axisAngles[2];
		if (null != altTextures[effectVector]) {
			Effect channelX = altTextures[effectVector][6];
			Effect channelY = altTextures[effectVector][7];
			Effect channelZ = altTextures[effectVector][8];
			if (null != channelX) {
				axisX = channelX.sample(frame, 1998126802);
			}
			if (null != channelY) {
				axisY = channelY.sample(frame, 2049444085);
			}
			if (null != channelZ) {
				axisZ = channelZ.sample(frame, 1886238555);
			}
		}
		Matrix4 scalePooled = null;
		synchronized (Matrix4.pool) {
			if (Matrix4.poolCount == 0) {
				scalePooled = new Matrix4();
			} else {
				Matrix4.pool[--Matrix4.poolCount].setIdentity((byte) 89);
				scalePooled = Matrix4.pool[Matrix4.poolCount];
			}
		}
		Matrix4 scaleMatrix = scalePooled;
		scaleMatrix.setScale(axisX, axisY, axisZ, (byte) 7);
		red.multiply(scaleMatrix, -1852458848);
		scaleMatrix.release((byte) 101);
	}

	ModelLoader(CacheArchive archive, CacheArchive dataArchive, int packedLocation, boolean swapIds) {
		colorIndex = 0;
		this.packedLocation = packedLocation;
		// packedLocation holds the archive group in its high 16 bits and the file in its low 16.
		byte[] data = archive.getFileDataAt(this.packedLocation >> 16 & 0xffff, this.packedLocation & 0xffff, (byte) 1);
		PacketBuffer reader = new PacketBuffer(data);
		int version = reader.readUnsignedByte(953878016);
		int count = reader.readUnsignedShort(184022364);
		byte[] extraData = null;
		// swapIds decides whether count is used as the group or the file id in dataArchive.
		if (swapIds) {
			extraData = dataArchive.getFileDataDirect(0, count, 685893772);
		} else {
			extraData = dataArchive.getFileDataDirect(count, 0, 1146018514);
		}
		this.shape = new MapOwner(count, extraData);
		// The list exists before the task is submitted, so isLoaded has a list to scan once
		// loadTask is done.
		pendingTasks = new ArrayList();
		loadTask = TaskExecutor.executor.submit(new ResourceHeights(this, reader, version));
	}

	void readModel(PacketBuffer reader, int version, short unused) {
		reader.readUnsignedShort(618352324);
		reader.readUnsignedShort(1024488100);
		colorIndex = reader.readUnsignedByte(953878016);
		int groupCount = reader.readUnsignedShort(1286873685);
		// altTextures gets one row per scene node and faceTextures one per shape entry; each row
		// stays null until a group names it.
		this.altTextures = new Effect[this.shape.getSceneLocs(289819628).getNodeCount((byte) 20)][];
		faceTextures = new Effect[this.shape.getCount(-210758645)][];
		RegionLoadTask[] subtasks = new RegionLoadTask[groupCount];
		for (int g = 0; g < groupCount; g++) {
			int kindId = reader.readUnsignedByte(953878016);
			ChannelKind kind = (ChannelKind) Cache.findById(new ChannelKind[] { ChannelKind.DEFAULT, ChannelKind.TRANSFORM, ChannelKind.KIND_2, ChannelKind.KIND_3, ChannelKind.READY, ChannelKind.KIND_5 }, kindId, 1853527233);
			// Unknown kind ids fall back to DEFAULT, just as unknown type ids fall back to NONE
			// below.
			if (null == kind) {
				kind = ChannelKind.DEFAULT;
			}
			int offset = reader.readSmartOffset64(-1527077810);
			int typeId = reader.readUnsignedByte(953878016);
			TileType type = (TileType) Cache.findById(CacheUtil.allTypes((byte) -13), typeId, 1777350112);
			if (null == type) {
				type = TileType.NONE;
			}
			Effect effect = new Effect();
			effect.readKeys(reader, version, -1866146568);
			subtasks[g] = new RegionLoadTask(this, effect, kind, type, offset);
			int slotCount = kind.getSlotCount((byte) 20);
			Effect[][] target;
			// TRANSFORM groups feed the altTextures rows that render samples; every other kind
			// goes to faceTextures.
			if (ChannelKind.TRANSFORM == kind) {
				target = this.altTextures;
			} else {
				target = faceTextures;
			}
			// A row is sized by the first group that reaches its offset, and later groups at the
			// same offset reuse it.
			if (target[offset] == null) {
				target[offset] = new Effect[slotCount];
			}
			// isReady reports true once any READY group has been read.
			if (kind == ChannelKind.READY) {
				ready = true;
			}
		}
		// Spread the groups as evenly as possible over the worker threads.
		int perThread = groupCount / ThreadCount.value;
		int remainder = groupCount % ThreadCount.value;
		int start = 0;
		// With 10 groups and 4 threads the ranges are [0,3), [3,6), [6,8) and [8,10); the
		// remainder adds one group to each of the first ranges.
		for (int t = 0; t < ThreadCount.value; t++) {
			int begin = start;
			start += perThread;
			if (remainder > 0) {
				start++;
				remainder--;
			}
			// An empty range means the groups ran out before the threads did: 2 groups on 4
			// threads stop after two tasks, and with no groups no task is submitted.
			if (start == begin) {
				break;
			}
			pendingTasks.add(TaskExecutor.executor.submit(new BatchLoadTask(this, begin, start, subtasks)));
		}
	}

	public int getColorIndex(byte unused) {
		return this.colorIndex;
	}

	public static int rotateOrientation(int x, int y, int orientation, int unused) {
		// Gives the x part of the quarter-turn rotation whose y part comes from
		// MemberRefSlot.rotateIndex; orientation 2 maps (1, 5) to (6, 2).
		int rotation = orientation & 3;
		if (rotation == 0) {
			return x;
		} else if (rotation == 1) {
			return y;
		} else if (rotation == 2) {
			return 7 - x;
		} else {
			return 7 - y;
		}
	}

	public static int nextUid(byte unused) {
		// Returns the counter's value before the increment: from 7 it returns 7 and leaves 8.
		return ++UidCounter.value - 1;
	}

	boolean ready;
	/**
	 * Futures of submitted batch tasks; set to null once isLoaded has seen them all finish.
	 */
	List pendingTasks;
	int colorIndex;
	public MapOwner shape;
	public Effect[][] faceTextures = (Effect[][]) null;
	Effect[][] altTextures = (Effect[][]) null;
	Future loadTask;
	int packedLocation;
}
