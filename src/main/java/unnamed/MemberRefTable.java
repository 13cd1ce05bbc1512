/*
 * Applies client settings and holds small static helpers: mapping an id to a ValueKind with a
 * DEFAULT fallback, setting the current screen index, and building a cache group loader.
 * applySetting takes the setting's type from AsyncLoader.loadModel(index) and its value from
 * IntTables.indices[index], then by type sets brightness, volume levels or client fields.
 * Instances carry Field and Method arrays with per-member types, argument bytes, results and int
 * values, which the static methods here do not use.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemberRefTable extends Node {

	int[] memberTypes;

	int count;

	int id;

	int[] results;

	Field[] fields;

	Method[] methods;

	byte[][][] arguments;

	int[] intValues;

	static int sharedValue;

	static ValueKind lookupEnum(int id, byte dummy) {
		// Cache.findById searches the nine constants for id; a null result becomes DEFAULT, so
		// this method never returns null.
		ValueKind kind = (ValueKind) Cache.findById(new ValueKind[]{ValueKind.FIRST,
				ValueKind.SECOND, ValueKind.THIRD, ValueKind.FOURTH, ValueKind.FIFTH, ValueKind.SIXTH, ValueKind.SEVENTH, ValueKind.EIGHTH,
				ValueKind.DEFAULT},
			id, 1674884556);
		if (null == kind) {
			kind = ValueKind.DEFAULT;
		}

		return kind;
	}

	static void setCurrentMode(int gameMode, int dummy) {
		if (ResourceLoader.screenIndex == gameMode) {
			return;
		}

		ResourceLoader.screenIndex = gameMode;
	}

	MemberRefTable() {
	}

	static final void applySetting(int index, byte dummy) {
		// Spot animations and each MapTileSetter in sources that has a stream are refreshed first,
		// whatever the setting's type; a type of 0 stops right after that.
		Priority.updateSpotAnims(394689281);

		for (MapTileSetter mapElement = (MapTileSetter) MapTileSetter.sources.takeFirst(); null != mapElement; mapElement = (MapTileSetter) MapTileSetter.sources.nextNode()) {
			if (null != mapElement.stream) {
				mapElement.refresh(1406631425);
			}
		}

		int type = AsyncLoader.loadModel(index, -1100520525).type;
		if (type == 0) {
			return;
		}

		// The value is read with the same index as the definition; each type below checks it
		// against its own fixed values, and a value matching none leaves that setting unchanged.
		int value = IntTables.indices[index];
		// Values 1 to 3 set brightness, texture zoom and gamma together to 0.9, 0.8 or 0.7 and
		// clear ItemDefinition3.spriteCache; value 4 only calls Mob.applyVolume(0.6); value 0 does
		// nothing.
		if (type == 1) {
			if (value == 1) {
				ProjectionMath.setBrightness(0.9D);
				((ModelCache) Rasterizer.textureProvider).setZoom(0.9D);
				ItemDefinition3.spriteCache.clear();
				ClientUi.settings.setGamma(0.9D);
			}

			if (value == 2) {
				ProjectionMath.setBrightness(0.8D);
				((ModelCache) Rasterizer.textureProvider).setZoom(0.8D);
				ItemDefinition3.spriteCache.clear();
				ClientUi.settings.setGamma(0.8D);
			}

			if (value == 3) {
				ProjectionMath.setBrightness(0.7D);
				((ModelCache) Rasterizer.textureProvider).setZoom(0.7D);
				ItemDefinition3.spriteCache.clear();
				ClientUi.settings.setGamma(0.7D);
			}

			if (value == 4) {
				Mob.applyVolume(0.6D);
			}
		}

		// Values 0 to 4 map to Player.setVolume levels 255, 192, 128, 64 and 0.
		if (type == 3) {
			if (value == 0) {
				Player.setVolume(255, -871927405);
			}

			if (value == 1) {
				Player.setVolume(192, 1782678419);
			}

			if (value == 2) {
				Player.setVolume(128, 570125481);
			}

			if (value == 3) {
				Player.setVolume(64, -665720498);
			}

			if (value == 4) {
				Player.setVolume(0, -960777164);
			}
		}

		// Values 0 to 4 map to levels 127, 96, 64, 32 and 0, the same scale the music setting of
		// type 10 uses.
		if (type == 4) {
			if (value == 0) {
				TimerConfig.setVolume(127, -175438217);
			}

			if (value == 1) {
				TimerConfig.setVolume(96, -175438217);
			}

			if (value == 2) {
				TimerConfig.setVolume(64, -175438217);
			}

			if (value == 3) {
				TimerConfig.setVolume(32, -175438217);
			}

			if (value == 4) {
				TimerConfig.setVolume(0, -175438217);
			}
		}

		if (type == 5) {
			// Only value 1 enables it; any other value, 2 included, disables it.
			client.setting5Enabled = value == 1;
		}

		if (type == 6) {
			client.setting6Value = value;
		}

		if (type == 9) {
			client.setting9Value = value;
		}

		if (type == 10) {
			if (value == 0) {
				Player.setMusicVolume(127, -1446356611);
			}

			if (value == 1) {
				Player.setMusicVolume(96, -1446356611);
			}

			if (value == 2) {
				Player.setMusicVolume(64, -1446356611);
			}

			if (value == 3) {
				Player.setMusicVolume(32, -1446356611);
			}

			if (value == 4) {
				Player.setMusicVolume(0, -1446356611);
			}
		}

		if (type == 17) {
			// Keeps the low 16 bits, so 0x12345 is stored as 0x2345.
			client.setting17Value = value & '\uffff';
		}

		if (type == 18) {
			// An unknown id falls back to ZERO.
			client.setting18Option = (BrowserLauncher) Cache.findById(Loc.values((byte) 1),
				value, 1875228437);
			if (null == client.setting18Option) {
				client.setting18Option = BrowserLauncher.ZERO;
			}
		}

		if (type == 19) {
			// -1 is kept as is; any other value keeps its low 11 bits, so 2049 becomes 1 and -2
			// becomes 2046.
			if (value == -1) {
				client.setting19Value = -1;
			} else {
				client.setting19Value = value & 2047;
			}
		}

		if (type == 22) {
			// Same lookup and fallback as type 18, stored in setting22Option.
			client.setting22Option = (BrowserLauncher) Cache.findById(Loc.values((byte) 1),
				value, 1635223905);
			if (null == client.setting22Option) {
				client.setting22Option = BrowserLauncher.ZERO;
			}
		}

	}

	static CacheGroupLoader createRequest(int groupId, boolean grabAsync, boolean groupMember, boolean highLoadPrio, boolean fileMember, int dummy) {
		CacheSource source = null;

		// Without ResourceSet.primary the loader gets a null source.
		if (ResourceSet.primary != null) {
			// groupId must be a valid index into ResourceSlots.entries; the loader always uses
			// CacheFiles.masterIndex whichever branch is taken.
			source = new CacheSource(groupId, ResourceSet.primary, ResourceSlots.entries[groupId], 1000000);
		}

		return new CacheGroupLoader(source, CacheFiles.masterIndex, groupId, grabAsync, groupMember, highLoadPrio, fileMember);
	}
}
