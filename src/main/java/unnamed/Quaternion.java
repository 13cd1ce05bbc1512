package unnamed;

/**
 * Rotation quaternion (w, x, y, z). Instances are pooled like Matrix4; the pool count is
 * EntryValueComparator.counter, which ArrayPool.init resets.
 */
public final class Quaternion {

	static int capacity = 100;
	/**
	 * Sized once from capacity. A larger capacity also needs a new array.
	 */
	static Quaternion[] pool = new Quaternion[capacity];
	float w;
	float x;
	float y;
	float z;

	Quaternion() {
		this.setIdentity(0);
	}

	void setIdentity(int dummy) {
		this.w = 1.0F;
		this.x = 0.0F;
		this.y = 0.0F;
		this.z = 0.0F;
	}

	// Rotation of angle radians about the axis (axisX, axisY, axisZ), which is expected to be unit length.
	void setAxisAngle(float axisX, float axisY, float axisZ, float angle, int dummy) {
		// A quaternion uses half the angle. A turn of pi about z gives w of about 0 and z of 1.
		float sin = (float) Math.sin(angle * 0.5F);
		this.w = (float) Math.cos(angle * 0.5F);
		this.x = axisX * sin;
		this.y = axisY * sin;
		this.z = axisZ * sin;
	}

	// Sets this to this * other (Hamilton product).
	void multiply(Quaternion other, int dummy) {
		// Temporaries are used because each new component reads all four old ones.
		float w = this.w * other.w - this.x * other.x - this.y * other.y - this.z * other.z;
		float x = this.w * other.x + this.x * other.w + this.y * other.z - this.z * other.y;
		float y = this.w * other.y - this.x * other.z + this.y * other.w + this.z * other.x;
		float z = this.w * other.z + this.x * other.y - this.y * other.x + this.z * other.w;
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	// Returns this quaternion to the shared pool while there is room.
	void release(byte dummy) {
		// Locking on pool serializes releases. When the pool is full, the quaternion is simply not
		// kept.
		synchronized (pool) {
			if (EntryValueComparator.counter < capacity) {
				// Stores at the old count, then counts it.
				pool[++EntryValueComparator.counter - 1] = this;
			}
		}
	}
}
