package unnamed;

/**
 * An int-RGB frame buffer that 2D drawing goes to and that is then shown on screen.
 */
public abstract class PixelBufferBase {

	public int[] pixels;

	public int width;

	public int height;

	/**
	 * Makes this buffer the target of Draw2D.
	 */
	final void init(int dummy) {
		// Draw2D keeps this array. After pixels is replaced, init must run again.
		Draw2D.bind(this.pixels, this.width, this.height);
	}

	public abstract void draw(int xOffset, int yOffset, byte dummy);

	public abstract void drawRegion(int xOffset, int yOffset, int width, int height, byte dummy);
}
