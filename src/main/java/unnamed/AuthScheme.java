/*
 * Maps each Authorization scheme to the name its header value starts with.
 */
package unnamed;

/**
 * Schemes of the Authorization header.
 */
public enum AuthScheme {
    BASIC("Basic"),
    BEARER("Bearer");

    final String name;

    AuthScheme(String name) {
        this.name = name;
    }

    String getName(int unused) {
        return this.name;
    }
}
