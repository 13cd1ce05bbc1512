package unnamed;

public class CodecHolder {

	/**
	 * The chat text coder, built from the "huffman" file once it is loaded.
	 */
	static HuffmanCodec codec;
}
