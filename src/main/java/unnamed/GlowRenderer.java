/*
 * Sums a Gaussian glow around each stored point into a sprite's pixels, then turns each summed
 * weight into an opaque palette color. addPoint fills parallel coordinate arrays; render places a
 * kernel, fetched by radius from a lazy cache, over each point, clips it to the sprite and adds
 * its weights. reset empties the points for the next frame.
 */
package unnamed;

import java.util.HashMap;

/** Renders glows on top of a sprite.
 * 
 */
public class GlowRenderer
{
  Bounds2 canvas;

  int[] xs,ys;
  int count;

  final HashMap kernelCache = new HashMap();

  //builds a Gaussian kernel of the given radius, scaled so the center is 256
  void buildKernel(int size, byte ignored)
  {
    int diameter = 1 + size *2;
    double variance = size / 3f;
    double[] weights = new double[1 + size *2];
    for (int i = -size, j = 0; i <= size; i++, j++)
      weights[j] = MathUtil.gaussian((i - 0) / variance) / variance;
    // Dividing by the squared center weight makes the center entry exactly 256, with the rest
    // falling off below it.
    double norm = weights[size] * weights[size];
    int[] kernelData = new int[diameter *diameter];
    boolean onByte = false;
    for (int j = 0, k = 0; j < diameter; j++)
      for (int i = 0; i < diameter; i++, k++)
        if ((kernelData[k] = (int)(256.0 * (weights[j] * weights[i] / norm))) > 0)
          onByte = true;

    Sprite kernel = new Sprite(kernelData, diameter, diameter);
    kernelCache.put(size, kernel);
  }

  Sprite getKernel(int size, byte ignored) {

    if (!kernelCache.containsKey(size))
      buildKernel(size, (byte)16);

    return (Sprite)kernelCache.get(size);
  }

  //points are stored as parallel x and y arrays
  public final void addPoint (int x, int y, int ignored) {
    // Points past the 2048-slot capacity are dropped.
    if (count >= xs.length)
      return;

    xs[count] = x;
    ys[count] = y;
    count++;
  }

  void accumulate(Sprite source, Sprite target,
  Bounds2 overlap, byte ignored)
  {
    if (overlap.width == 0 || overlap.height == 0)
      return;

    // When the kernel is clipped at the sprite's left or top edge, reading starts past the cut-off
    // columns or rows; e.g. a 37-wide kernel with 30 visible columns skips 7.
    int ok = 0; int ack = 0;
    if (overlap.x == 0)
      ok = source.width - overlap.width;
    if (overlap.y == 0)
      ack = source.height - overlap.height;

    int sik = source.width * ack + ok;
    int tik = overlap.x + target.width * overlap.y;

    // After each row both indices jump over the columns outside the overlap.
    for (int row = 0; row < overlap.height;
      sik += source.width - overlap.width,
      tik += target.width - overlap.width, row++)
    {
      for (int col = 0; col < overlap.width; col++)
        target.pixels[tik++] += source.pixels[sik++];
    }
  }

  public GlowRenderer()
  {
    canvas = new Bounds2(0,0);
    xs = new int[2048]; ys = new int[2048];
    count = 0;

    palette = new int[2000];
    int run = 0;

    int hue = 240, vert = 12;
    // Sixteen darker entries come first: hue drops 12 per step from 240 while lightness climbs
    // from 0.075 toward 0.5.
    for (; run < 16; run++, hue -= vert)
    {
      palette[run] = HslToRgb.hslToRgb(
        hue / 360f,
        0.9999f,
        0.075f + 0.425f * run / 16f
      );
    }

    // Hue starts at 48 and steps down by 8; runs double, so 16–31, 32–63 and so on each get one
    // color, and the last run, hue 0, is cut at 2000.
    hue = (360 - 120) / 5;
    vert = hue / 6;
    //each color run is as long as everything before it
    for (; run < palette.length;
      hue -= vert)
    {
      int rem = 2*run;
      int color = HslToRgb.hslToRgb(
        hue / 360f,0.9999f
        ,0.5f);

      for (; run < rem && run < palette.length; run++)
        palette[run] = color;
    }
  }

  static int[] palette;

  public final void reset(int ignored) { count = 0; }

  public final void render(
    int rx, int ry, Sprite sprite,
    float scale, int ignored)
  {
    int size = (int)(18 * scale);
    Sprite kernel = getKernel(size, (byte)-1);
    int diameter = 1 + size * 2;

    Bounds2 canvas;
    Bounds2 io = new Bounds2(0,0,sprite.width,sprite.height);
    Bounds2 refactor=new Bounds2(0,0);
    canvas = this.canvas;
    canvas.fill(diameter, diameter, -1254529448);

    System.nanoTime();
    for (int point = 0; point < count; point++)
    { int xk = xs[point], yk = ys[point];

      int minx = (int) (scale * (xk - rx));
      // Y is flipped against the sprite height: height 100, yk-ry 10 and scale 1 give row 90, then
      // 72 after centering.
      int miny = (int)(sprite.height - (yk-ry)*scale);
      minx -= size; //center
      miny -= size;
      canvas.setPosition(minx, miny, (byte)2);

      canvas.intersect(io, refactor, -1630455550);
      accumulate(kernel, sprite, refactor, (byte)44);
    }
    System.nanoTime();

    //now map the accumulated glow weight to an opaque palette color
    System.nanoTime();
    for (int byteAt = 0; byteAt < sprite.pixels.length; byteAt++)
    {
      if (sprite.pixels[byteAt] == 0)
        sprite.pixels[byteAt] = 0xff << 24;
      else
      {
        // Rounds the weight to palette steps: a center hit of 256 gives (256+63)/256 = 1, so
        // palette[0]; weights below 193 give 0, shown as opaque black.
        int gn = (sprite.pixels[byteAt] + 63)/ 256;
        if (gn <= 0)
          sprite.pixels[byteAt] = 255 << 24;
        else {
          // Clamped so heavy overlap uses the last color.
          if (gn > palette.length)
            gn = palette.length;
          int color = palette[gn - 1];
          sprite.pixels[byteAt] = color
            |0xff<<24
          ;
        }
      }
    }
    System.nanoTime();
  }

}
