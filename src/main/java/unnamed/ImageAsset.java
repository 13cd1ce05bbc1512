/*
 * An abstract Cacheable base that keeps only its flags; the source and policy arguments are not
 * stored. Its static decodeImage turns encoded image bytes into a Sprite through ImageIO and
 * PixelGrabber.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public abstract class ImageAsset implements Cacheable {
	
	protected int flags;
	
	
	static ConnectionPoller sharedLoader;
	
	
	protected ImageAsset(Source source, Policy policy, int flags) {
		this.flags = flags;
	}
	
	public static final Sprite decodeImage(byte[] data, byte unused) {
		BufferedImage image = null;
		try {
			// Reads are serialised on the ImageIO class lock across threads.
			synchronized(ImageIO.class) {
				image = ImageIO.read(new ByteArrayInputStream(data));
			}
			// If ImageIO finds no reader it returns null, and the caller gets an empty 0x0 sprite.
			if(image == null) {
				return new Sprite(0, 0);
			}
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = new int[width * height];
			// Pixels are grabbed row by row with scanline width, so index y * width + x.
			PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
			pixelGrabber.grabPixels();
			return new Sprite(pixels, width, height);
		} catch(IOException ex) {

		} catch(InterruptedException ex) {

		}

		// Read errors and interruption also produce an empty 0x0 sprite.
		return new Sprite(0, 0);
	}
	
	
}
