package unnamed;

/**
 * One keyframe of an animation curve: its time and value, and the in and out tangents that shape
 * the segments on either side.
 */
public class EffectKey {

	int time;
	float value;
	float inTangentX;
	float inTangentY;
	float outTangentX;
	float outTangentY;
	EffectKey next;

	void readFrom(PacketBuffer buffer, int format, byte dummy) {
		this.time = buffer.readShort((byte) 80);
		this.value = buffer.readFloat(0);
		this.inTangentX = buffer.readFloat(0);
		this.inTangentY = buffer.readFloat(0);
		this.outTangentX = buffer.readFloat(0);
		this.outTangentY = buffer.readFloat(0);
	}
}
