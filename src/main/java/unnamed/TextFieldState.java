package unnamed;

/**
 * Values scripts set on an editable widget (ops 1133, 1134 and 1136).
 */
public class TextFieldState {
	int primaryValue;
	int secondaryValue;
	int extraValue;
}
