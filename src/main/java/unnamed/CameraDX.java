package unnamed;

// A polynomial of the given degree (BoundedRange's root finder); the statics hold unrelated state.
public class CameraDX {

	// Half the x span of the mouse pick ray.
	static int dirX;
	// Cache index 18.
	static CacheGroupLoader worldMapGeoArchive;
	/**
	 * The degree is kept apart from the array length.
	 */
	float[] coefficients;
	int degree;

	CameraDX(float[] coefficients, int degree) {
		this.coefficients = coefficients;
		this.degree = degree;
	}
}
