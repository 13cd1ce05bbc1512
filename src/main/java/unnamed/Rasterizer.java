package unnamed;

/**
 * 3D projection state and triangle fills into the Draw2D target. Coordinates are relative to the
 * Draw2D clip origin; colours of shaded faces are 16-bit HSL indices into colourPalette (6 bits
 * hue, 3 saturation, 7 lightness), textured faces carry a lightness of 0..127 per corner.
 */
public class Rasterizer {

	static int projectionScale = 512;
	static int centerX;
	static int centerY;
	static int clipMinX;
	static int clipMaxX;
	static int clipMinY;
	static int clipMaxY;
	// Exclusive right edge of the view; faces reaching past it or below 0 need clipEdges.
	static int clipEdgeX;
	static boolean clipEdges = false;
	// False while a caller has moved the centre away from the middle of the view.
	static boolean centered = true;
	// 0 is opaque, 255 almost invisible.
	static int alpha = 0;
	static int[] colourPalette = new int[65536];
	static ModelProvider textureProvider;
	// 2048 steps per turn, 16.16 fixed point.
	static int[] sine = new int[2048];
	static int[] cosine = new int[2048];
	// 65536 / i.
	static int[] reciprocals = new int[2048];

	// texture mapping of the textured triangle being filled
	static int[] texels;
	/**
	 * Either 64 or 128, set for each textured triangle.
	 */
	static int textureSize;
	static double uX, uY, uZ, vX, vY, vZ, nX, nY, nZ;

	static {
		for (int i = 0; i < 2048; ++i) {
			// Index 512 is a quarter turn: sine[512] is 65536 and cosine[512] is 0.
			sine[i] = (int) (65536.0D * Math.sin((double) i * Math.PI / 1024.0D));
			cosine[i] = (int) (65536.0D * Math.cos((double) i * Math.PI / 1024.0D));
		}
		// Starts at 1, so reciprocals[0] stays 0.
		for (int i = 1; i < 2048; ++i) {
			reciprocals[i] = 65536 / i;
		}
	}

	// Takes the view from the current Draw2D clip, centred.
	static void init() {
		clipEdgeX = Draw2D.clipRight - Draw2D.clipLeft;
		// A 512 by 334 clip centres at (256, 167).
		setCenter(clipEdgeX / 2, (Draw2D.clipBottom - Draw2D.clipTop) / 2);
	}

	static void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
		// Bounds are relative to the centre. A width of 512 with centre 256 gives -256 to 256.
		clipMinX = -x;
		clipMaxX = Draw2D.clipRight - Draw2D.clipLeft - x;
		clipMinY = -y;
		clipMaxY = Draw2D.clipBottom - Draw2D.clipTop - y;
	}

	static void registerHandler(ModelProvider provider) {
		textureProvider = provider;
	}

	// Fills the palette for a brightness exponent (0.9 is darker than 0.6).
	static void setBrightness(double brightness) {
		for (int hsl = 0; hsl < 65536; ++hsl) {
			// The added 1/128 and 1/16 are half a step of the 64 hues and 8 saturations, so each
			// index takes the middle of its bucket.
			double hue = (double) (hsl >> 10 & 63) / 64.0D + 0.0078125D;
			double saturation = (double) (hsl >> 7 & 7) / 8.0D + 0.0625D;
			double lightness = (double) (hsl & 127) / 128.0D;
			double red = lightness;
			double green = lightness;
			double blue = lightness;
			if (saturation != 0.0D) {
				double q = lightness < 0.5D ? lightness * (1.0D + saturation) : lightness + saturation - lightness * saturation;
				double p = 2.0D * lightness - q;
				red = hueToRgb(p, q, hue + 1.0D / 3.0D);
				green = hueToRgb(p, q, hue);
				blue = hueToRgb(p, q, hue - 1.0D / 3.0D);
			}
			int rgb = (int) (red * 256.0D) << 16 | (int) (green * 256.0D) << 8 | (int) (blue * 256.0D);
			colourPalette[hsl] = adjust(rgb, brightness);
		}
	}

	static double hueToRgb(double p, double q, double t) {
		// t is wrapped into 0..1 because the hue is shifted by a third either way.
		if (t < 0.0D) {
			t += 1.0D;
		}
		if (t > 1.0D) {
			t -= 1.0D;
		}
		if (6.0D * t < 1.0D) {
			return p + (q - p) * 6.0D * t;
		}
		if (2.0D * t < 1.0D) {
			return q;
		}
		return 3.0D * t < 2.0D ? p + (q - p) * (2.0D / 3.0D - t) * 6.0D : p;
	}

	static int adjust(int rgb, double brightness) {
		// Channels are raised to the exponent on a 0..1 scale. 128 becomes 137 at 0.9 and 168 at
		// 0.6.
		int red = (int) (Math.pow((double) (rgb >> 16 & 255) / 256.0D, brightness) * 256.0D);
		int green = (int) (Math.pow((double) (rgb >> 8 & 255) / 256.0D, brightness) * 256.0D);
		int blue = (int) (Math.pow((double) (rgb & 255) / 256.0D, brightness) * 256.0D);
		return Math.min(red, 255) << 16 | Math.min(green, 255) << 8 | Math.min(blue, 255);
	}

	// Rotations by a 16.16 sine and cosine; the "after" forms give the other axis.
	static int projectY(int y, int z, int sin, int cos) {
		// The products are int, so each coordinate must stay under about 16384 in magnitude for
		// the sum with a 16.16 factor to fit.
		return y * cos + z * sin >> 16;
	}

	static int projectAfterY(int y, int z, int sin, int cos) {
		return z * cos - y * sin >> 16;
	}

	static int projectX(int x, int z, int sin, int cos) {
		return x * cos - z * sin >> 16;
	}

	static int projectAfterX(int x, int z, int sin, int cos) {
		return x * sin + z * cos >> 16;
	}

	static int rotatedX(int x, int z, int cos, int sin) {
		return z * sin + x * cos >> 16;
	}

	static int rotatedZ(int x, int z, int cos, int sin) {
		return z * cos - x * sin >> 16;
	}

	static void updateClipping(int xA, int xB, int xC) {
		int right = Draw2D.clipRight - Draw2D.clipLeft;
		// fill clamps columns only when this flag is set, so pass a face's corners here before
		// filling it.
		clipEdges = xA < 0 || xB < 0 || xC < 0 || xA > right || xB > right || xC > right;
	}

	static void fillTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int rgb) {
		drawFlatTriangle(yA, yB, yC, xA, xB, xC, rgb);
	}

	static void drawFlatTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int rgb) {
		fill(yA, yB, yC, xA, xB, xC, rgb, rgb, rgb, 0);
	}

	static void drawShadedTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int hslA, int hslB, int hslC) {
		fill(yA, yB, yC, xA, xB, xC, hslA, hslB, hslC, 1);
	}

	// The tint (hue, saturation, lightness; -1 keeps the face's own) is mixed in by amount/128.
	static void drawTintedFlatTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int rgb, byte hue, byte saturation, byte lightness, byte amount) {
		// The nearest-colour search over all 65536 entries runs only when some tint channel is -1.
		int own = hue == -1 || saturation == -1 || lightness == -1 ? paletteIndex(rgb) : 0;
		int tint = colourPalette[tint(own, hue, saturation, lightness, 128)];
		// The byte is read as unsigned and capped at 128, where the tint replaces the colour
		// fully.
		int mix = amount & 255;
		if (mix > 128) {
			mix = 128;
		}
		// Red and blue are scaled in one int. The weights add to 128, so neither channel spills
		// into the other.
		int rb = (rgb & 0xff00ff) * (128 - mix) + (tint & 0xff00ff) * mix >> 7 & 0xff00ff;
		int g = (rgb & 0xff00) * (128 - mix) + (tint & 0xff00) * mix >> 7 & 0xff00;
		drawFlatTriangle(yA, yB, yC, xA, xB, xC, rb | g);
	}

	// The HSL index whose palette colour is closest to rgb.
	private static int paletteIndex(int rgb) {
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int hsl = 0; hsl < colourPalette.length && bestDistance != 0; ++hsl) {
			int colour = colourPalette[hsl];
			int dr = (colour >> 16 & 255) - (rgb >> 16 & 255);
			int dg = (colour >> 8 & 255) - (rgb >> 8 & 255);
			int db = (colour & 255) - (rgb & 255);
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = hsl;
			}
		}
		return best;
	}

	static void drawTintedShadedTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int hslA, int hslB, int hslC, byte hue, byte saturation, byte lightness, byte amount) {
		int mix = Math.min(amount & 255, 128);
		fill(yA, yB, yC, xA, xB, xC, tint(hslA, hue, saturation, lightness, mix), tint(hslB, hue, saturation, lightness, mix), tint(hslC, hue, saturation, lightness, mix), 1);
	}

	static int tint(int hsl, int hue, int saturation, int lightness, int mix) {
		int h = hsl >> 10 & 63;
		int s = hsl >> 7 & 7;
		int l = hsl & 127;
		if (hue != -1) {
			// Each channel moves mix/128 of the way to its target. Lightness 100 toward 20 at mix
			// 64 gives 60.
			h += ((hue & 63) - h) * mix >> 7;
		}
		if (saturation != -1) {
			s += ((saturation & 7) - s) * mix >> 7;
		}
		if (lightness != -1) {
			l += ((lightness & 127) - l) * mix >> 7;
		}
		return h << 10 | s << 7 | l;
	}

	/**
	 * P, M and N are view-space points whose texture coordinates are (0,0), (1,0) and (0,1); each
	 * pixel is mapped through the plane they span, so the texture keeps its perspective.
	 */
	static void drawTexturedTriangle(int yA, int yB, int yC, int xA, int xB, int xC, int shadeA, int shadeB, int shadeC, int px, int mx, int nx, int py, int my, int ny, int pz, int mz, int nz, int texture) {
		int[] pixels = textureProvider.getModelColors(texture, -1);
		if (pixels == null) {
			int average = textureProvider.getTier(texture, -1);
			// With no texels the face is shaded instead. The hue and saturation bits of the
			// texture's value are kept, and each corner shade becomes the lightness, so shades
			// must stay within 0..127.
			drawShadedTriangle(yA, yB, yC, xA, xB, xC, average & 0xff80 | shadeA, average & 0xff80 | shadeB, average & 0xff80 | shadeC);
			return;
		}
		texels = pixels;
		// Both sizes are powers of two, which the masking in fill relies on.
		textureSize = textureProvider.isHighDetail(texture, (byte) 0) ? 64 : 128;
		double ux = mx - px, uy = my - py, uz = mz - pz;
		double vx = nx - px, vy = ny - py, vz = nz - pz;
		// u = d.(V x P) / d.n and v = d.(P x U) / d.n for the view ray d, with n = U x V
		uX = vy * pz - vz * py;
		uY = vz * px - vx * pz;
		uZ = vx * py - vy * px;
		vX = py * uz - pz * uy;
		vY = pz * ux - px * uz;
		vZ = px * uy - py * ux;
		nX = uy * vz - uz * vy;
		nY = uz * vx - ux * vz;
		nZ = ux * vy - uy * vx;
		fill(yA, yB, yC, xA, xB, xC, shadeA, shadeB, shadeC, 2);
	}

	// Scanline fill; mode 0 writes the colour, 1 looks up the interpolated HSL, 2 samples the texture.
	static void fill(int yA, int yB, int yC, int xA, int xB, int xC, int cA, int cB, int cC, int mode) {
		int t;
		// After sorting by y, each row pairs the long edge A-C with A-B above yB and with B-C
		// below it.
		if (yB < yA) {
			t = yA; yA = yB; yB = t;
			t = xA; xA = xB; xB = t;
			t = cA; cA = cB; cB = t;
		}
		if (yC < yA) {
			t = yA; yA = yC; yC = t;
			t = xA; xA = xC; xC = t;
			t = cA; cA = cC; cC = t;
		}
		if (yC < yB) {
			t = yB; yB = yC; yC = t;
			t = xB; xB = xC; xC = t;
			t = cB; cB = cC; cC = t;
		}
		int width = Draw2D.clipRight - Draw2D.clipLeft;
		int height = Draw2D.clipBottom - Draw2D.clipTop;
		// Zero-height faces and faces wholly above or below the view draw nothing.
		if (yA == yC || yA >= height || yC < 0) {
			return;
		}
		int[] target = Draw2D.pixels;
		int first = Math.max(yA, 0);
		int last = Math.min(yC, height);
		for (int y = first; y < last; ++y) {
			// the long edge A-C and the short edge A-B or B-C at this row, in 16.16
			long x0 = ((long) xA << 16) + ((long) (xC - xA) << 16) * (y - yA) / (yC - yA);
			long c0 = ((long) cA << 16) + ((long) (cC - cA) << 16) * (y - yA) / (yC - yA);
			long x1;
			long c1;
			if (y < yB) {
				// Here yA <= y < yB, so the divisor is never 0.
				x1 = ((long) xA << 16) + ((long) (xB - xA) << 16) * (y - yA) / (yB - yA);
				c1 = ((long) cA << 16) + ((long) (cB - cA) << 16) * (y - yA) / (yB - yA);
			} else if (yC != yB) {
				x1 = ((long) xB << 16) + ((long) (xC - xB) << 16) * (y - yB) / (yC - yB);
				c1 = ((long) cB << 16) + ((long) (cC - cB) << 16) * (y - yB) / (yC - yB);
			} else {
				x1 = (long) xB << 16;
				c1 = (long) cB << 16;
			}
			if (x1 < x0) {
				long swap = x0; x0 = x1; x1 = swap;
				swap = c0; c0 = c1; c1 = swap;
			}
			// A span covers start up to but not including end. Spans narrower than one pixel are
			// skipped.
			int start = (int) (x0 >> 16);
			int end = (int) (x1 >> 16);
			if (end <= start) {
				continue;
			}
			long step = (c1 - c0) / (end - start);
			long colour = c0;
			if (clipEdges) {
				if (start < 0) {
					// Moving start to 0 advances the colour by the same number of steps, so the
					// gradient stays aligned.
					colour -= step * start;
					start = 0;
				}
				if (end > width) {
					end = width;
				}
			}
			// Rows are always clamped to the clip. Columns are clamped only under clipEdges.
			int offset = Draw2D.clipLeft + (Draw2D.clipTop + y) * Draw2D.width;
			double dy = (double) (y - centerY);
			for (int x = start; x < end; ++x, colour += step) {
				int value = (int) (colour >> 16);
				int rgb;
				if (mode == 0) {
					rgb = value;
				} else if (mode == 1) {
					rgb = colourPalette[value & 0xffff];
				} else {
					double dx = (double) (x - centerX);
					// Each pixel's view ray is (dx, dy, projectionScale).
					double depth = dx * nX + dy * nY + projectionScale * nZ;
					// A ray parallel to the texture plane has no hit, so the pixel is skipped.
					if (depth == 0.0D) {
						continue;
					}
					// u and v run 0..1 along P-M and P-N, scaled to texels. The mask wraps them,
					// so the texture repeats.
					int u = (int) ((dx * uX + dy * uY + projectionScale * uZ) / depth * textureSize);
					int v = (int) ((dx * vX + dy * vY + projectionScale * vZ) / depth * textureSize);
					int texel = texels[(v & textureSize - 1) * textureSize + (u & textureSize - 1)];
					// a texel of 0 is see-through
					if (texel == 0) {
						continue;
					}
					// Shade is clamped to 0..127 and shifted to 1..128. At 128 the texel keeps its
					// full colour, and at 64 it is halved.
					int shade = Math.max(0, Math.min(value, 127)) + 1;
					rgb = ((texel & 0xff00ff) * shade >> 7 & 0xff00ff) | ((texel & 0xff00) * shade >> 7 & 0xff00);
				}
				int index = offset + x;
				// With alpha 0 the pixel is written directly. Alpha 128 gives an even mix with
				// what is underneath.
				if (alpha == 0) {
					target[index] = rgb;
				} else {
					int under = target[index];
					// The two weights always add to 256.
					int keep = 256 - alpha;
					target[index] = ((rgb & 0xff00ff) * keep + (under & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((rgb & 0xff00) * keep + (under & 0xff00) * alpha >> 8 & 0xff00);
				}
			}
		}
	}
}
