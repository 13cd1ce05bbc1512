/*
 * Linked-list node carrying a key with start, end and length values; logMessage sets mode 7 and
 * shows a three-line message.
 */
package unnamed;

public class ListNode extends Node {
	int end;
	int length;
	int key;
	int start;

	static void logMessage(String line1, String line2, String line3, int b) {
		MemberRefTable.setCurrentMode(7, -1054258097);
		CacheRegions.setMessage(line1, line2, line3, -1987229058);
	}

	void update(int k, int s, int e, int l, byte b) {
		this.key = k;
		this.start = s;
		this.end = e;
		this.length = l;
	}

	ListNode(int key, int start, int end, int length) {
		this.key = key;
		this.start = start;
		this.end = end;
		this.length = length;
	}
}
