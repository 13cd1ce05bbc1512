/*
 * Five request methods, each with a numeric code, a name and two flags, where getLevel exposes the
 * code. Two unrelated statics share the class. setDispatcher stores an archive in DispatchHolder.
 * restoreState publishes pending mouse input.
 */
package unnamed;

public class HttpMethod implements Identified {
	
	public static final HttpMethod POST = new HttpMethod(0, "POST", true, true);
	
	public static final HttpMethod GET = new HttpMethod(1, "GET", true, false);
	
	static final HttpMethod PUT = new HttpMethod(2, "PUT", false, true);
	
	static PersistentStore cacheLoader;
	
	static final HttpMethod PATCH = new HttpMethod(3, "PATCH", false, true);
	
	static final HttpMethod DELETE = new HttpMethod(4, "DELETE", false, true);
	
	int code;
	
	String name;
	
	boolean sendsBody;
	
	boolean expectsResponse;
	
	
	public static byte[][][] frames;
	
	static int instanceCount;
	
	
	public String getName(byte unused) {
		return name;
	}
	
	public static void setDispatcher(CacheArchive dispatcher, byte unused) {
		DispatchHolder.dispatcher = dispatcher;
	}
	
	@Override
	public int getLevel(byte unused) {
		return code;
	}
	
	boolean getExpectsResponse(byte unused) {
		return expectsResponse;
	}
	
	boolean getSendsBody(byte unused) {
		return sendsBody;
	}
	
	/**
	 * POST and GET set sendsBody; PUT, PATCH, DELETE and POST set expectsResponse.
	 */
	HttpMethod(int code, String name, boolean sendsBody, boolean expectsResponse) {
		this.code = code;
		this.name = name;
		this.sendsBody = sendsBody;
		this.expectsResponse = expectsResponse;
	}
	
	public static void restoreState(byte unused) {
		// Copies the pending mouse and click fields into the current ones under the listener's
		// lock so they form one consistent snapshot. Clearing pendingClickType stops the same
		// click being copied again until a new one is set.
		synchronized(UidCounter.listener) {
			UidCounter.mouseButton = UidCounter.pendingButton;
			UidCounter.mouseX = UidCounter.currentX;
			UidCounter.mouseY = UidCounter.currentY;
			UidCounter.moveTime = UidCounter.currentTime;
			UidCounter.clickType = UidCounter.pendingClickType;
			UidCounter.clickX = UidCounter.pendingClickX;
			UidCounter.clickY = UidCounter.pendingClickY;
			UidCounter.clickTime = UidCounter.pendingClickTime;
			UidCounter.pendingClickType = 0;
		}
	}
	
	
}
