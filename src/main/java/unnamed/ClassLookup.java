package unnamed;

public class ClassLookup {

	/**
	 * Class for a name in a reflection check; primitive types come as their descriptor letters
	 * (and "void").
	 */
	static Class forName(String name, int dummy) throws ClassNotFoundException {
		// Class.forName does not resolve primitive names, so the descriptor letters map to the
		// TYPE classes.
		if (name.equals("B")) {
			return Byte.TYPE;
		} else if (name.equals("I")) {
			return Integer.TYPE;
		} else if (name.equals("S")) {
			return Short.TYPE;
		} else if (name.equals("J")) {
			return Long.TYPE;
		} else if (name.equals("Z")) {
			return Boolean.TYPE;
		} else if (name.equals("F")) {
			return Float.TYPE;
		} else if (name.equals("D")) {
			return Double.TYPE;
		} else if (name.equals("C")) {
			return Character.TYPE;
		} else if (name.equals("void")) {
			return Void.TYPE;
		} else {
			// Any other name must be a fully qualified class name, or ClassNotFoundException is
			// thrown.
			return Class.forName(name);
		}
	}
}
