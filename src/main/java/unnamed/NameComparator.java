/*
 * Orders Countdown entries by name, ascending or descending, when both have a non-zero timer, and
 * falls back to compareDefault otherwise. compare casts both arguments, so any other type throws
 * ClassCastException.
 */
package unnamed;

public class NameComparator extends AbstractComparator {
	static Sprite[] resources;
	final boolean ascending;

	int compareByName(Countdown a, Countdown b, int dummy) {
		if (a.timer != 0 && b.timer != 0) {
			return ascending ? a.getName(1142616342).compareWith(b.getName(973714407), (byte) -128)
					: b.getName(-1899631653).compareWith(a.getName(1408947584), (byte) -128);
		} else {
			return compareDefault(a, b, 1707671442);
		}
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByName((Countdown) obj1, (Countdown) obj2,
				138829352);
	}

	/**
	 * Only when the game client is not busy, waiting or stopped are the default messages restored
	 * and mode 2 set, with the password also cleared when setDefaultText is true. In every other
	 * case only mode 10 is set.
	 */
	static void resetLoginState(boolean setDefaultText, int dummy) {
		if (!SampleResampler.gameClient.isBusy(1921365209) && !SampleResampler.gameClient.isWaiting((short) 167)
				&& !SampleResampler.gameClient.isStopped(-2014714104)) {
			ResourceLoader.message1 = Strings.defaultHeader;
			ResourceLoader.message2 = Strings.defaultBody;
			ResourceLoader.message3 = Strings.defaultFooter;
			MemberRefTable.setCurrentMode(2, -1054258097);
			if (setDefaultText) {
				ResourceLoader.password = "";
			}

			LoginPanel.refresh(-1466707418);
			SpriteCount.update(-2129750678);
		} else {
			MemberRefTable.setCurrentMode(10, -1054258097);
		}
	}

	static final void openSettings(int dummy) {
		SampleResampler.reportError(Strings.settingsMessage, -383062820);
	}

	public NameComparator(boolean ascending) {
		this.ascending = ascending;
	}
}
