/*
 * Holds static helpers. One redraws a map marker for each present entity. One quicksorts a string
 * array while moving a parallel int array with it. One builds a form-style URL encoding of text.
 * None of these methods read the instance fields.
 */
package unnamed;

public final class StringUtil {

   public long sortKey = 0L;
   int hashA;
   public Renderable stream;
   int widthA;
   int hashB;
   int widthB;
   int heightB;
   int hashC;
   int offsetA;
   int heightA;
   int offsetB;
   int lengthN;
   int countM = 0;
   int flagF;

   static void redrawMinimap(byte ignored) {
      // Does nothing until a renderer exists. Otherwise it resets the view state, clears the
      // renderer and draws one marker per non-null entity, at its scene coordinate shifted right
      // by 7 plus the base offset.
      if(PlacementState.renderer != null) {
         client.viewState = client.defaultViewState;
         PlacementState.renderer.clear(-1874686349);

         for(int i = 0; i < client.entities.length; ++i) {
            if(null != client.entities[i]) {
               PlacementState.renderer.drawMarker(TextField.counter + (client.entities[i].sceneX >> 7), client.baseY + (client.entities[i].sceneY >> 7), -699862924);
            }
         }

      }
   }

   /**
    * Quicksorts the keys between low and high, moving the matching values along with them.
    */
   public static void sortStringsWithInts(String[] keys, int[] values, int low, int high, int ignored) {
      if(low < high) {
         // Bounds are inclusive. The middle key is swapped to high to serve as the pivot, and each
         // value moves with its key.
         int pivotIndex = (low + high) / 2;
         int store = low;
         String pivot = keys[pivotIndex];
         keys[pivotIndex] = keys[high];
         keys[high] = pivot;
         int pivotValue = values[pivotIndex];
         values[pivotIndex] = values[high];
         values[high] = pivotValue;

         for(int scanIndex = low; scanIndex < high; ++scanIndex) {
            // At odd indices, keys equal to the pivot move left; at even indices they stay right,
            // which spreads duplicates across both halves. Null keys move left only when the pivot
            // is null, so nulls gather at the high end.
            if(pivot == null || keys[scanIndex] != null && (keys[scanIndex].compareTo(pivot) < (scanIndex & 1))) {
               String tmp = keys[scanIndex];
               keys[scanIndex] = keys[store];
               keys[store] = tmp;
               int tmpValue = values[scanIndex];
               values[scanIndex] = values[store];
               values[store++] = tmpValue;
            }
         }

         keys[high] = keys[store];
         keys[store] = pivot;
         values[high] = values[store];
         values[store] = pivotValue;
         sortStringsWithInts(keys, values, low, store - 1, 854064179);
         sortStringsWithInts(keys, values, store + 1, high, 74580272);
      }

   }

   public static String urlEncode(CharSequence sequence, byte ignored) {
      int length = sequence.length();
      StringBuilder result = new StringBuilder(length);

      for(int i = 0; i < length; ++i) {
         char ch = sequence.charAt(i);
         // Letters, digits and the characters . - * _ pass through unchanged, and a space becomes
         // +.
         if((ch < 97 || ch > 122) && (ch < 65 || ch > 90) && (ch < 48 || ch > 57) && ch != 46 && ch != 45 && ch != 42 && ch != 95) {
            if(ch == 32) {
               result.append('+');
            } else {
               byte encoded = TextCodec.charToByte(ch, 588975054);
               result.append('%');
               // Masking with 15 keeps negative bytes in range. Byte −23 (0xE9) gives nibbles 14
               // and 9, and 14 + 55 is 'E', so the output is %E9.
               int nibble = encoded >> 4 & 15;
               if(nibble >= 10) {
                  result.append((char)(nibble + 55));
               } else {
                  result.append((char)(nibble + 48));
               }

               nibble = encoded & 15;
               if(nibble >= 10) {
                  result.append((char)(nibble + 55));
               } else {
                  result.append((char)(nibble + 48));
               }
            }
         } else {
            result.append(ch);
         }
      }

      return result.toString();
   }

   StringUtil() {
   }
}
