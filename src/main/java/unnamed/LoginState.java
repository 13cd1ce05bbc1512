package unnamed;

public class LoginState {

	// The login sub-state set by MemberRefTable.setCurrentMode.
	static int getMode(byte dummy) {
		return ResourceLoader.screenIndex;
	}
}
