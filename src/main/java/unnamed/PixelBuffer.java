/*
 * Wraps an int pixel array in a BufferedImage so that software-rendered pixels can be drawn onto
 * an AWT Component. The constructor builds a 32-bit DirectColorModel with red, green and blue
 * masks and no alpha, backs a raster with the same pixels array, then stores the component and
 * calls init. draw and drawRegion fetch the component's Graphics on each call, and a failure while
 * drawing asks the component to repaint instead of throwing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public final class PixelBuffer extends PixelBufferBase {

	Component component;

	Image image;

	final void drawImage(Graphics graphics, int x, int y, int dummy) {
		try {
			graphics.drawImage(this.image, x, y, this.component);
		} catch (Exception e) {
			this.component.repaint();
		}

	}

	final void setComponent(Component component, int dummy) {
		this.component = component;
	}

	@Override
	public final void draw(int xOffset, int yOffset, byte dummy) {
		this.drawImage(this.component.getGraphics(), xOffset, yOffset, -1792511799);
	}

	@Override
	public final void drawRegion(int xOffset, int yOffset, int width, int height, byte dummy) {
		this.drawClipped(this.component.getGraphics(), xOffset, yOffset, width, height, (byte) 1);
	}

	final void drawClipped(Graphics graphics, int xOffset, int yOffset, int width, int height, byte dummy) {
		try {
			// The whole image is drawn at the origin and the narrowed clip limits it to the given
			// rectangle; the saved clip is then put back so later drawing on graphics is not
			// limited.
			Shape clip = graphics.getClip();
			graphics.clipRect(xOffset, yOffset, width, height);
			graphics.drawImage(this.image, 0, 0, this.component);
			graphics.setClip(clip);
		} catch (Exception e) {
			this.component.repaint();
		}

	}

	PixelBuffer(int width, int height, Component component) {
		this.width = width;
		this.height = height;
		// The DataBufferInt and raster share this array, so writes to pixels appear in image
		// without copying.
		pixels = new int[this.width * this.height + 1];
		DataBufferInt dataBuffer = new DataBufferInt(pixels, pixels.length);
		ColorModel colorModel = new DirectColorModel(32, 16711680, '\uff00', 255);
		WritableRaster raster = Raster.createWritableRaster(colorModel.createCompatibleSampleModel(this.width, this.height), dataBuffer, null);
		this.image = new BufferedImage(colorModel, raster, false, new Hashtable());
		this.setComponent(component, 1334791189);
		this.init(-1710471348);
	}
}
