/*
 * A ground-item stack node that keeps an item id, a model variant and five option flags, plus the
 * cached ItemDefinition3 loader that supplies names, actions and models. getSpriteDef decodes from
 * config group 10 and resolves three template/id pairs by recursive loads. When members content is
 * off, it strips members-only items. nextSpawn steps a shared cursor over ConfigParser.widgetDefs.
 */
package unnamed;

public final class ObjectSpawn extends Renderable {

    int flags = 31;
    int variant;
    int id;

    public static ItemDefinition3 getSpriteDef(int id, byte extra) {
        ItemDefinition3 cached = (ItemDefinition3) ItemDefinition3.cache.get(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = MenuArchives.configArchive.getFileDataAt(10, id, (byte) 1);
        ItemDefinition3 def = new ItemDefinition3();
        def.id = id;
        if (null != data) {
            def.decode(new PacketBuffer(data), -27011015);
        }
        def.postDecode(1800609345);
        if (def.noteTemplate != -1) {
            // Each template pair loads two more definitions through this same method, and those
            // are cached too.
            def.applyVariant(getSpriteDef(def.noteTemplate, (byte) 23), getSpriteDef(def.noteId, (byte) 89), 1968405149);
        }
        if (def.placeholderTemplate != -1) {
            def.applySecondVariant(getSpriteDef(def.placeholderTemplate, (byte) 4), getSpriteDef(def.placeholderId, (byte) 99), (byte) -54);
        }
        if (def.extraTemplate != -1) {
            def.applyThirdVariant(getSpriteDef(def.extraTemplate, (byte) 20), getSpriteDef(def.extraId, (byte) 77), 548513949);
        }
        // Members-only items are hidden: the name is replaced, ground actions are cleared, and
        // inventory actions are cleared except at index 4. Params whose definition is not visible
        // are removed, and params becomes null when none remain.
        if (!ItemDefinition3.membersEnabled && def.membersOnly) {
            def.name = Strings.hidden;
            def.tradeable = false;
            for (int idx = 0; idx < def.actions.length; ++idx) {
                def.actions[idx] = null;
            }
            for (int idx = 0; idx < def.inventoryActions.length; ++idx) {
                if (idx != 4) {
                    def.inventoryActions[idx] = null;
                }
            }
            def.defaultActionIndex = -2;
            def.team = 0;
            if (def.params != null) {
                int keep = 0;
                for (Node node = def.params.first(); node != null; node = def.params.next()) {
                    if (!SortEntry.loadDefinition((int) node.key, (byte) -111).visible) {
                        node.unlink();
                    } else {
                        keep = 1;
                    }
                }
                if (keep == 0) {
                    def.params = null;
                }
            }
        }
        ItemDefinition3.cache.put(def, id);
        return def;
    }

    ObjectSpawn() {
    }

    boolean isFlagSet(int slot, int extra) {
        if (slot >= 0 && slot <= 4) {
            // The default of 31 sets bits 0 to 4, enabling all five options; a slot outside 0..4
            // reports true.
            return 0 != (flags & 1 << slot);
        }
        return true;
    }

    @Override
    protected final Model getModel(int extra) {
        return getSpriteDef(id, (byte) 108).getModel(variant, (byte) 48);
    }

    static ErrorReporter nextSpawn(int extra) {
        if (ErrorReporter.cursor < ErrorReporter.count) {
            // The pre-increment returns the entry at the old cursor and advances it; null once
            // cursor reaches count.
            return ConfigParser.widgetDefs[++ErrorReporter.cursor - 1];
        }
        return null;
    }

    void setFlags(int value, int extra) {
        this.flags = value;
    }

}
