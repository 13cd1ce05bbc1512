/*
 * Drives the login screen's input handling with typed keys and clicks, then checks the screen,
 * login step and game state it leaves. The type helper puts the client on screen 2 in game state
 * 10, feeds each character to a fresh keyboard, and runs one handleInput pass. backToStart resets
 * the static step, state and click type after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
		UidCounter.clickType = 0;
	}

	@Test
	void forgottenPasswordButtonOpensTheRecoveryScreen() {
		ResourceLoader.boxX = 202;
		ResourceLoader.screenIndex = 3;
		client.keyboard = new ScriptWidgetLoader();
		// Screen 3 draws its second button centred on 382 with its label at 326 + 5.
		UidCounter.clickType = 1;
		UidCounter.clickX = 382;
		UidCounter.clickY = 326;

		LoginState.handleInput();

		assertEquals(5, ResourceLoader.screenIndex);
	}

	@Test
	void typedNameAndPasswordStartTheLoginOnEnter() {
		ResourceLoader.text = "";
		ResourceLoader.password = "";
		ResourceLoader.focusedField = 0;
		LoginState.step = 0;

		// The backspace removes the x and the first enter moves to the password. The password
		// keeps only 20 characters, so five p's and the é are dropped, and the second enter starts
		// the login.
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

		// Tab moves to the password field, which is still empty when enter is pressed.
		type("bob\t\n");

		assertEquals("bob", ResourceLoader.text);
		assertEquals(0, LoginState.step);
		assertEquals(10, client.gameState);
		assertNotEquals("", ResourceLoader.message2);
	}

	@Test
	void dateOfBirthFiveYearsAgoShowsTheTooYoungScreenWithoutALogin() {
		ResourceLoader.text = "dob";
		ResourceLoader.password = "test";
		AuthSettings.codeEntryEnabled = true;
		java.util.Arrays.fill(ResourceLoader.inputValues, null);
		ResourceLoader.focusedInput = 0;
		LoginState.step = 0;
		ResourceLoader.screenIndex = 7;
		client.gameState = 10;
		client.keyboard = new ScriptWidgetLoader();
		// Today's date less five years, typed as ddMMyyyy and followed by enter.
		for (char key : (LocalDate.now().minusYears(5).format(DateTimeFormatter.ofPattern("ddMMyyyy")) + "\n").toCharArray()) {
			client.keyboard.isTyped(key, 0);
		}

		LoginState.handleInput();

		assertEquals(26, ResourceLoader.screenIndex);
		assertEquals(0, LoginState.step);
		assertEquals(10, client.gameState);
	}
}
