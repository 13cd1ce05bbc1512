package unnamed;

public class CheckboxSprites {

	static ValueTable uncheckedHover;
}
