package unnamed;

/**
 * Only a holder for the static table below.
 */
public class ModelBundle {

	// Indexed sprites of the settings' models index, handed to Sprite2.tables once loaded.
	static ValueTable[] models;
}
