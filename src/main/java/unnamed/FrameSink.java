/*
 * Contract for objects that check and hand out handles at (x, y, plane), write to a PacketBuffer
 * and apply to a Loc.
 */
package unnamed;

public interface FrameSink {
	
	public boolean isReady(int x, int y, int plane);
	
	public TilePoint createHandle(int x, int y, int plane);
	
	public void writeTo(PacketBuffer buffer, int flags);
	
	public int[] readArray(int start, int end, int step, int count);
	
	public boolean checkRange(int x1, int y1, int x2, int y2);
	
	public void apply(Loc target, int flags);
	
	
}
