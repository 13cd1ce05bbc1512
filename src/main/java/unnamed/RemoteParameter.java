package unnamed;

/**
 * A named value of a downloaded layout: type 0 holds an int, any other type a string.
 */
public class RemoteParameter {

    final String name;
    final int type;
    final int intValue;
    /**
     * For type 0 this still holds the number as text; intValue is 0 for the other types.
     */
    final String stringValue;

    RemoteParameter(String name, int type, int intValue, String stringValue) {
        this.name = name;
        this.type = type;
        this.intValue = intValue;
        this.stringValue = stringValue;
    }

    String getName(byte unused) {
        return this.name;
    }

    int getType(short unused) {
        return this.type;
    }

    int getIntValue(byte unused) {
        return this.intValue;
    }

    String getStringValue(int unused) {
        return this.stringValue;
    }
}
