package unnamed;

/**
 * A player name as shown, with the key it is looked up by: lower case, underscores and
 * non-breaking spaces read as spaces, runs of spaces collapsed and the ends trimmed.
 */
public class NameHolder implements Comparable {

	final String name;
	final String key;

	public NameHolder(String name, Network mode) {
		this.name = name;
		// E.g. "  Foo_Bar " gives "foo bar". A null name gives a null key. mode is not read.
		this.key = name == null ? null
				: name.replace('\u00a0', ' ').replace('_', ' ').trim().replaceAll(" +", " ").toLowerCase();
	}

	public String getName(short dummy) {
		return this.name;
	}

	public boolean isValid(byte dummy) {
		return this.key != null && this.key.length() > 0;
	}

	/**
	 * Orders by the shown names under the default collation.
	 */
	public int compareWith(NameHolder other, byte dummy) {
		// Order uses the shown name while equals and hashCode use the key, so two equal holders
		// can still compare non-zero.
		return Projectile.compare(this.name, other.name, Policy.DEFAULT, (byte) 0);
	}

	@Override
	public int compareTo(Object other) {
		return this.compareWith((NameHolder) other, (byte) 0);
	}

	@Override
	public boolean equals(Object other) {
		// A null key equals nothing, not even its own holder.
		return other instanceof NameHolder && this.key != null && this.key.equals(((NameHolder) other).key);
	}

	@Override
	public int hashCode() {
		return this.key == null ? 0 : this.key.hashCode();
	}

	@Override
	public String toString() {
		return this.name;
	}
}
