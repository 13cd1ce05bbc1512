/*
 * Factory that hands out new SoundSystemImpl instances; setLoader stores its archive in
 * FileDecoder.store, not in this class's field.
 */
package unnamed;

public class ClientFactory implements Factory2 {
   static CacheArchive loader;

   @Override
   public SoundSystem create(byte b) {
      return new SoundSystemImpl();
   }

   ClientFactory() {
   }

    public static void setLoader(CacheArchive loader, int num) {
        FileDecoder.store = loader;
    }
}
