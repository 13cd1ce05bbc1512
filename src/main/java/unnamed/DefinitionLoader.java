/*
 * Holds two static lookups: colours cached in HslColor.hslCache and per-model int values read from
 * ModelCache2.cache.
 */
package unnamed;

public class DefinitionLoader {

  static final DefinitionLoader instance = new DefinitionLoader(3);

  /**
   * When the archive has no data, the colour skips decode but is still refreshed and cached like
   * any other.
   */
  public static HslColor getColor(int id, byte dummy) {
     HslColor cg = (HslColor) HslColor.hslCache.get(id);
     if (cg != null) {
        return cg;
     } else {
        byte[] data = HslColor.colorArchive.getFileDataAt(1, id, (byte)1);
        cg = new HslColor();
        if (null != data) {
           cg.decode(new PacketBuffer(data), id, (short)334);
        }

        cg.refresh(47120163);
        HslColor.hslCache.put(cg, id);
        return cg;
     }
  }

  /**
   * Returns 0 both for an uncached model and for an index outside its values array.
   */
  static int getValue(int modelId, int index, int dummy) {
     ModelCache2 jc = (ModelCache2) ModelCache2.cache.find(modelId);
     if (null == jc) {
        return 0;
     } else if (index >= 0 && index < jc.values.length) {
        return jc.values[index];
     } else {
        return 0;
     }
  }

  final int count;

  DefinitionLoader(int count) {
     this.count = count;
  }
}
