/*
 * Builds a transform by right-multiplying the matrix. Each rotation mixes two columns in every
 * row, the translation row included, and translate adds to row 3 only.
 */
package unnamed;

/**
 * Affine transform as a 4x3 matrix for row vectors: rows 0 to 2 hold the rotation and row 3 the
 * translation. Each operation is applied after the ones before it.
 */
public final class Transform {

	/**
	 * The fields start as the identity with no translation.
	 */
	float m00 = 1.0F;
	float m01;
	float m02;
	float m10;
	float m11 = 1.0F;
	float m12;
	float m20;
	float m21;
	float m22 = 1.0F;
	float m30;
	float m31;
	float m32;

	void rotateX(float angle, int dummy) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), a, b;
		// Rotation about x mixes columns 1 and 2; with angle pi/2, c is 0 and s is 1, so m01
		// becomes -m02 and m02 becomes the old m01.
		a = this.m01; b = this.m02; this.m01 = a * c - b * s; this.m02 = a * s + b * c;
		a = this.m11; b = this.m12; this.m11 = a * c - b * s; this.m12 = a * s + b * c;
		a = this.m21; b = this.m22; this.m21 = a * c - b * s; this.m22 = a * s + b * c;
		// Rotating row 3 as well turns any earlier translation with the frame.
		a = this.m31; b = this.m32; this.m31 = a * c - b * s; this.m32 = a * s + b * c;
	}

	void rotateY(float angle, byte dummy) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), a, b;
		// The signs here are swapped relative to rotateX and rotateZ.
		a = this.m00; b = this.m02; this.m00 = a * c + b * s; this.m02 = b * c - a * s;
		a = this.m10; b = this.m12; this.m10 = a * c + b * s; this.m12 = b * c - a * s;
		a = this.m20; b = this.m22; this.m20 = a * c + b * s; this.m22 = b * c - a * s;
		a = this.m30; b = this.m32; this.m30 = a * c + b * s; this.m32 = b * c - a * s;
	}

	void rotateZ(float angle, int dummy) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), a, b;
		a = this.m00; b = this.m01; this.m00 = a * c - b * s; this.m01 = a * s + b * c;
		a = this.m10; b = this.m11; this.m10 = a * c - b * s; this.m11 = a * s + b * c;
		a = this.m20; b = this.m21; this.m20 = a * c - b * s; this.m21 = a * s + b * c;
		a = this.m30; b = this.m31; this.m30 = a * c - b * s; this.m31 = a * s + b * c;
	}

	void translate(float x, float y, float z, int dummy) {
		this.m30 += x;
		this.m31 += y;
		this.m32 += z;
	}
}
