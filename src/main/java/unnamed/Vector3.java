/*
 * Immutable float 3-vector; length gives its Euclidean norm, so (3, 4, 0) gives 5.
 */
package unnamed;

public final class Vector3 {

	final float x;
	final float y;
	final float z;

	Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	float length(byte dummy) {
		return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}
}
