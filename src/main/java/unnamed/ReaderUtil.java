package unnamed;

/**
 * A named archive counted in the loading progress; size is its group count when registered.
 */
public class ReaderUtil {

	final CacheGroupLoader source;
	final String name;
	final int size;

	ReaderUtil(CacheGroupLoader source, String name) {
		this.source = source;
		this.name = name;
		this.size = source.getGroupCount(1);
	}
}
