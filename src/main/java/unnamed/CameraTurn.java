package unnamed;

public class CameraTurn {

	// Extra step of a scripted camera turn.
	static int turnStep;
}
