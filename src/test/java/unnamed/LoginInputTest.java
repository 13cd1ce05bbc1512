package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoginInputTest {

	static void type(String keys) {
		ResourceLoader.screenIndex = 2;
		client.gameState = 10;
		client.keyboard = new ScriptWidgetLoader();
		for (char key : keys.toCharArray()) {
			client.keyboard.isTyped(key, 0);
		}
		LoginState.handleInput();
	}

	@AfterEach
	void backToStart() {
		LoginState.step = 0;
		client.gameState = 0;
	}

	@Test
	void typedNameAndPasswordStartTheLoginOnEnter() {
		ResourceLoader.text = "";
		ResourceLoader.password = "";
		ResourceLoader.focusedField = 0;
		LoginState.step = 0;

		type("Zezimax\b\n" + "p".repeat(25) + "\u00e9\n");

		assertEquals("Zezima", ResourceLoader.text);
		assertEquals("p".repeat(20), ResourceLoader.password);
		assertEquals(1, LoginState.step);
		assertEquals(20, client.gameState);
	}

	@Test
	void emptyPasswordIsRefusedWithAMessage() {
		ResourceLoader.text = "";
		ResourceLoader.password = "";
		ResourceLoader.focusedField = 0;
		LoginState.step = 0;
		ResourceLoader.message2 = "";

		type("bob\t\n");

		assertEquals("bob", ResourceLoader.text);
		assertEquals(0, LoginState.step);
		assertEquals(10, client.gameState);
		assertNotEquals("", ResourceLoader.message2);
	}
}
