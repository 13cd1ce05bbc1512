package unnamed;

/**
 * Per-key data of an instrument patch; a negative value marks a key whose sample loops.
 */
public class ChannelData extends Node {
	int[] values = new int[128];
}
