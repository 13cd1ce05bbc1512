/*
 * Orders Pathing objects by ascending timestamp, computes strings' 31-multiplier hashes, and
 * paints the title and login screen. compare casts its arguments and defers to compareWeight. The
 * two hash methods share one recurrence and differ only in whether each char is first mapped
 * through TextCodec. drawDialogPanel reads and writes static fields on many classes: it derives
 * shared layout offsets from GameApplet.width, then chooses what to draw from
 * ResourceLoader.alternateLayout, client.gameState and ResourceLoader.screenIndex. In the standard
 * layout it ends with the flame, audio and world-button overlays.
 */
package unnamed;

import java.util.Comparator;

final class StringHash implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		// Both arguments must be Pathing instances; anything else makes the cast throw
		// ClassCastException.
		return compareWeight((Pathing) first, (Pathing) second, 331918730);
	}

	int compareWeight(final Pathing first, final Pathing second, final int unused) {
		// Comparing with < and == gives exactly -1, 0 or 1 and avoids the overflow that
		// subtracting far-apart timestamps could cause. Timestamps 5 and 9 give -1; equal
		// timestamps give 0.
		return first.timestamp < second.timestamp ? -1 : (first.timestamp == second.timestamp ? 0 : 1);
	}

	@Override
	public boolean equals(Object other) {
		// This defers to Object.equals, so a comparator equals only itself.
		return super.equals(other);
	}

	/**
	 * (hash << 5) - hash is hash * 31, the same recurrence String.hashCode uses. For "ab": 97,
	 * then 97 * 31 + 98 = 3105. An empty sequence gives 0, and long inputs wrap silently on int
	 * overflow.
	 */
	public static int javaHash(CharSequence sequence, int unused) {
		int length = sequence.length();
		int hash = 0;

		for(int i = 0; i < length; ++i) {
			hash = (hash << 5) - hash + sequence.charAt(i);
		}

		return hash;
	}

	/**
	 * Same times-31 recurrence as javaHash, but each char first goes through TextCodec.charToByte.
	 * The result therefore matches javaHash only where that mapping leaves a char's value
	 * unchanged.
	 */
	public static int hashChars(CharSequence identifier, byte unused) {
		int length = identifier.length();
		int hash = 0;

		for(int i = 0; i < length; ++i) {
			hash = (hash << 5) - hash + TextCodec.charToByte(identifier.charAt(i), 268581815);
		}

		return hash;
	}

	static void drawDialogPanel(final ClippedSprite sprite700, final ClippedSprite sprite427, final ClippedSprite sprite362, final int unused) {
		// paddingX centres a 765-pixel-wide area in the applet. A width of 1000 gives (1000 - 765)
		// / 2 = 117, so boxX = 319 and the box centre is 499. A width below 765 makes paddingX
		// negative.
		ResourceLoader.paddingX = (GameApplet.width - 765) / 2;
		ResourceLoader.boxX = ResourceLoader.paddingX + 202;
		// IndexedByteEntry.instanceCount holds the box centre, boxX + 180. Several screens below
		// use it where others write 180 + boxX, so both must stay equal.
		IndexedByteEntry.instanceCount = 180 + ResourceLoader.boxX;

		// In the alternate layout, CacheWriter.drawSelectionPanel draws everything and no other
		// part of this method runs; sprite362 is not passed on.
		if (ResourceLoader.alternateLayout) {
			CacheWriter.drawSelectionPanel(sprite700, sprite427, 2131724772);

		} else {
			// The two opaque backgrounds go first so every later sprite and string lands on top of
			// them.
			ResourceLoader.leftBackground.drawOpaque(ResourceLoader.paddingX, 0);
			TitleImages.rightBackground.drawOpaque(ResourceLoader.paddingX + 382, 0);

			// Subtracting half the sprite's width centres Dispatcher.cache on x = paddingX + 382.
			Dispatcher.cache.draw(ResourceLoader.paddingX + 382 - Dispatcher.cache.width / 2, 18);

			// States 0 and 5 show a progress bar. The outer and inner rectangles frame a 300-pixel
			// track; the filled part is loadingStep * 3 wide and the rest is black. A step of 40
			// fills 120 pixels and leaves 180; a step of 100 fills the whole track.
			if ((client.gameState == 0) || (client.gameState == 5)) {
				// The title sits 28 pixels above 253, at y = 225.
				sprite700.drawCentered(Strings.loadingTitle, ResourceLoader.boxX + 180, 253 - 8 - 12 - 8, 16777215, -1);

				Draw2D.drawRect((ResourceLoader.boxX + 180) - 152, 253 - 8 - 12, 304, 34, 9179409);
				Draw2D.drawRect((ResourceLoader.boxX + 180) - 151, 253 - 7 - 12, 302, 32, 0);
				Draw2D.fillRect((180 + ResourceLoader.boxX) - 150, 253 - 6 - 12, ByteConstants.loadingStep * 3, 30, 9179409);
				Draw2D.fillRect((ResourceLoader.boxX + 180) - 150 + ByteConstants.loadingStep * 3, 253 - 6 - 12, 300 - ByteConstants.loadingStep * 3, 30, 0);
				sprite700.drawCentered(ByteConstants.loadingMessage, 180 + ResourceLoader.boxX, 276 - 8 - 12, 16777215, -1);
			}

			if (client.gameState == 20) {
				MemberRefSlot.sharedTable.draw(180 + ResourceLoader.boxX - MemberRefSlot.sharedTable.fullWidth / 2, 271 - MemberRefSlot.sharedTable.fullHeight / 2);

				sprite700.drawCentered(ResourceLoader.message1, ResourceLoader.boxX + 180, 201, 16776960, 0);
				sprite700.drawCentered(ResourceLoader.message2, 180 + ResourceLoader.boxX, 216, 16776960, 0);
				sprite700.drawCentered(ResourceLoader.message3, 180 + ResourceLoader.boxX, 231, 16776960, 0);

				// The first field line sits 7 pixels below the third message line: 201 + 45 + 7 =
				// 253.
				int y = 201 + 15 + 15 + 15 + 7;
				// Screens 4 and 10 skip the username and password lines.
				if ((ResourceLoader.screenIndex != 4) && (ResourceLoader.screenIndex != 10)) {
					sprite700.draw(Strings.usernameLabel, ResourceLoader.boxX + 180 - 110, y, 16777215, 0);

					int maxWidth = 200;
					String text = ResourceIndex.maskedText(-1614306334);

					// The empty loop drops the last character until the text fits 200 pixels, so
					// the start of the username stays visible.
					for (; sprite700.stringWidth(text) > maxWidth; text = text.substring(0, text.length() - 1)) {
						;
					}

					sprite700.draw(Sprite2.escapeTags(text), 180 + ResourceLoader.boxX - 70, y, 16777215, 0);

					y += 15;

					// The password shows as one '*' per character. Unlike the username above, it
					// is trimmed from the front.
					for (text = WidgetHelper.repeat('*', ResourceLoader.password.length(), -1112576285); sprite700.stringWidth(text) > maxWidth; text = text.substring(1)) {
						;
					}

					sprite700.draw(Strings.passwordLabel + text, ResourceLoader.boxX + 180 - 108, y, 16777215, 0);

					y += 15;
				}
			}

			// States 10, 11 and 50 draw the shared table at (boxX, 171) and then the screen chosen
			// by screenIndex; an index matching no branch below draws only the table.
			if ((client.gameState == 10) || (client.gameState == 11) || (client.gameState == 50)) {
				MemberRefSlot.sharedTable.draw(ResourceLoader.boxX, 171);
				int y;
				int x;
				if (ResourceLoader.screenIndex == 0) {
					sprite700.drawCentered(Strings.welcomeTitle, ResourceLoader.boxX + 180, 251, 16776960, 0);

					y = 251 + 30;

					x = 180 + ResourceLoader.boxX - 80;
					int buttonY = 291;

					// Each button sprite is drawn 73 pixels left of and 20 pixels above its centre
					// point. The two buttons are centred 80 pixels either side of the box centre.
					ResourceLoader.buttonSprite.draw(x - 73, (buttonY - 20));
					sprite700.drawLines(Strings.firstChoiceLabel, x - 73, (buttonY - 20), 144, 40, 16777215, 0, 1, 1, 0);

					x = ResourceLoader.boxX + 180 + 80;
					ResourceLoader.buttonSprite.draw(x - 73, (buttonY - 20));
					sprite700.drawLines(Strings.secondChoiceLabel, (x - 73), buttonY - 20, 144, 40, 16777215, 0, 1, 1, 0);

				} else if (ResourceLoader.screenIndex == 1) {
					sprite700.drawCentered(ResourceLoader.titleMessage, 180 + ResourceLoader.boxX, 201, 16776960, 0);

					y = 236; 

					sprite700.drawCentered(ResourceLoader.message1, ResourceLoader.boxX + 180, y, 16777215, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message2, 180 + ResourceLoader.boxX, y, 16777215, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message3, 180 + ResourceLoader.boxX, y, 16777215, 0);

					y = 321;

					x =  180 + ResourceLoader.boxX - 80;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.continueLabel, x, y + 5, 16777215, 0);

					x =  180 + ResourceLoader.boxX + 80;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.cancelLabel, x, y + 5, 16777215, 0);

				} else if (ResourceLoader.screenIndex == 2) {
					y = 201;

					sprite700.drawCentered(ResourceLoader.message1, IndexedByteEntry.instanceCount, y, 16776960, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message2, IndexedByteEntry.instanceCount, y, 16776960, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message3, IndexedByteEntry.instanceCount, y, 16776960, 0);

					y += 15;
					y += 7;

					sprite700.draw(Strings.usernameLabel, IndexedByteEntry.instanceCount - 110, y, 16777215, 0);

					x = 200;

					String text;
					// Here the username is trimmed from the front, so its end and the cursor stay
					// in view.
					for (text = ResourceIndex.maskedText(-1291990572); sprite700.stringWidth(text) > x; text = text.substring(1)) {
						;
					}

					// The cursor is appended in the 16776960 colour tag only while field 0 has
					// focus, and only for 20 of every 40 cycles, which makes it blink.
					sprite700.draw(Sprite2.escapeTags(text) + ((ResourceLoader.focusedField == 0 & client.cycle % 40 < 20) ? TextAttribute.colorTag(16776960, 1768978340) + DownloadManager.pipeSeparator : ""), IndexedByteEntry.instanceCount - 70, y, 16777215, 0);
					

					y += 15;
					for (text = WidgetHelper.repeat('*', ResourceLoader.password.length(), 181303865); sprite700.stringWidth(text) > x; text = text.substring(1)) {
						;
					}

					sprite700.draw(Strings.passwordLabel + text + ((ResourceLoader.focusedField == 1 & client.cycle % 40 < 20) ? TextAttribute.colorTag(16776960, 1768978340) + DownloadManager.pipeSeparator : ""), IndexedByteEntry.instanceCount - 108, y, 16777215, 0);
					

					y += 15;

					y = 277;

					boolean checked = client.firstOptionChecked;
					boolean hovered = ResourceLoader.firstCheckboxHovered;
					// Four sprites cover the checkbox cases: checked and hovered, checked,
					// unchecked and hovered, and unchecked.
					ValueTable checkbox = checked ? (hovered ? CacheClearer.cacheRequest : ResourceLoader.checkedBox) : (hovered ? CheckboxSprites.uncheckedHover : ResourceLoader.uncheckedBox);

					x = -117 + IndexedByteEntry.instanceCount;

					checkbox.draw(x, y);

					ValueTable shown = checkbox;

					// The label starts 5 pixels past the drawn box's croppedWidth, so a wider box
					// sprite pushes the text right.
					sprite427.draw(Strings.firstCheckboxLabel, x + (shown.croppedWidth + 5), y + 13, 16776960, 0);

					x = 24 + IndexedByteEntry.instanceCount;

					// The second checkbox's checked state comes from the settings flag, not from a
					// client field.
					checked = ClientUi.settings.isEnabled((short) 438);
					hovered = ResourceLoader.secondCheckboxHovered;
					checkbox = checked ? (hovered ? CacheClearer.cacheRequest : ResourceLoader.checkedBox) : (hovered ? CheckboxSprites.uncheckedHover : ResourceLoader.uncheckedBox);

					checkbox.draw(x, y);
					shown = checkbox;

					sprite427.draw(Strings.secondCheckboxLabel, x + (shown.croppedWidth + 5), y + 13, 16776960, 0);

					y = 277 + 15;

					x =  IndexedByteEntry.instanceCount - 80;

					y = 321;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.loginLabel, x, y + 5, 16777215, 0);

					x =  IndexedByteEntry.instanceCount + 80;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.cancelLabel, x, y + 5, 16777215, 0);

					y = 357;

					// Only noticeMode 2 picks the alternate text; every other value falls to the
					// default.
					switch (ResourceLoader.noticeMode) {
					case 2:
						GameConfig.noticeText = Strings.alternateNoticeText;
						break;
					default:
						GameConfig.noticeText = Strings.defaultNoticeText;
					}

					// Both bounds start at the box centre, are 11 pixels high and are as wide as
					// their string in sprite427. They are stored in shared fields for code outside
					// this method.
					PortHolder.noticeBounds = new Bounds2(IndexedByteEntry.instanceCount, y, sprite427.stringWidth(GameConfig.noticeText), 11);
					LinkRegions.linkBounds = new Bounds2(IndexedByteEntry.instanceCount, y, sprite427.stringWidth(Strings.linkText), 11);

					sprite427.drawCentered(GameConfig.noticeText, IndexedByteEntry.instanceCount, y, 16777215, 0);
				} else if (3 == ResourceLoader.screenIndex) {
					y = 201;

					sprite700.drawCentered(Strings.screen3Title, ResourceLoader.boxX + 180, y, 16776960, 0);

					y += 20;
					sprite427.drawCentered(Strings.screen3Line1, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite427.drawCentered(Strings.screen3Line2, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;

					y = 276;

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 73), (y - 20));
					sprite362.drawCentered(Strings.confirmLabel, 180 + ResourceLoader.boxX, y + 5, 16777215, 0);

					y = 326;

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 73), (y - 20));
					sprite362.drawCentered(Strings.screen3SecondLabel, 180 + ResourceLoader.boxX, y + 5, 16777215, 0);

				} else if (4 == ResourceLoader.screenIndex) {
					sprite700.drawCentered(Strings.codeTitle, 180 + ResourceLoader.boxX, 201, 16776960, 0);

					y = 236;

					sprite700.drawCentered(ResourceLoader.message1, ResourceLoader.boxX + 180, y, 16777215, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message2, 180 + ResourceLoader.boxX, y, 16777215, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message3, ResourceLoader.boxX + 180, y, 16777215, 0);

					y += 15;
					// The code field shows one '*' per character, and its cursor blinks whatever
					// the focus.
					sprite700.draw(Strings.codeLabel + WidgetHelper.repeat('*', CodeInput.value.length(), -332500729) + ((client.cycle % 40 < 20) ? TextAttribute.colorTag(16776960, 1768978340) + DownloadManager.pipeSeparator : ""), ResourceLoader.boxX + 180 - 108, y, 16777215, 0);
					


					y -= 8;
					sprite700.draw(Strings.optionLine1, 180 + ResourceLoader.boxX - 9, y, 16776960, 0);

					y += 15;
					sprite700.draw(Strings.optionLine2, ResourceLoader.boxX + 180 - 9, y, 16776960, 0);

					x = ResourceLoader.boxX + 180 - 9 + sprite700.stringWidth(Strings.optionLine2) + 15;
					// Subtracting the font's ascent from the line's y lifts the checkbox to the
					// top of that text line.
					int checkY = y - sprite700.ascent;

					// This screen uses only the two plain checkbox sprites, with no hover
					// variants.
					ValueTable checkbox = ResourceLoader.optionChecked ? ResourceLoader.checkedBox : ResourceLoader.uncheckedBox;

					checkbox.draw(x, checkY);

					y += 15;
					x = 180 + ResourceLoader.boxX - 80;

					y = 321;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.continueLabel, x, y + 5, 16777215, 0);

					x = 80 + (ResourceLoader.boxX + 180);

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.cancelLabel, x, y + 5, 16777215, 0);

					sprite427.drawCentered(Strings.helpLinkText, 180 + ResourceLoader.boxX, y + 36, 255, 0);

				} else if (5 == ResourceLoader.screenIndex) {
					sprite700.drawCentered(Strings.recoveryTitle, 180 + ResourceLoader.boxX, 201, 16776960, 0);

					y = 221;

					sprite362.drawCentered(ResourceLoader.message1, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite362.drawCentered(ResourceLoader.message2, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite362.drawCentered(ResourceLoader.message3, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					y += 14;

					sprite700.draw(Strings.recoveryInputLabel, 180 + ResourceLoader.boxX - 145, y, 16777215, 0);

					x = 174;

					String text;
					for (text = ResourceIndex.maskedText(-1411990566); sprite700.stringWidth(text) > x; text = text.substring(1)) {
						;
					}

					sprite700.draw(Sprite2.escapeTags(text) + ((client.cycle % 40 < 20) ? TextAttribute.colorTag(16776960, 1768978340) + DownloadManager.pipeSeparator : ""), ResourceLoader.boxX + 180 - 34, y, 16777215, 0);


					y += 15;
					x = ResourceLoader.boxX + 180 - 80;

					y = 321;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.recoverLabel, x, y + 5, 16777215, 0);

					x = 80 + (ResourceLoader.boxX + 180);

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.backLabel, x, y + 5, 16777215, 0);

					sprite427.drawCentered(Strings.linkText, IndexedByteEntry.instanceCount, 356, 268435455, 0);

				} else if (6 == ResourceLoader.screenIndex) {
					y = 201;

					sprite700.drawCentered(ResourceLoader.message1, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message2, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message3, ResourceLoader.boxX + 180, y, 16776960, 0);

					y += 15;

					y = 321;

					ResourceLoader.buttonSprite.draw((ResourceLoader.boxX + 180 - 73), (y - 20));
					sprite700.drawCentered(Strings.backLabel, ResourceLoader.boxX + 180, y + 5, 16777215, 0);

				} else if (ResourceLoader.screenIndex == 7) {
					// Code entry appears only when it is enabled and not locked; otherwise the
					// unavailable notice and its two buttons are drawn.
					if ((AuthSettings.codeEntryEnabled) && (!client.codeEntryLocked)) {
						y = 201;

						sprite700.drawCentered(ResourceLoader.message1, IndexedByteEntry.instanceCount, y, 16776960, 0);

						y += 15;
						sprite700.drawCentered(ResourceLoader.message2, IndexedByteEntry.instanceCount, y, 16776960, 0);

						y += 15;
						sprite700.drawCentered(ResourceLoader.message3, IndexedByteEntry.instanceCount, y, 16776960, 0);

						x = IndexedByteEntry.instanceCount - 150;

						y += 10;

						// Eight 30x40 boxes are placed from instanceCount - 150, 35 pixels apart.
						// After boxes 1 and 3 the step is 50 and a "/" goes in the gap, which
						// gives groups of 2, 2 and 4. Relative to the centre the boxes start at
						// -150, -115, -65, -30, 20, 55, 90 and 125.
						for (int index = 0; index < 8; ++index) {
							ResourceLoader.buttonSprite.drawScaled(x, y, 30, 40);
							int blink = ((ResourceLoader.focusedInput == index) & (client.cycle % 40 < 20)) ? 1 : 0;
							// A null slot draws as an empty string; the cursor follows only in the
							// focused slot.
							sprite700.draw((null == ResourceLoader.inputValues[index] ? "" : ResourceLoader.inputValues[index]) + ((blink != 0) ? TextAttribute.colorTag(16776960, 1768978340) + DownloadManager.pipeSeparator : ""), x + 10, y + 27, 16777215, 0);
							

							if ((index == 1) || (index == 3)) {
								x += 50;
								sprite700.draw(Sprite2.escapeTags("/"), x - 13, y + 27, 16777215, 0);
							} else {
								x += 35;
							}
						}

						x =  IndexedByteEntry.instanceCount - 80;

						y = 321;

						ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
						sprite700.drawCentered("Submit", x, y + 5, 16777215, 0);

						x =  IndexedByteEntry.instanceCount + 80;

						ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
						sprite700.drawCentered(Strings.cancelLabel, x, y + 5, 16777215, 0);

					} else {
						y = 216;

						sprite700.drawCentered(Strings.unavailableLine1, ResourceLoader.boxX + 180, y, 16776960, 0);

						y += 15;
						sprite362.drawCentered(Strings.unavailableLine2, ResourceLoader.boxX + 180, y, 16776960, 0);

						y += 15;
						sprite362.drawCentered(Strings.unavailableLine3, ResourceLoader.boxX + 180, y, 16776960, 0);

						y += 15;

						y = 321;

						ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 80 - 73), (y - 20));
						sprite700.drawCentered(Strings.unavailableLabel, 180 + ResourceLoader.boxX - 80, y + 5, 16777215, 0);

						ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX + 80 - 73), (y - 20));
						sprite700.drawCentered(Strings.backLabel, 180 + ResourceLoader.boxX + 80, y + 5, 16777215, 0);

					}

				} else if (ResourceLoader.screenIndex == 8) {
					y = 216;

					sprite700.drawCentered(Strings.screen8Line1, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite362.drawCentered(Strings.screen8Line2, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite362.drawCentered(Strings.screen8Line3, ResourceLoader.boxX + 180, y, 16776960, 0);

					y += 15;

					y = 321;

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 80 - 73), (y - 20));
					sprite700.drawCentered(Strings.screen8Label, 180 + ResourceLoader.boxX - 80, y + 5, 16777215, 0);

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX + 80 - 73), (y - 20));
					sprite700.drawCentered(Strings.backLabel, 180 + ResourceLoader.boxX + 80, y + 5, 16777215, 0);

				} else if (9 == ResourceLoader.screenIndex) {
					y = 221;

					sprite700.drawCentered(ResourceLoader.message1, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 25;
					sprite700.drawCentered(ResourceLoader.message2, ResourceLoader.boxX + 180, y, 16776960, 0);

					y += 25;
					sprite700.drawCentered(ResourceLoader.message3, ResourceLoader.boxX + 180, y, 16776960, 0);

					y = 311;

					ResourceLoader.buttonSprite.draw((ResourceLoader.boxX + 180 - 73), (y - 20));
					sprite700.drawCentered(Strings.confirmLabel, ResourceLoader.boxX + 180, y + 5, 16777215, 0);

				} else if (ResourceLoader.screenIndex == 10) {
					x = 180 + ResourceLoader.boxX;
					y = 209;

					sprite700.drawCentered(Strings.welcomeTitle, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 20;
					LoginIcons.headerIcon.draw((x - 109), y);

					// With no status message the sprite sits lower, at y + 18. Otherwise it moves
					// up to y + 5, and the message is drawn at y + 53.
					if (ResourceLoader.statusMessage.isEmpty()) {
						GameCanvas.sink.draw(x - 48, y + 18);
					} else {
						GameCanvas.sink.draw(x - 48, y + 5);
						sprite700.drawCentered(ResourceLoader.statusMessage, x, y + 68 - 15, 16776960, 0);
					}

				} else if (ResourceLoader.screenIndex == 12) {
					x = IndexedByteEntry.instanceCount;

					y = 216;
					sprite362.drawCentered(Strings.screen12Line1, x, y, 16777215, 0);

					y += 17;
					sprite362.drawCentered(Strings.screen12Line2, x, y, 16777215, 0);

					y += 17;
					sprite362.drawCentered(Strings.screen12Line3, x, y, 16777215, 0);

					y += 17;
					sprite362.drawCentered(Strings.screen12Line4, x, y, 16777215, 0);

					x = IndexedByteEntry.instanceCount - 80;

					y = 311;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.screen12LeftLabel, x, y + 5, 16777215, 0);

					x = IndexedByteEntry.instanceCount + 80;

					ResourceLoader.buttonSprite.draw((x - 73), (y - 20));
					sprite700.drawCentered(Strings.screen12RightLabel, x, y + 5, 16777215, 0);

				} else if (13 == ResourceLoader.screenIndex) {
					y = 231;

					sprite362.drawCentered(Strings.screen13Line1, ResourceLoader.boxX + 180, y, 16777215, 0);

					y += 20;
					sprite362.drawCentered(Strings.screen13Line2, ResourceLoader.boxX + 180, y, 16777215, 0);

					y = 311;

					ResourceLoader.buttonSprite.draw((ResourceLoader.boxX + 180 - 73), (y - 20));
					sprite700.drawCentered(Strings.backLabel, ResourceLoader.boxX + 180, y + 5, 16777215, 0);

				} else if (14 == ResourceLoader.screenIndex) {
					y = 201;

					String line1 = "";
					String line2 = "";
					String line3 = "";
					// Message types 0, 1 and 2 pick their three lines. Any other type calls
					// resetLoginState and then draws three empty strings.
					switch (ResourceLoader.messageType) {
					case 0:
						line1 = Strings.noticeLine1;
						line2 = Strings.noticeLine2;
						line3 = Strings.noticeLine3;
						break;
					case 1:
						line1 = Strings.warningLine1;
						line2 = Strings.warningLine2;
						line3 = Strings.warningLine3;
						break;
					case 2:
						line1 = Strings.errorLine1;
						line2 = Strings.errorLine2;
						line3 = Strings.errorLine3;
						break;
					default:
						NameComparator.resetLoginState(false, 904059871);
					}

					sprite700.drawCentered(line1, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 20;
					sprite700.drawCentered(line2, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 20;
					sprite700.drawCentered(line3, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y = 276;

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 73), (y - 20));
					// Type 1 gets its own action label; types 0, 2 and any other value share the
					// default one.
					if (1 == ResourceLoader.messageType) {
						sprite700.drawCentered(Strings.alternateActionLabel, 180 + ResourceLoader.boxX, y + 5, 16777215, 0);
					} else {
						sprite700.drawCentered(Strings.actionLabel, 180 + ResourceLoader.boxX, y + 5, 16777215, 0);
					}

					y = 326;

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 73), (y - 20));
					sprite700.drawCentered(Strings.backLabel, 180 + ResourceLoader.boxX, y + 5, 16777215, 0);

				} else if (24 == ResourceLoader.screenIndex) {
					y = 221;
					sprite700.drawCentered(ResourceLoader.message1, 180 + ResourceLoader.boxX, y, 16777215, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message2, ResourceLoader.boxX + 180, y, 16777215, 0);

					y += 15;
					sprite700.drawCentered(ResourceLoader.message3, ResourceLoader.boxX + 180, y, 16777215, 0);

					y += 15;

					y = 301;

					ResourceLoader.buttonSprite.draw((ResourceLoader.boxX + 180 - 73), (y - 20));
					sprite700.drawCentered(Strings.screen24Label, ResourceLoader.boxX + 180, y + 5, 16777215, 0);

				} else if (ResourceLoader.screenIndex == 26) {
					y = 216;

					sprite700.drawCentered(Strings.unavailableLine1, ResourceLoader.boxX + 180, y, 16776960, 0);

					y += 15;
					sprite362.drawCentered(Strings.unavailableLine2, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;
					sprite362.drawCentered(Strings.unavailableLine3, 180 + ResourceLoader.boxX, y, 16776960, 0);

					y += 15;

					y = 321;

					ResourceLoader.buttonSprite.draw((180 + ResourceLoader.boxX - 80 - 73), (y - 20));
					sprite700.drawCentered(Strings.unavailableLabel, 180 + ResourceLoader.boxX - 80, y + 5, 16777215, 0);

					ResourceLoader.buttonSprite.draw((80 + (180 + ResourceLoader.boxX) - 73), (y - 20));
					sprite700.drawCentered(Strings.backLabel, 80 + (180 + ResourceLoader.boxX), y + 5, 16777215, 0);

				}

			}

			// For every state from 10 upward, the current clip is saved and then restored after
			// the flames. Without that, later drawing would stay clipped to the flame area.
			if (client.gameState >= 10) {
				int[] clip = new int[4];
				Draw2D.saveClip(clip);

				Draw2D.setClip(ResourceLoader.paddingX, 0, 765 + ResourceLoader.paddingX, TileType.counter);

				ScriptSlot.flames.draw(ResourceLoader.paddingX - 22, client.cycle, 531628471);
				// The left flame starts 22 pixels left of the centred area, at paddingX - 22. The
				// right one starts at paddingX + 765 + 22 - 128, so it extends 22 pixels past the
				// area's right edge.
				ScriptSlot.flames.draw(22 + (ResourceLoader.paddingX + 765) - 128, client.cycle, 531628471);

				Draw2D.restoreClip(clip);
			}

			// isHidden chooses between two audio sprites: index 1 when it is true, 0 otherwise.
			// The chosen sprite is drawn 40 pixels in from the area's right edge at y = 463.
			ResourceLoader.audioButtons[ClientUi.settings.isHidden(1585419909)?1:0].draw(ResourceLoader.paddingX + 765 - 40, 463);

			// The world button appears only after state 5 and only for the DEFAULT language.
			if ((client.gameState > 5) && (ServerConfig.worldMode == Policy.DEFAULT)) {
				// The button sprite loads lazily. The frame that loads it draws no button, and a
				// null result means the load is tried again on the next frame.
				if (null != ResourceLoader.worldButton) {
					int buttonX = ResourceLoader.paddingX + 5;

					int buttonY = 463;

					int buttonWidth = 100;

					int buttonHeight = 35;

					ResourceLoader.worldButton.draw(buttonX, buttonY);

					// The label is centred in the 100x35 button: x = buttonX + 50, y = 463 + 17 -
					// 2 = 478.
					sprite700.drawCentered(Strings.worldLabel + " " + client.worldId, buttonWidth / 2 + buttonX, buttonY + buttonHeight / 2 - 2, 16777215, 0);

					// The second line sits 12 pixels below the button's middle, at y = 492. Its
					// text depends on whether ConfigParser.widgetDefs is already set.
					if (null != ConfigParser.widgetDefs) {
						sprite427.drawCentered(Strings.worldButtonReadyText, buttonX + buttonWidth / 2, buttonHeight / 2 + buttonY + 12, 16777215, 0);
					} else {
						sprite427.drawCentered(Strings.worldButtonLoadingText, buttonWidth / 2 + buttonX, buttonY + buttonHeight / 2 + 12, 16777215, 0);
					}

				} else {
					ResourceLoader.worldButton = SpriteLoader.loadSprite(ServerConstants.sharedSource, "sl_button", "", 749635841);
				}

			}
		}
	}
}
