/*
 * Shared static pathing buffers: 128x128 distance and direction grids and 4096-entry X/Y queues
 * with read and write indices, plus a name-list builder.
 */
package unnamed;

public class PathBuffers {

   public static int[][] distances = new int[128][128];
   public static int[] queueX = new int[4096];
   public static int[][] directions = new int[128][128];
   public static int writeIndex;
   public static int readIndex;
   public static int[] queueY = new int[4096];
   static OutputSink sink;
   static boolean ready;


   static String buildNameList(int unused) {
      StringBuilder sb = new StringBuilder();

      for (PlayerNameState state : (Iterable<PlayerNameState>) CurveEvaluator.cache) {
         // Each line is "displayName:" followed by extraName, and the prefix is omitted when the
         // display name is null or empty.
         if (state.displayName != null && !state.displayName.isEmpty())
            sb.append(state.displayName).append(':');

         sb.append(state.extraName).append('\n');
      }

      return sb.toString();
   }

}
