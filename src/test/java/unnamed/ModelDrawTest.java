/*
 * Builds a three-triangle model by hand, draws it into a 64 by 64 pixel array bound to the 2D
 * drawing target, and reads pixels back to check that depth decides which face covers which and
 * that a face wound the other way is not drawn.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ModelDrawTest {

	/**
	 * Packed 0xRRGGBB values; the test writes them into palette slots 10, 20 and 30, the face
	 * colours that threeFaces gives its three faces.
	 */
	static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00;

	/** Three flat triangles: far red and near blue face the camera, the nearest green faces away. */
	static Model threeFaces() {
		Model model = new Model();
		model.vertexCount = 9;
		// The blue and green triangles have the same outline, but the green one lists its first
		// two vertices in swapped order, which reverses its winding.
		model.vertexX = new int[] {30, -30, 0, 20, -20, 0, -20, 20, 0};
		model.vertexY = new int[] {-30, -30, 30, -20, -20, 20, -20, -20, 20};
		model.vertexZ = new int[] {50, 50, 50, -50, -50, -50, -60, -60, -60};
		model.faceCount = 3;
		model.faceA = new int[] {0, 3, 6};
		model.faceB = new int[] {1, 4, 7};
		model.faceC = new int[] {2, 5, 8};
		model.faceColorA = new int[] {10, 20, 30};
		model.faceColorB = new int[3];
		model.faceType = new int[] {-1, -1, -1};
		return model;
	}

	@Test
	void nearerFaceCoversFartherOneAndBackFacesAreCulled() {
		Rasterizer.colourPalette[10] = RED;
		Rasterizer.colourPalette[20] = BLUE;
		Rasterizer.colourPalette[30] = GREEN;
		int[] pixels = new int[64 * 64];
		Draw2D.bind(pixels, 64, 64);
		Rasterizer.init();

		threeFaces().renderPerspective(0, 0, 0, 0, 0, 0, 500);

		// Projected with scale 512 around (32, 32): red spans y 4..59, blue y 10..54.
		assertEquals(BLUE, pixels[32 * 64 + 32]);
		assertEquals(RED, pixels[8 * 64 + 12]);
		// Pixel (1, 1) lies outside every projected triangle, so it keeps the array's initial 0.
		assertEquals(0, pixels[64 + 1]);
		// Green is the nearest face, so had it been drawn it would cover blue at the centre; no
		// green pixel anywhere shows it was culled, not just hidden.
		assertEquals(0, Arrays.stream(pixels).filter(p -> p == GREEN).count());
	}
}
