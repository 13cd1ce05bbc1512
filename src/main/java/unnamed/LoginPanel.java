package unnamed;

public class LoginPanel {

	// Puts back the username remembered in the preferences, with its checkbox ticked.
	static void refresh(int dummy) {
		// With no saved name, the field and the checkbox are left as they are.
		if (null != ClientUi.settings.name) {
			ResourceLoader.text = ClientUi.settings.name;
			client.firstOptionChecked = true;
		}
	}
}
