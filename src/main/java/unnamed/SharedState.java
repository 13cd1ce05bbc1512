/*
 * Holds one static SampleResampler reference, browser, reachable package-wide.
 */
package unnamed;

public class SharedState {

	static SampleResampler browser;

}
