package unnamed;

public class MenuBuilder {

	// The open menu's box on the canvas; its rows are 15 pixels high, the top entry (the last) first.
	static int menuX;
	static int menuY;
	static int menuWidth;
	static int menuHeight;

	/**
	 * Drops every menu entry added so far, so the widgets handled next build the menu again.
	 */
	static void rebuild(int dummy) {
		// Only the count is reset; the old entries are overwritten as new ones are added.
		client.menuOptionCount = 0;
		HoverState.widget = null;
	}

	/**
	 * After the entries are built: they are sorted, then a left click carries out the top entry and
	 * a right click opens the menu at the mouse. On an open menu a click on a row carries it out,
	 * and any click closes it; so does the mouse moving well clear of it, sending nothing.
	 */
	static void process(int dummy) {
		if (!client.menuOpen) {
			// Entries are reordered only while the menu is closed, so the rows of an open menu
			// keep their places.
			TileType.sortMinimapEntries(0);
		}
		// Moving more than 10 pixels beyond the box on any side closes the menu with no click.
		if (client.menuOpen && UidCounter.clickType == 0 && (UidCounter.mouseX < MenuBuilder.menuX - 10 || UidCounter.mouseX > MenuBuilder.menuX + MenuBuilder.menuWidth + 10
				|| UidCounter.mouseY < MenuBuilder.menuY - 10 || UidCounter.mouseY > MenuBuilder.menuY + MenuBuilder.menuHeight + 10)) {
			client.menuOpen = false;
			return;
		}
		int x = UidCounter.clickX;
		int y = UidCounter.clickY;
		// A drag in progress, or one just dropped, takes the whole cycle.
		if (MenuBuilder.drag(0)) {
			return;
		}
		if (UidCounter.clickType != 0 && client.menuOptionCount == 0) {
			// A click on nothing ends the item or spell selection.
			WidgetState.clearSelection(0);
		}
		if (UidCounter.clickType == 0 || client.menuOptionCount == 0) {
			return;
		}
		if (client.menuOpen) {
			client.menuOpen = false;
			// Rows start 2 pixels below the top and are 15 high: y = menuY + 32 gives row 2.
			// Truncation would put y just above menuY + 2 in row 0, so the check below excludes
			// it.
			int row = (y - MenuBuilder.menuY - 2) / 15;
			if (x >= MenuBuilder.menuX && x < MenuBuilder.menuX + MenuBuilder.menuWidth && y >= MenuBuilder.menuY + 2 && row < client.menuOptionCount) {
				// Row 0 is the entry added last, so the index counts back from the end.
				MenuActions.carryOut(client.menuOptionCount - 1 - row, 0);
			}
		} else if (UidCounter.clickType == 1 && HoverState.widget != null && HoverState.widget.childXs[client.hoveredSlot] > 0) {
			// A press on an item starts dragging it; its release says what it was (MenuBuilder.drag).
			DragState.draggedObject = HoverState.widget;
			DragState.slot = client.hoveredSlot;
			DragState.x = x;
			DragState.y = y;
		} else if (UidCounter.clickType == 1) {
			// A left click carries out the top entry, the one added last.
			MenuActions.carryOut(client.menuOptionCount - 1, 0);
		} else if (UidCounter.clickType == 2) {
			int width = 0;
			for (int i = 0; i < client.menuOptionCount; ++i) {
				width = Math.max(width, HeaderSpriteHolder.headerSprite.stringWidth(MenuBuilder.rowText(i, 0)));
			}
			// The width is the widest row plus 4 pixels on each side; the height is 15 per row
			// plus 2 above and 2 below.
			MenuBuilder.menuWidth = width + 8;
			MenuBuilder.menuHeight = client.menuOptionCount * 15 + 4;
			// The menu is centred on the click across, with its top at the click, and kept inside
			// the canvas both ways.
			MenuBuilder.menuX = Math.max(0, Math.min(x - MenuBuilder.menuWidth / 2, GameApplet.width - MenuBuilder.menuWidth));
			MenuBuilder.menuY = Math.max(0, Math.min(y, TileType.counter - MenuBuilder.menuHeight));
			client.menuOpen = true;
		}
	}

	/**
	 * While an item is dragged (DragState.draggedObject, whose pointer events Precedence holds
	 * back from the other components) nothing else takes the mouse; once the button is let go, the
	 * grid is handled again and on the next cycle the drop is resolved by the slot under the mouse:
	 * another slot of the same grid swaps the two items (ScriptState.swapItems) and tells the
	 * server (client kind 75: the grid, the two slots), the same slot is a plain click on it.
	 * Returns whether the mouse went to the drag.
	 */
	static boolean drag(int dummy) {
		ScriptState grid = DragState.dropped;
		if (grid != null) {
			DragState.dropped = null;
			// Dropped on another slot of the same grid: the items are swapped locally first, then
			// the server is told.
			if (HoverState.widget == grid && client.hoveredSlot != DragState.slot) {
				grid.swapItems(DragState.slot, client.hoveredSlot, 0);
				Packet packet = Renderable.newPacket(ItemSlotType.slot75, client.packetWriter.cipher, 0);
				packet.buffer.writeInt(grid.layerBase, 0);
				packet.buffer.writeShort(DragState.slot, (byte) 0);
				packet.buffer.writeShort(client.hoveredSlot, (byte) 0);
				client.packetWriter.send(packet, (byte) 0);
			} else if (HoverState.widget == grid && client.menuOptionCount > 0) {
				MenuActions.carryOut(client.menuOptionCount - 1, 0);
			}
			return true;
		}
		if (DragState.draggedObject == null) {
			return false;
		}
		// On release, the drop is resolved on the next cycle, not this one.
		if (UidCounter.mouseButton == 0) {
			DragState.dropped = DragState.draggedObject;
			DragState.draggedObject = null;
		}
		return true;
	}

	/** The open menu in the bold font, the row under the mouse in yellow. */
	static void draw(int dummy) {
		Draw2D.setClipAuto();
		Draw2D.fillRect(MenuBuilder.menuX, MenuBuilder.menuY, MenuBuilder.menuWidth, MenuBuilder.menuHeight, 0x5d5447);
		Draw2D.drawRect(MenuBuilder.menuX, MenuBuilder.menuY, MenuBuilder.menuWidth, MenuBuilder.menuHeight, 0);
		for (int row = 0; row < client.menuOptionCount; ++row) {
			int top = MenuBuilder.menuY + 2 + row * 15;
			boolean hover = UidCounter.mouseX >= MenuBuilder.menuX && UidCounter.mouseX < MenuBuilder.menuX + MenuBuilder.menuWidth && UidCounter.mouseY >= top && UidCounter.mouseY < top + 15;
			// top + 12 is the text baseline inside the 15-pixel row.
			HeaderSpriteHolder.headerSprite.draw(MenuBuilder.rowText(client.menuOptionCount - 1 - row, 0), MenuBuilder.menuX + 4, top + 12, hover ? 0xffff00 : 0xffffff, 0);
		}
	}

	/** An entry's action, then its target when it has one. */
	static String rowText(int index, int dummy) {
		String target = client.entryTargets[index];
		// A null or empty target adds no trailing space.
		return target == null || target.isEmpty() ? client.entryActions[index] : client.entryActions[index] + " " + target;
	}
}
