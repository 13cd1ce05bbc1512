/*
 * Holds a 4×4 float matrix in a 16-entry array indexed row * 4 + column, as toString reads it, and
 * changes it in place. It can be set to identity, zero, a scale, a quaternion rotation or a
 * Transform, added to or multiplied by another matrix, inverted through its determinant, or filled
 * from a PacketBuffer. Scale and Euler-angle readers return new arrays and leave the entries
 * alone. A release call adds the instance to a static pool of at most 99, guarded by locking the
 * pool array, and IDENTITY is built once when the class loads.
 */
package unnamed;

import java.util.Arrays;

public final class Matrix4 {

	/**
	 * Adds entry by entry over this matrix's 16 entries, so other must hold at least as many;
	 * adding a matrix to itself doubles every entry.
	 */
	public void add(Matrix4 other, byte i) {
		for (int index = 0; index < this.matrix.length; index++)
			this.matrix[index] += other.matrix[index];
	}

	/**
	 * Writes only the rotation block (entries 0-2, 4-6, 8-10) from pairwise products of the
	 * quaternion, leaving row 3 and column 3 as they were, so call setIdentity first for a pure
	 * rotation. Each diagonal entry is w² plus its own axis squared minus the other two; e.g. w=1,
	 * x=y=z=0 gives 1 on the diagonal and 0 elsewhere. No normalizing is done: w=2 with x, y and z
	 * at zero gives 4 on the diagonal.
	 */
	public void setFromQuaternion(Quaternion quaternion, int i) {
		float ww = quaternion.w * quaternion.w;
		float xw = quaternion.x * quaternion.w;
		float yw = quaternion.w * quaternion.y;
		float zw = quaternion.z * quaternion.w;
		float xx = quaternion.x * quaternion.x;
		float xy = quaternion.y * quaternion.x;
		float xz = quaternion.x * quaternion.z;
		float yy = quaternion.y * quaternion.y;
		float yz = quaternion.z * quaternion.y;
		float zz = quaternion.z * quaternion.z;
		this.matrix[0] = ww + xx - zz - yy;
		// Off-diagonal entries are doubled products: entry 1 is 2zw + 2xy and entry 4 is 2xy -
		// 2zw, so the two sides of the diagonal differ only in the sign of the w term.
		this.matrix[1] = zw + (zw + xy + xy);
		this.matrix[2] = xz - yw - yw + xz;
		this.matrix[4] = xy + (xy - zw - zw);
		this.matrix[5] = ww + yy - xx - zz;
		this.matrix[6] = yz + xw + yz + xw;
		this.matrix[8] = yw + (xz + (xz + yw));
		this.matrix[9] = yz - xw - xw + yz;
		this.matrix[10] = ww + zz - yy - xx;
	}

	/**
	 * Copies the Transform's twelve fields into rows 0 to 3 and forces the last column to (0, 0,
	 * 0, 1), so m30 to m32 land in entries 12 to 14.
	 */
	void setFromTransform(Transform transform, int i) {
		this.matrix[0] = transform.m00;
		this.matrix[1] = transform.m01;
		this.matrix[2] = transform.m02;
		this.matrix[3] = 0.0F;
		this.matrix[4] = transform.m10;
		this.matrix[5] = transform.m11;
		this.matrix[6] = transform.m12;
		this.matrix[7] = 0.0F;
		this.matrix[8] = transform.m20;
		this.matrix[9] = transform.m21;
		this.matrix[10] = transform.m22;
		this.matrix[11] = 0.0F;
		this.matrix[12] = transform.m30;
		this.matrix[13] = transform.m31;
		this.matrix[14] = transform.m32;
		this.matrix[15] = 1.0F;
	}

	/**
	 * Expands the determinant as signed products of four entries, one from each row and each
	 * column; e.g. matrix[8]·matrix[5]·matrix[3]·matrix[14] takes rows 2, 1, 0, 3 in columns 0, 1,
	 * 3, 2. For the identity only the product of the four diagonal ones is non-zero, giving 1.
	 */
	float determinant(int i) {
		return this.matrix[8] * (this.matrix[5] * this.matrix[3]) * this.matrix[14]
				+ (this.matrix[13] * (this.matrix[10] * (this.matrix[3] * this.matrix[4]))
				+ (this.matrix[8] * (this.matrix[1] * this.matrix[6]) * this.matrix[15]
				+ (this.matrix[14] * (this.matrix[1] * this.matrix[4] * this.matrix[11])
				+ (this.matrix[14] * (this.matrix[9] * (this.matrix[0] * this.matrix[7]))
				+ (this.matrix[11] * (this.matrix[6] * this.matrix[0]) * this.matrix[13]
				+ (this.matrix[15] * (this.matrix[10] * (this.matrix[5] * this.matrix[0]))
				- this.matrix[11] * (this.matrix[5] * this.matrix[0]) * this.matrix[14]
				- this.matrix[15] * (this.matrix[9] * (this.matrix[0] * this.matrix[6]))))
				- this.matrix[0] * this.matrix[7] * this.matrix[10] * this.matrix[13]
				- this.matrix[1] * this.matrix[4] * this.matrix[10] * this.matrix[15]))
				- this.matrix[12] * (this.matrix[6] * this.matrix[1] * this.matrix[11])
				- this.matrix[8] * (this.matrix[1] * this.matrix[7]) * this.matrix[14]
				+ this.matrix[12] * (this.matrix[10] * (this.matrix[7] * this.matrix[1]))
				+ this.matrix[2] * this.matrix[4] * this.matrix[9] * this.matrix[15]
				- this.matrix[13] * (this.matrix[11] * (this.matrix[4] * this.matrix[2]))
				- this.matrix[2] * this.matrix[5] * this.matrix[8] * this.matrix[15]
				+ this.matrix[12] * (this.matrix[11] * (this.matrix[5] * this.matrix[2]))
				+ this.matrix[13] * (this.matrix[2] * this.matrix[7] * this.matrix[8])
				- this.matrix[7] * this.matrix[2] * this.matrix[9] * this.matrix[12]
				- this.matrix[14] * (this.matrix[4] * this.matrix[3] * this.matrix[9])))
				- this.matrix[3] * this.matrix[5] * this.matrix[10] * this.matrix[12]
				- this.matrix[13] * (this.matrix[3] * this.matrix[6] * this.matrix[8])
				+ this.matrix[9] * (this.matrix[6] * this.matrix[3]) * this.matrix[12];
	}

	/**
	 * Replaces the matrix with its inverse: each new entry is a 3×3 cofactor expression of the old
	 * entries scaled by 1 / determinant. All sixteen are computed into locals before any entry is
	 * written, because each expression reads entries that the write-back overwrites.
	 */
	public void invert(int i) {
		// Float division by a zero determinant gives infinity rather than throwing, so a singular
		// matrix comes out with infinite or NaN entries.
		float invDet = 1.0F / this.determinant(-1920224065);
		float m00 = invDet * (this.matrix[13] * (this.matrix[6] * this.matrix[11])
				+ (this.matrix[10] * this.matrix[5] * this.matrix[15]
				- this.matrix[14] * (this.matrix[11] * this.matrix[5])
				- this.matrix[6] * this.matrix[9] * this.matrix[15])
				+ this.matrix[9] * this.matrix[7] * this.matrix[14]
				- this.matrix[13] * (this.matrix[10] * this.matrix[7]));
		float m01 = invDet * (this.matrix[13] * (this.matrix[10] * this.matrix[3])
				+ (this.matrix[10] * -this.matrix[1] * this.matrix[15]
				+ this.matrix[14] * (this.matrix[11] * this.matrix[1])
				+ this.matrix[9] * this.matrix[2] * this.matrix[15]
				- this.matrix[13] * (this.matrix[11] * this.matrix[2])
				- this.matrix[3] * this.matrix[9] * this.matrix[14]));
		float m02 = (this.matrix[15] * (this.matrix[1] * this.matrix[6])
				- this.matrix[14] * (this.matrix[7] * this.matrix[1])
				- this.matrix[2] * this.matrix[5] * this.matrix[15]
				+ this.matrix[2] * this.matrix[7] * this.matrix[13]
				+ this.matrix[5] * this.matrix[3] * this.matrix[14]
				- this.matrix[13] * (this.matrix[6] * this.matrix[3])) * invDet;
		float m03 = (this.matrix[9] * (this.matrix[6] * this.matrix[3])
				+ (this.matrix[2] * this.matrix[5] * this.matrix[11]
				+ (this.matrix[1] * this.matrix[7] * this.matrix[10]
				+ this.matrix[11] * (this.matrix[6] * -this.matrix[1]))
				- this.matrix[9] * (this.matrix[7] * this.matrix[2])
				- this.matrix[3] * this.matrix[5] * this.matrix[10])) * invDet;
		float m10 = (this.matrix[6] * this.matrix[8] * this.matrix[15]
				+ (this.matrix[15] * (-this.matrix[4] * this.matrix[10])
				+ this.matrix[14] * (this.matrix[4] * this.matrix[11]))
				- this.matrix[12] * (this.matrix[11] * this.matrix[6])
				- this.matrix[7] * this.matrix[8] * this.matrix[14]
				+ this.matrix[12] * (this.matrix[10] * this.matrix[7])) * invDet;
		float m11 = invDet * (this.matrix[8] * this.matrix[3] * this.matrix[14]
				+ (this.matrix[2] * this.matrix[11] * this.matrix[12]
				+ (this.matrix[10] * this.matrix[0] * this.matrix[15]
				- this.matrix[0] * this.matrix[11] * this.matrix[14]
				- this.matrix[15] * (this.matrix[8] * this.matrix[2])))
				- this.matrix[3] * this.matrix[10] * this.matrix[12]);
		float m12 = invDet * (this.matrix[2] * this.matrix[4] * this.matrix[15]
				+ (this.matrix[15] * (this.matrix[6] * -this.matrix[0])
				+ this.matrix[7] * this.matrix[0] * this.matrix[14])
				- this.matrix[12] * (this.matrix[7] * this.matrix[2])
				- this.matrix[14] * (this.matrix[3] * this.matrix[4])
				+ this.matrix[3] * this.matrix[6] * this.matrix[12]);
		float m13 = (this.matrix[4] * this.matrix[3] * this.matrix[10]
				+ (this.matrix[11] * (this.matrix[0] * this.matrix[6])
				- this.matrix[10] * (this.matrix[7] * this.matrix[0])
				- this.matrix[11] * (this.matrix[4] * this.matrix[2])
				+ this.matrix[8] * (this.matrix[2] * this.matrix[7]))
				- this.matrix[8] * (this.matrix[3] * this.matrix[6])) * invDet;
		float m20 = (this.matrix[13] * (this.matrix[7] * this.matrix[8])
				+ (this.matrix[11] * this.matrix[5] * this.matrix[12]
				+ (this.matrix[9] * this.matrix[4] * this.matrix[15]
				- this.matrix[4] * this.matrix[11] * this.matrix[13]
				- this.matrix[15] * (this.matrix[5] * this.matrix[8])))
				- this.matrix[12] * (this.matrix[7] * this.matrix[9])) * invDet;
		float m21 = (this.matrix[3] * this.matrix[9] * this.matrix[12]
				+ (this.matrix[8] * this.matrix[1] * this.matrix[15]
				+ (this.matrix[9] * -this.matrix[0] * this.matrix[15]
				+ this.matrix[11] * this.matrix[0] * this.matrix[13])
				- this.matrix[1] * this.matrix[11] * this.matrix[12]
				- this.matrix[13] * (this.matrix[3] * this.matrix[8]))) * invDet;
		float m22 = (this.matrix[15] * (this.matrix[5] * this.matrix[0])
				- this.matrix[0] * this.matrix[7] * this.matrix[13]
				- this.matrix[1] * this.matrix[4] * this.matrix[15]
				+ this.matrix[1] * this.matrix[7] * this.matrix[12]
				+ this.matrix[13] * (this.matrix[4] * this.matrix[3])
				- this.matrix[12] * (this.matrix[5] * this.matrix[3])) * invDet;
		float m23 = invDet * (this.matrix[3] * this.matrix[5] * this.matrix[8]
				+ (this.matrix[11] * (this.matrix[4] * this.matrix[1])
				+ (-this.matrix[0] * this.matrix[5] * this.matrix[11]
				+ this.matrix[7] * this.matrix[0] * this.matrix[9])
				- this.matrix[1] * this.matrix[7] * this.matrix[8]
				- this.matrix[3] * this.matrix[4] * this.matrix[9]));
		float m30 = invDet * (this.matrix[14] * (this.matrix[9] * -this.matrix[4])
				+ this.matrix[13] * (this.matrix[4] * this.matrix[10])
				+ this.matrix[8] * this.matrix[5] * this.matrix[14]
				- this.matrix[12] * (this.matrix[10] * this.matrix[5])
				- this.matrix[8] * this.matrix[6] * this.matrix[13]
				+ this.matrix[12] * (this.matrix[9] * this.matrix[6]));
		float m31 = (this.matrix[14] * (this.matrix[0] * this.matrix[9])
				- this.matrix[13] * (this.matrix[0] * this.matrix[10])
				- this.matrix[14] * (this.matrix[8] * this.matrix[1])
				+ this.matrix[12] * (this.matrix[1] * this.matrix[10])
				+ this.matrix[2] * this.matrix[8] * this.matrix[13]
				- this.matrix[12] * (this.matrix[2] * this.matrix[9])) * invDet;
		float m32 = invDet * (this.matrix[14] * (this.matrix[1] * this.matrix[4])
				+ (this.matrix[5] * -this.matrix[0] * this.matrix[14]
				+ this.matrix[6] * this.matrix[0] * this.matrix[13])
				- this.matrix[12] * (this.matrix[6] * this.matrix[1])
				- this.matrix[4] * this.matrix[2] * this.matrix[13]
				+ this.matrix[12] * (this.matrix[2] * this.matrix[5]));
		float m33 = (this.matrix[9] * (this.matrix[2] * this.matrix[4])
				+ (this.matrix[1] * this.matrix[6] * this.matrix[8]
				+ (this.matrix[5] * this.matrix[0] * this.matrix[10]
				- this.matrix[0] * this.matrix[6] * this.matrix[9]
				- this.matrix[4] * this.matrix[1] * this.matrix[10]))
				- this.matrix[2] * this.matrix[5] * this.matrix[8]) * invDet;
		this.matrix[0] = m00;
		this.matrix[1] = m01;
		this.matrix[2] = m02;
		this.matrix[3] = m03;
		this.matrix[4] = m10;
		this.matrix[5] = m11;
		this.matrix[6] = m12;
		this.matrix[7] = m13;
		this.matrix[8] = m20;
		this.matrix[9] = m21;
		this.matrix[10] = m22;
		this.matrix[11] = m23;
		this.matrix[12] = m30;
		this.matrix[13] = m31;
		this.matrix[14] = m32;
		this.matrix[15] = m33;
	}

	@Override
	public String toString() {
		// Builds four lines, one per row, with tabs between the four columns.
		StringBuilder stringbuilder = new StringBuilder();
		this.getEulerAnglesYXZ(-1583268268);
		this.getEulerAnglesXYZ(-1321135888);
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				if (col > 0)
					stringbuilder.append("\t");
				float f = this.matrix[col + row * 4];
				// Math.sqrt(f * f) is |f|; anything smaller than about 1e-4 in size, including
				// -0.0, prints as 0.0, e.g. -0.00005 prints 0.0.
				if (Math.sqrt(f * f) < 9.999999747378752E-5)
					f = 0.0F;
				stringbuilder.append(f);
			}
			stringbuilder.append("\n");
		}
		return stringbuilder.toString();
	}

	@Override
	public int hashCode() {
		// Adds 31 to Arrays.hashCode over the entries, so matrices whose entries have equal bit
		// patterns hash alike.
		int i = 31;
        return i + Arrays.hashCode(this.matrix);
	}

	/**
	 * Resets to identity first, so any earlier rotation or translation is discarded before the
	 * three diagonal scales are written.
	 */
	public void setScale(float x, float y, float z, byte i) {
		this.setIdentity((byte) 26);
		this.matrix[0] = x;
		this.matrix[5] = y;
		this.matrix[10] = z;
	}

	// Returns the lengths of the first three rows.
	public float[] getScale(int i) {
		// Only the first three entries of each row go in, so entries 3, 7, 11 and the whole last
		// row do not affect the result.
		float[] fs = new float[3];
		Vector3 row0 = new Vector3(this.matrix[0],
				this.matrix[1], this.matrix[2]);
		Vector3 row1 = new Vector3(this.matrix[4],
				this.matrix[5], this.matrix[6]);
		Vector3 row2 = new Vector3(this.matrix[8],
				this.matrix[9], this.matrix[10]);
		fs[0] = row0.length((byte) -98);
		fs[1] = row1.length((byte) -15);
		fs[2] = row2.length((byte) -88);
		return fs;
	}

	// Reads either packed rotation angles and a translation, or 16 raw values.
	void readTransform(PacketBuffer buffer, boolean transform, int i) {

		// The packed form reads six shorts, three angles and then x, y, z; the raw form reads 16
		// floats stored in entry order 0 to 15.
		if (transform) {
			Transform parsed = new Transform();
			// Masking with 16383 keeps the low 14 bits, making the angle a fraction of a full turn
			// in [0, 1); e.g. 4096 gives 0.25, and 0.25 × 2π is π/2 radians.
			float f = (buffer.readShort((byte) 80) & 16383) / 16384.0F;
			// Each readShort consumes the next value, so the rotate calls must stay interleaved
			// with the reads in this order to pair each angle with its axis.
			parsed.rotateX((float) (6.283185307179586 * f), 1145729820);
			f = (buffer.readShort((byte) 80) & 16383) / 16384.0F;
			parsed.rotateY((float) (6.283185307179586 * f), (byte) -2);
			f = (buffer.readShort((byte) 80) & 16383) / 16384.0F;
			parsed.rotateZ((float) (6.283185307179586 * f), 906584628);
			// Translation shorts are passed on without masking or scaling.
			int x = buffer.readShort((byte) 80);
			int y = buffer.readShort((byte) 80);
			int z = buffer.readShort((byte) 80);
			parsed.translate(x, y, z, 722764913);
			// setFromTransform overwrites all 16 entries, so nothing from the previous matrix
			// survives.
			this.setFromTransform(parsed, 969352548);
		} else {
			for (int index = 0; index < 16; index++)
				this.matrix[index] = buffer.readFloat(1171371205);
		}
	}

	/**
	 * Gives identity with f on the three scaled diagonal entries; f = 0 leaves diagonal (0, 0, 0,
	 * 1) and a determinant of 0.
	 */
	public void setUniformScale(float f, int i) {
		this.setScale(f, f, f, (byte) -1);
	}

	/**
	 * The array has to exist before readTransform runs, since it writes into it; the flag picks
	 * the packed or the raw form.
	 */
	public Matrix4(PacketBuffer model, boolean i) {
		this.matrix = new float[16];
		this.readTransform(model, i, -1728654158);
	}

	/**
	 * Unlike setIdentity, entry 15 becomes 0 too, so the determinant is 0.
	 */
	public void setZero(int i) {
		this.matrix[0] = 0.0F;
		this.matrix[1] = 0.0F;
		this.matrix[2] = 0.0F;
		this.matrix[3] = 0.0F;
		this.matrix[4] = 0.0F;
		this.matrix[5] = 0.0F;
		this.matrix[6] = 0.0F;
		this.matrix[7] = 0.0F;
		this.matrix[8] = 0.0F;
		this.matrix[9] = 0.0F;
		this.matrix[10] = 0.0F;
		this.matrix[11] = 0.0F;
		this.matrix[12] = 0.0F;
		this.matrix[13] = 0.0F;
		this.matrix[14] = 0.0F;
		this.matrix[15] = 0.0F;
	}

	@Override
	public boolean equals(Object object) {
		// Any other type, including null, is unequal; entries are compared with float ==, so a
		// matrix holding NaN never equals anything, even itself.
		if (!(object instanceof Matrix4))
			return false;
		Matrix4 other = (Matrix4) object;
		for (int i = 0; i < 16; i++) {
			if (other.matrix[i] != this.matrix[i])
				return false;
		}
		return true;
	}

	public void setIdentity(byte b) {
		this.matrix[0] = 1.0F;
		this.matrix[1] = 0.0F;
		this.matrix[2] = 0.0F;
		this.matrix[3] = 0.0F;
		this.matrix[4] = 0.0F;
		this.matrix[5] = 1.0F;
		this.matrix[6] = 0.0F;
		this.matrix[7] = 0.0F;
		this.matrix[8] = 0.0F;
		this.matrix[9] = 0.0F;
		this.matrix[10] = 1.0F;
		this.matrix[11] = 0.0F;
		this.matrix[12] = 0.0F;
		this.matrix[13] = 0.0F;
		this.matrix[14] = 0.0F;
		this.matrix[15] = 1.0F;
	}

	/**
	 * Copies the other matrix's 16 values into a fresh array, so later writes to either array
	 * leave the other unchanged.
	 */
	public Matrix4(Matrix4 other) {
		this.matrix = new float[16];
		this.copyFrom(other, 1987743617);
	}

	/**
	 * A new matrix starts as the identity.
	 */
	public Matrix4() {
		this.matrix = new float[16];
		this.setIdentity((byte) 68);
	}

	// Returns this matrix to the shared pool while there is room.
	public void release(byte b) {
		// Locking the pool array keeps concurrent releases from taking the same slot. The test
		// stops at 99 stored matrices: at poolCount 98 the matrix goes into pool[98] and poolCount
		// becomes 99, after which releases are dropped. Releasing one matrix twice stores it
		// twice.
		synchronized (pool) {
			if (poolCount < poolSize - 1)
				pool[++poolCount - 1] = this;
		}
	}

	/**
	 * Returns new {x, y, z} angles in radians. Away from the poles y is -asin(matrix[2]) and
	 * cos(y) is positive, so dividing both atan2 arguments by it leaves the angles unchanged; e.g.
	 * the identity gives x = atan2(0, 1) = 0, y = 0 and z = 0.
	 */
	public float[] getEulerAnglesXYZ(int i) {
		float[] eulerAngles = new float[3];
		if (this.matrix[2] < 0.999 && this.matrix[2] > -0.999) {
			eulerAngles[1] = (float) -Math.asin(this.matrix[2]);
			double cos = Math.cos(eulerAngles[1]);
			eulerAngles[0] = (float) Math.atan2(this.matrix[6] / cos,
					this.matrix[10] / cos);
			eulerAngles[2] = (float) Math.atan2(this.matrix[1] / cos,
					this.matrix[0] / cos);
		} else {
			// Near the poles x is fixed at 0 and y is atan2(matrix[2], 0), which is π/2 for a
			// positive entry and -π/2 for a negative one; z then comes from entries 9 and 5.
			eulerAngles[0] = 0.0F;
			eulerAngles[1] = (float) Math.atan2(this.matrix[2], 0.0);
			eulerAngles[2] = (float) Math.atan2(-this.matrix[9],
					this.matrix[5]);
		}
		return eulerAngles;
	}

	public float[] getEulerAnglesYXZ(int i) {
		float[] eulerAngles = new float[3];
		// An entry 6 outside [-1, 1] makes x NaN; NaN fails the cos test below, so the fallback
		// branch runs.
		eulerAngles[0] = (float) -Math.asin(this.matrix[6]);
		// The 0.005 cutoff on |cos x| marks gimbal lock; elsewhere y uses entries 2 and 10 and z
		// uses entries 4 and 5.
		if (Math.abs(Math.cos(eulerAngles[0])) > 0.005) {
			double m02 = this.matrix[2];
			double m22 = this.matrix[10];
			double m10 = this.matrix[4];
			double m11 = this.matrix[5];
			eulerAngles[1] = (float) Math.atan2(m02, m22);
			eulerAngles[2] = (float) Math.atan2(m10, m11);
		} else {
			// In gimbal lock z is fixed at 0 and y takes the whole remaining turn from entries 1
			// and 0, with its sign flipped when matrix[6] is not negative.
			double m01 = this.matrix[1];
			double m00 = this.matrix[0];
			if (this.matrix[6] < 0.0F)
				eulerAngles[1] = (float) Math.atan2(m01, m00);
			else
				eulerAngles[1] = (float) -Math.atan2(m01, m00);
			eulerAngles[2] = 0.0F;
		}
		return eulerAngles;
	}

	/**
	 * Replaces this with this × other: entry (row, col) is row row of this dotted with column col
	 * of other, e.g. m00 = this[0]·other[0] + this[1]·other[4] + this[2]·other[8] +
	 * this[3]·other[12]. All sums are held in locals before writing back, so passing this as other
	 * still squares the original matrix.
	 */
	public void multiply(Matrix4 other, int i) {
		float m00 = other.matrix[0] * this.matrix[0] + other.matrix[4] * this.matrix[1]
				+ other.matrix[8] * this.matrix[2] + other.matrix[12] * this.matrix[3];
		float m01 = this.matrix[3] * other.matrix[13] + (this.matrix[1] * other.matrix[5]
				+ this.matrix[0] * other.matrix[1] + other.matrix[9] * this.matrix[2]);
		float m02 = this.matrix[3] * other.matrix[14] + (other.matrix[2] * this.matrix[0]
				+ other.matrix[6] * this.matrix[1] + this.matrix[2] * other.matrix[10]);
		float m03 = this.matrix[3] * other.matrix[15] + (this.matrix[2] * other.matrix[11]
				+ (this.matrix[0] * other.matrix[3] + other.matrix[7] * this.matrix[1]));
		float m10 = this.matrix[7] * other.matrix[12] + (this.matrix[6] * other.matrix[8]
				+ (other.matrix[0] * this.matrix[4] + this.matrix[5] * other.matrix[4]));
		float m11 = this.matrix[5] * other.matrix[5] + this.matrix[4] * other.matrix[1]
				+ other.matrix[9] * this.matrix[6] + this.matrix[7] * other.matrix[13];
		float m12 = other.matrix[14] * this.matrix[7] + (other.matrix[10] * this.matrix[6]
				+ (other.matrix[6] * this.matrix[5] + other.matrix[2] * this.matrix[4]));
		float m13 = other.matrix[11] * this.matrix[6] + (this.matrix[5] * other.matrix[7]
				+ this.matrix[4] * other.matrix[3]) + this.matrix[7] * other.matrix[15];
		float m20 = this.matrix[9] * other.matrix[4] + other.matrix[0] * this.matrix[8]
				+ this.matrix[10] * other.matrix[8] + this.matrix[11] * other.matrix[12];
		float m21 = other.matrix[13] * this.matrix[11] + (this.matrix[10] * other.matrix[9]
				+ (other.matrix[5] * this.matrix[9] + other.matrix[1] * this.matrix[8]));
		float m22 = this.matrix[11] * other.matrix[14] + (other.matrix[6] * this.matrix[9]
				+ other.matrix[2] * this.matrix[8] + this.matrix[10] * other.matrix[10]);
		float m23 = other.matrix[15] * this.matrix[11] + (other.matrix[3] * this.matrix[8]
				+ this.matrix[9] * other.matrix[7] + this.matrix[10] * other.matrix[11]);
		float m30 = this.matrix[14] * other.matrix[8] + (this.matrix[12] * other.matrix[0]
				+ this.matrix[13] * other.matrix[4]) + other.matrix[12] * this.matrix[15];
		float m31 = other.matrix[13] * this.matrix[15] + (this.matrix[12] * other.matrix[1]
				+ this.matrix[13] * other.matrix[5] + other.matrix[9] * this.matrix[14]);
		float m32 = this.matrix[15] * other.matrix[14] + (other.matrix[2] * this.matrix[12]
				+ other.matrix[6] * this.matrix[13] + this.matrix[14] * other.matrix[10]);
		float m33 = this.matrix[15] * other.matrix[15] + (this.matrix[14] * other.matrix[11]
				+ (this.matrix[13] * other.matrix[7] + this.matrix[12] * other.matrix[3]));
		this.matrix[0] = m00;
		this.matrix[1] = m01;
		this.matrix[2] = m02;
		this.matrix[3] = m03;
		this.matrix[4] = m10;
		this.matrix[5] = m11;
		this.matrix[6] = m12;
		this.matrix[7] = m13;
		this.matrix[8] = m20;
		this.matrix[9] = m21;
		this.matrix[10] = m22;
		this.matrix[11] = m23;
		this.matrix[12] = m30;
		this.matrix[13] = m31;
		this.matrix[14] = m32;
		this.matrix[15] = m33;
	}

	public void copyFrom(Matrix4 other, int i) {
		// Copies exactly 16 values; copying a matrix onto itself leaves it unchanged.
		System.arraycopy(other.matrix, 0, this.matrix, 0, 16);
	}

	/**
	 * Starts as an empty array and is replaced by a poolSize-long array in the static block below.
	 */
	public static Matrix4 pool[] = new Matrix4[0];
	public static int poolCount;
	/**
	 * Read once when the static block sizes the pool, and again on every release call.
	 */
	static int poolSize = 100;
	/**
	 * Row-major, index row * 4 + column; public, so callers read and write entries directly.
	 */
	public float[] matrix;
	public final static Matrix4 IDENTITY;
	static {
		pool = new Matrix4[poolSize];
		poolCount = 0;
		// Built after the pool fields are set, through the no-argument constructor, so it holds
		// the identity.
		IDENTITY = new Matrix4();
	}
}
