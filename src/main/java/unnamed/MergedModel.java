/*
 * Builds model data by decoding one archive file or by concatenating several decoded parts, then
 * edits it in place and lights it into a Model. load picks one of two layouts from the file's last
 * two bytes. Each decoder reads counts and flags from a footer, adds up section lengths to find
 * where each section starts, and hands those offsets to readVertices and readFaces. light clones
 * only the vertex coordinates; the face, priority, alpha, texture and mapping arrays go into the
 * Model as the same arrays, so later recolor or retexture calls on this object can reach it.
 */
package unnamed;

/**
 * Raw, unlit model data from the models archive: vertices, faces with HSL colours, render types,
 * priorities, alphas, labels and textures. light() turns it into a drawable Model.
 */
public class MergedModel {

	int vertexCount;
	int[] vertexX;
	int[] vertexY;
	int[] vertexZ;
	int faceCount;
	int[] faceA;
	int[] faceB;
	int[] faceC;
	// 0 smooth, 1 flat, 2 and up hidden
	byte[] renderTypes;
	byte[] priorities;
	byte priority;
	byte[] alphas;
	int[] faceLabels;
	int[] vertexLabels;
	short[] colors;
	short[] textures;
	byte[] textureCoords;
	int texturedCount;
	int[] textureP;
	int[] textureM;
	int[] textureN;

	MergedModel() {
	}

	/**
	 * Concatenates the non-null parts among the first count entries. The first pass sums the
	 * counts and decides which optional arrays to create: one is made when any part has it. Parts
	 * lacking that array leave 0 in the merged copy, except textures and mapping indices, which
	 * get -1.
	 */
	MergedModel(MergedModel[] parts, int count) {
		boolean types = false;
		boolean mixed = false;
		boolean alpha = false;
		boolean labels = false;
		boolean textured = false;
		// -1 means no part's priority has been taken yet. For example, parts with single
		// priorities 10 and 10 keep priority 10 and no per-face array; 10 and 11, or any part with
		// per-face priorities, get one.
		this.priority = -1;
		for (int i = 0; i < count; ++i) {
			MergedModel part = parts[i];
			if (part != null) {
				this.vertexCount += part.vertexCount;
				this.faceCount += part.faceCount;
				this.texturedCount += part.texturedCount;
				types |= part.renderTypes != null;
				alpha |= part.alphas != null;
				labels |= part.faceLabels != null;
				textured |= part.textures != null;
				if (part.priorities != null) {
					mixed = true;
				} else if (this.priority == -1) {
					this.priority = part.priority;
				} else if (this.priority != part.priority) {
					mixed = true;
				}
			}
		}
		this.vertexX = new int[this.vertexCount];
		this.vertexY = new int[this.vertexCount];
		this.vertexZ = new int[this.vertexCount];
		this.vertexLabels = new int[this.vertexCount];
		this.faceA = new int[this.faceCount];
		this.faceB = new int[this.faceCount];
		this.faceC = new int[this.faceCount];
		this.colors = new short[this.faceCount];
		this.renderTypes = types ? new byte[this.faceCount] : null;
		this.priorities = mixed ? new byte[this.faceCount] : null;
		this.alphas = alpha ? new byte[this.faceCount] : null;
		this.faceLabels = labels ? new int[this.faceCount] : null;
		this.textures = textured ? new short[this.faceCount] : null;
		this.textureCoords = textured ? new byte[this.faceCount] : null;
		this.textureP = new int[this.texturedCount];
		this.textureM = new int[this.texturedCount];
		this.textureN = new int[this.texturedCount];
		int vertices = 0;
		int faces = 0;
		int mappings = 0;
		// vertices and mappings count what earlier parts added, and they advance only in the loops
		// after the face loop. A face 0,1,2 of a part that follows a 100-vertex part therefore
		// becomes 100,101,102.
		for (int i = 0; i < count; ++i) {
			MergedModel part = parts[i];
			if (part == null) {
				continue;
			}
			for (int f = 0; f < part.faceCount; ++f, ++faces) {
				this.faceA[faces] = part.faceA[f] + vertices;
				this.faceB[faces] = part.faceB[f] + vertices;
				this.faceC[faces] = part.faceC[f] + vertices;
				this.colors[faces] = part.colors[f];
				if (types && part.renderTypes != null) {
					this.renderTypes[faces] = part.renderTypes[f];
				}
				if (mixed) {
					this.priorities[faces] = part.priorities != null ? part.priorities[f] : part.priority;
				}
				if (alpha && part.alphas != null) {
					this.alphas[faces] = part.alphas[f];
				}
				if (labels && part.faceLabels != null) {
					this.faceLabels[faces] = part.faceLabels[f];
				}
				if (textured) {
					this.textures[faces] = part.textures != null ? part.textures[f] : -1;
					// A part's mapping index is shifted past the mappings of earlier parts and
					// narrowed to a byte; -1 stays -1, meaning no mapping.
					this.textureCoords[faces] = part.textureCoords != null && part.textureCoords[f] != -1 ? (byte) (part.textureCoords[f] + mappings) : -1;
				}
			}
			for (int t = 0; t < part.texturedCount; ++t, ++mappings) {
				// Mapping corners are vertex indices, so they get the same vertex offset as the
				// faces.
				this.textureP[mappings] = part.textureP[t] + vertices;
				this.textureM[mappings] = part.textureM[t] + vertices;
				this.textureN[mappings] = part.textureN[t] + vertices;
			}
			for (int v = 0; v < part.vertexCount; ++v, ++vertices) {
				this.vertexX[vertices] = part.vertexX[v];
				this.vertexY[vertices] = part.vertexY[v];
				this.vertexZ[vertices] = part.vertexZ[v];
				this.vertexLabels[vertices] = part.vertexLabels != null ? part.vertexLabels[v] : 0;
			}
		}
	}

	static MergedModel load(CacheArchive archive, int id, int unused) {
		// A null result means the archive holds no data for id.
		byte[] data = archive.getFileDataAt(id, 0, (byte) 1);
		if (data == null) {
			return null;
		}
		MergedModel model = new MergedModel();
		// Both last bytes -1 marks the newer layout.
		if (data[data.length - 1] == -1 && data[data.length - 2] == -1) {
			model.decodeNew(data);
		} else {
			model.decodeOld(data);
		}
		return model;
	}

	/**
	 * Each section gets its own reader over the whole array, so the decoders can read several
	 * sections side by side.
	 */
	static PacketBuffer at(byte[] data, int position) {
		PacketBuffer buffer = new PacketBuffer(data);
		buffer.position = position;
		return buffer;
	}

	/**
	 * Creates only the arrays every model has; the decoders create the optional ones once they
	 * know which flags are set.
	 */
	void allocate(int vertices, int faces, int mappings) {
		this.vertexCount = vertices;
		this.faceCount = faces;
		this.texturedCount = mappings;
		this.vertexX = new int[vertices];
		this.vertexY = new int[vertices];
		this.vertexZ = new int[vertices];
		this.faceA = new int[faces];
		this.faceB = new int[faces];
		this.faceC = new int[faces];
		this.colors = new short[faces];
		this.textureP = new int[mappings];
		this.textureM = new int[mappings];
		this.textureN = new int[mappings];
	}

	// Format with an 18-byte footer; texture faces are marked in the render type byte.
	void decodeOld(byte[] data) {
		// The footer's 18 bytes are read in this order, and the sections start at byte 0. For
		// example, 10 vertices, 20 faces and priority 255 put flags at 0, compression at 10,
		// priorities at 30 and the next section at 50.
		PacketBuffer footer = at(data, data.length - 18);
		int vertices = footer.readUnsignedShort(0);
		int faces = footer.readUnsignedShort(0);
		int mappings = footer.readUnsignedByte(0);
		boolean types = footer.readUnsignedByte(0) == 1;
		int priority = footer.readUnsignedByte(0);
		boolean alpha = footer.readUnsignedByte(0) == 1;
		boolean faceLabels = footer.readUnsignedByte(0) == 1;
		boolean vertexLabels = footer.readUnsignedByte(0) == 1;
		int lengthX = footer.readUnsignedShort(0);
		int lengthY = footer.readUnsignedShort(0);
		// The z length goes unread: z data starts right after y, and nothing follows it.
		footer.readUnsignedShort(0);
		int indexLength = footer.readUnsignedShort(0);
		this.allocate(vertices, faces, mappings);
		int position = 0;
		int flagsAt = position;
		position += vertices;
		int compressionAt = position;
		position += faces;
		int prioritiesAt = position;
		// 255 means one priority byte per face; any other value is the single priority of every
		// face.
		if (priority == 255) {
			position += faces;
		}
		int faceLabelsAt = position;
		if (faceLabels) {
			position += faces;
		}
		int typesAt = position;
		if (types) {
			position += faces;
		}
		int vertexLabelsAt = position;
		if (vertexLabels) {
			position += vertices;
		}
		int alphasAt = position;
		if (alpha) {
			position += faces;
		}
		int indicesAt = position;
		position += indexLength;
		int coloursAt = position;
		position += faces * 2;
		int mappingsAt = position;
		position += mappings * 6;
		int xAt = position;
		position += lengthX;
		int yAt = position;
		position += lengthY;
		// The z section begins where position now stands, after the y section.
		this.readVertices(data, flagsAt, xAt, yAt, position, vertexLabels ? vertexLabelsAt : -1);
		this.readFaces(data, compressionAt, indicesAt, faceLabels ? faceLabelsAt : -1, alpha ? alphasAt : -1, priority, prioritiesAt);
		PacketBuffer colours = at(data, coloursAt);
		PacketBuffer typeData = at(data, typesAt);
		if (types) {
			this.renderTypes = new byte[faces];
		}
		for (int f = 0; f < faces; ++f) {
			this.colors[f] = (short) colours.readUnsignedShort(0);
			if (types) {
				int type = typeData.readUnsignedByte(0);
				// Only bit 0 stays as the render type. Bit 1 marks a textured face whose colour
				// value is its texture id, and the bits from 2 up are its mapping index. For
				// example, type 6 gives a smooth face, textured, with mapping 1.
				this.renderTypes[f] = (byte) (type & 1);
				if ((type & 2) != 0) {
					// The texture arrays are created at the first textured face and filled with
					// -1, so faces that are not textured read as untextured.
					if (this.textures == null) {
						this.textures = new short[faces];
						this.textureCoords = new byte[faces];
						java.util.Arrays.fill(this.textures, (short) -1);
						java.util.Arrays.fill(this.textureCoords, (byte) -1);
					}
					this.textures[f] = this.colors[f];
					this.textureCoords[f] = (byte) (type >> 2);
				}
			}
		}
		PacketBuffer mapping = at(data, mappingsAt);
		// Each mapping is three vertex indices, six bytes in all.
		for (int t = 0; t < mappings; ++t) {
			this.textureP[t] = mapping.readUnsignedShort(0);
			this.textureM[t] = mapping.readUnsignedShort(0);
			this.textureN[t] = mapping.readUnsignedShort(0);
		}
	}

	// Format ending in -1, -1 with a 23-byte footer and separate texture ids.
	void decodeNew(byte[] data) {
		// The footer takes the last 23 bytes, after the two -1 marker bytes' checks in load.
		PacketBuffer footer = at(data, data.length - 23);
		int vertices = footer.readUnsignedShort(0);
		int faces = footer.readUnsignedShort(0);
		int mappings = footer.readUnsignedByte(0);
		// Only bit 0 of this footer byte sets the render types.
		boolean types = (footer.readUnsignedByte(0) & 1) == 1;
		int priority = footer.readUnsignedByte(0);
		boolean alpha = footer.readUnsignedByte(0) == 1;
		boolean faceLabels = footer.readUnsignedByte(0) == 1;
		boolean textured = footer.readUnsignedByte(0) == 1;
		boolean vertexLabels = footer.readUnsignedByte(0) == 1;
		int lengthX = footer.readUnsignedShort(0);
		int lengthY = footer.readUnsignedShort(0);
		int lengthZ = footer.readUnsignedShort(0);
		int indexLength = footer.readUnsignedShort(0);
		int coordLength = footer.readUnsignedShort(0);
		this.allocate(vertices, faces, mappings);
		// mapping kinds: 0 plain, 1 to 3 carry extra scale, rotation, direction and translation data
		int plain = 0;
		int complex = 0;
		int cube = 0;
		byte[] kinds = new byte[mappings];
		// The file opens with one kind byte per mapping. Plain mappings read their triples from
		// one section and kinds 1 to 3 from the one after it.
		for (int t = 0; t < mappings; ++t) {
			kinds[t] = data[t];
			if (kinds[t] == 0) {
				++plain;
			} else if (kinds[t] >= 1 && kinds[t] <= 3) {
				++complex;
			}
			if (kinds[t] == 2) {
				++cube;
			}
		}
		// The sections follow the kind bytes. Unlike the older layout, render types come before
		// compression.
		int position = mappings;
		int flagsAt = position;
		position += vertices;
		int typesAt = position;
		if (types) {
			position += faces;
		}
		int compressionAt = position;
		position += faces;
		int prioritiesAt = position;
		if (priority == 255) {
			position += faces;
		}
		int faceLabelsAt = position;
		if (faceLabels) {
			position += faces;
		}
		int vertexLabelsAt = position;
		if (vertexLabels) {
			position += vertices;
		}
		int alphasAt = position;
		if (alpha) {
			position += faces;
		}
		int indicesAt = position;
		position += indexLength;
		int texturesAt = position;
		if (textured) {
			position += faces * 2;
		}
		int coordsAt = position;
		position += coordLength;
		int coloursAt = position;
		position += faces * 2;
		int xAt = position;
		position += lengthX;
		int yAt = position;
		position += lengthY;
		int zAt = position;
		position += lengthZ;
		int plainAt = position;
		position += plain * 6;
		// Only the complex section's start is needed, because only the first vertex triple of each
		// complex mapping is read here.
		int complexAt = position;
		this.readVertices(data, flagsAt, xAt, yAt, zAt, vertexLabels ? vertexLabelsAt : -1);
		this.readFaces(data, compressionAt, indicesAt, faceLabels ? faceLabelsAt : -1, alpha ? alphasAt : -1, priority, prioritiesAt);
		PacketBuffer colours = at(data, coloursAt);
		PacketBuffer typeData = at(data, typesAt);
		PacketBuffer textureData = at(data, texturesAt);
		PacketBuffer coordData = at(data, coordsAt);
		if (types) {
			this.renderTypes = new byte[faces];
		}
		if (textured) {
			this.textures = new short[faces];
			this.textureCoords = new byte[faces];
		}
		for (int f = 0; f < faces; ++f) {
			this.colors[f] = (short) colours.readUnsignedShort(0);
			if (types) {
				this.renderTypes[f] = typeData.readByte(0);
			}
			if (textured) {
				// Texture ids are stored plus one, so a stored 0 becomes -1, meaning no texture.
				this.textures[f] = (short) (textureData.readUnsignedShort(0) - 1);
				// A mapping byte, also stored plus one, is read only for textured faces when the
				// model has mappings. Other faces consume none.
				this.textureCoords[f] = this.textures[f] != -1 && mappings > 0 ? (byte) (coordData.readUnsignedByte(0) - 1) : -1;
			}
		}
		PacketBuffer plainData = at(data, plainAt);
		PacketBuffer complexData = at(data, complexAt);
		for (int t = 0; t < mappings; ++t) {
			// Each reader moves forward on its own, so plain and complex mappings may be
			// interleaved in any order.
			PacketBuffer mapping = kinds[t] == 0 ? plainData : complexData;
			this.textureP[t] = mapping.readUnsignedShort(0);
			this.textureM[t] = mapping.readUnsignedShort(0);
			this.textureN[t] = mapping.readUnsignedShort(0);
		}
	}

	// Vertex coordinates are deltas, present where the flag byte has bit 0 (x), 1 (y) or 2 (z).
	void readVertices(byte[] data, int flagsAt, int xAt, int yAt, int zAt, int labelsAt) {
		// Each coordinate is a running sum of deltas. For example, flags 1, 0, 3 with x deltas 5
		// and -2 and a y delta of 4 give vertices (5,0), (5,0), (3,4).
		PacketBuffer flags = at(data, flagsAt);
		PacketBuffer xs = at(data, xAt);
		PacketBuffer ys = at(data, yAt);
		PacketBuffer zs = at(data, zAt);
		// A labelsAt of -1 means no labels; the reader is still built at position 0 but is never
		// read.
		PacketBuffer labels = at(data, Math.max(labelsAt, 0));
		if (labelsAt >= 0) {
			this.vertexLabels = new int[this.vertexCount];
		}
		int x = 0;
		int y = 0;
		int z = 0;
		for (int v = 0; v < this.vertexCount; ++v) {
			int flag = flags.readUnsignedByte(0);
			x += (flag & 1) != 0 ? xs.readSmartOffset64(0) : 0;
			y += (flag & 2) != 0 ? ys.readSmartOffset64(0) : 0;
			z += (flag & 4) != 0 ? zs.readSmartOffset64(0) : 0;
			this.vertexX[v] = x;
			this.vertexY[v] = y;
			this.vertexZ[v] = z;
			if (labelsAt >= 0) {
				this.vertexLabels[v] = labels.readUnsignedByte(0);
			}
		}
	}

	// Compression 1 reads three indices, 2 and 3 reuse an edge of the last face, 4 swaps a and b.
	void readFaces(byte[] data, int compressionAt, int indicesAt, int labelsAt, int alphasAt, int priority, int prioritiesAt) {
		PacketBuffer compression = at(data, compressionAt);
		PacketBuffer indices = at(data, indicesAt);
		PacketBuffer labels = at(data, Math.max(labelsAt, 0));
		PacketBuffer alphas = at(data, Math.max(alphasAt, 0));
		PacketBuffer priorities = at(data, prioritiesAt);
		if (labelsAt >= 0) {
			this.faceLabels = new int[this.faceCount];
		}
		if (alphasAt >= 0) {
			this.alphas = new byte[this.faceCount];
		}
		if (priority == 255) {
			this.priorities = new byte[this.faceCount];
		} else {
			this.priority = (byte) priority;
		}
		// a, b, c and last carry over from face to face, and each index is a delta added to the
		// last index read. For example, kind 1 with deltas 0, 1, 1 gives face 0,1,2; kind 2 with
		// delta 1 then gives 0,2,3. Any other kind repeats the previous face without reading an
		// index.
		int a = 0;
		int b = 0;
		int c = 0;
		int last = 0;
		for (int f = 0; f < this.faceCount; ++f) {
			int kind = compression.readUnsignedByte(0);
			if (kind == 1) {
				a = last = indices.readSmartOffset64(0) + last;
				b = last = indices.readSmartOffset64(0) + last;
				c = last = indices.readSmartOffset64(0) + last;
			} else if (kind == 2) {
				b = c;
				c = last = indices.readSmartOffset64(0) + last;
			} else if (kind == 3) {
				a = c;
				c = last = indices.readSmartOffset64(0) + last;
			} else if (kind == 4) {
				int swap = a;
				a = b;
				b = swap;
				c = last = indices.readSmartOffset64(0) + last;
			}
			this.faceA[f] = a;
			this.faceB[f] = b;
			this.faceC[f] = c;
			if (labelsAt >= 0) {
				this.faceLabels[f] = labels.readUnsignedByte(0);
			}
			if (alphasAt >= 0) {
				this.alphas[f] = alphas.readByte(0);
			}
			if (priority == 255) {
				this.priorities[f] = priorities.readByte(0);
			}
		}
	}

	void recolor(short from, short to) {
		// Every face whose colour equals from is changed, not just the first.
		for (int f = 0; f < this.faceCount; ++f) {
			if (this.colors[f] == from) {
				this.colors[f] = to;
			}
		}
	}

	void retexture(short from, short to) {
		// A model without textures is left unchanged.
		if (this.textures != null) {
			for (int f = 0; f < this.faceCount; ++f) {
				if (this.textures[f] == from) {
					this.textures[f] = to;
				}
			}
		}
	}

	// 128 keeps the size.
	void scale(int scaleX, int scaleY, int scaleZ) {
		// Integer division truncates toward zero: x 10 at scale 64 becomes 5, and at 256 becomes
		// 20.
		for (int v = 0; v < this.vertexCount; ++v) {
			this.vertexX[v] = this.vertexX[v] * scaleX / 128;
			this.vertexY[v] = this.vertexY[v] * scaleY / 128;
			this.vertexZ[v] = this.vertexZ[v] * scaleZ / 128;
		}
	}

	void translate(int dx, int dy, int dz) {
		// Vertices only; the mapping corners are indices and need no change.
		for (int v = 0; v < this.vertexCount; ++v) {
			this.vertexX[v] += dx;
			this.vertexY[v] += dy;
			this.vertexZ[v] += dz;
		}
	}

	/**
	 * Lights the faces from the direction (x, y, z): smooth faces per corner from the averaged
	 * vertex normals, flat faces from the face normal. Textured faces keep a lightness only.
	 */
	Model light(int ambient, int contrast, int x, int y, int z) {
		// The shift applies to the product, since * binds tighter than >>. For example, direction
		// (-30,-50,-30) has length 65, and contrast 768 gives 768*65>>8 = 195.
		int strength = contrast * (int) Math.sqrt((double) (x * x + y * y + z * z)) >> 8;
		int[] normalX = new int[this.vertexCount];
		int[] normalY = new int[this.vertexCount];
		int[] normalZ = new int[this.vertexCount];
		int[] normals = new int[this.vertexCount];
		int[] faceLight = new int[this.faceCount];
		for (int f = 0; f < this.faceCount; ++f) {
			int a = this.faceA[f];
			int b = this.faceB[f];
			int c = this.faceC[f];
			int ux = this.vertexX[b] - this.vertexX[a];
			int uy = this.vertexY[b] - this.vertexY[a];
			int uz = this.vertexZ[b] - this.vertexZ[a];
			int vx = this.vertexX[c] - this.vertexX[a];
			int vy = this.vertexY[c] - this.vertexY[a];
			int vz = this.vertexZ[c] - this.vertexZ[a];
			int nx = uy * vz - vy * uz;
			int ny = uz * vx - vz * ux;
			int nz = ux * vy - vx * uy;
			// The cross product is halved until each part lies within ±8192, so the sum of squares
			// below stays within int range; the direction is kept roughly.
			while (nx > 8192 || ny > 8192 || nz > 8192 || nx < -8192 || ny < -8192 || nz < -8192) {
				nx >>= 1;
				ny >>= 1;
				nz >>= 1;
			}
			int length = (int) Math.sqrt((double) (nx * nx + ny * ny + nz * nz));
			// A face with no area has a zero normal; length 1 avoids dividing by zero.
			if (length <= 0) {
				length = 1;
			}
			// The normal is rescaled to a length of about 256.
			nx = nx * 256 / length;
			ny = ny * 256 / length;
			nz = nz * 256 / length;
			// Smooth faces add their normal to each corner, and normals counts those faces so each
			// vertex can be averaged later. Other faces get one light value from the face normal,
			// divided by 1.5 times strength.
			if (this.renderTypes == null || this.renderTypes[f] == 0) {
				normalX[a] += nx;
				normalY[a] += ny;
				normalZ[a] += nz;
				++normals[a];
				normalX[b] += nx;
				normalY[b] += ny;
				normalZ[b] += nz;
				++normals[b];
				normalX[c] += nx;
				normalY[c] += ny;
				normalZ[c] += nz;
				++normals[c];
			} else {
				faceLight[f] = ambient + (x * nx + y * ny + z * nz) / (strength + strength / 2);
			}
		}
		Model model = new Model();
		model.vertexCount = this.vertexCount;
		// The vertex coordinates are cloned, so scale or translate on this object afterwards does
		// not move the Model.
		model.vertexX = this.vertexX.clone();
		model.vertexY = this.vertexY.clone();
		model.vertexZ = this.vertexZ.clone();
		model.faceCount = this.faceCount;
		model.faceA = this.faceA;
		model.faceB = this.faceB;
		model.faceC = this.faceC;
		model.faceColorA = new int[this.faceCount];
		model.faceColorB = new int[this.faceCount];
		model.faceType = new int[this.faceCount];
		model.faceSortPriority = this.priorities;
		model.defaultPriority = this.priority;
		model.faceAlpha = this.alphas;
		model.faceTexture = this.textures;
		model.faceTextureIndex = this.textureCoords;
		model.texturedFaceCount = this.texturedCount;
		model.textureP = this.textureP;
		model.textureM = this.textureM;
		model.textureN = this.textureN;
		for (int f = 0; f < this.faceCount; ++f) {
			int type = this.renderTypes == null ? 0 : this.renderTypes[f];
			boolean textured = this.textures != null && this.textures[f] != -1;
			int hsl = this.colors[f] & 0xffff;
			// A smooth face stores its three corner colours in faceColorA, faceColorB and
			// faceType. Shaded and clamped values are always at least 2, so the flat marker -1 and
			// hidden marker -2 in faceType cannot clash with a colour.
			if (type == 0) {
				int[] corners = {this.faceA[f], this.faceB[f], this.faceC[f]};
				int[] lit = new int[3];
				for (int k = 0; k < 3; ++k) {
					int v = corners[k];
					// Dividing by strength times the face count averages the summed normals; max
					// keeps vertices used by no smooth face from dividing by zero.
					int light = ambient + (x * normalX[v] + y * normalY[v] + z * normalZ[v]) / (strength * Math.max(normals[v], 1));
					// Textured faces keep only a lightness from 2 to 126, without the HSL colour.
					lit[k] = textured ? clamp(light) : shade(hsl, light);
				}
				model.faceColorA[f] = lit[0];
				model.faceColorB[f] = lit[1];
				model.faceType[f] = lit[2];
			} else if (type == 1) {
				model.faceColorA[f] = textured ? clamp(faceLight[f]) : shade(hsl, faceLight[f]);
				model.faceType[f] = -1;
			} else {
				model.faceType[f] = -2;
			}
		}
		model.vertexGroups = groups(this.vertexLabels, this.vertexCount);
		model.alphaGroups = groups(this.faceLabels, this.faceCount);
		return model;
	}

	static int clamp(int light) {
		// This keeps every lightness between 2 and 126.
		return light < 2 ? 2 : light > 126 ? 126 : light;
	}

	static int shade(int hsl, int light) {
		// Hue and saturation, the bits above the low 7, are kept, and the lightness is scaled by
		// light/128. For example, lightness 64 with light 96 gives 64*96>>7 = 48.
		return (hsl & 0xff80) + clamp((hsl & 127) * light >> 7);
	}

	// For each label, the indices that carry it.
	static int[][] groups(int[] labels, int count) {
		// Null when the model has no labels of that kind.
		if (labels == null) {
			return null;
		}
		// The indices are sorted by label in two passes. The first counts each label (masked to
		// 0..255) and sizes an exact array for it. The counts are then reset and used as fill
		// positions. Every label gets an array, empty when unused; for example, labels 3, 0, 3
		// give groups[0] = {1} and groups[3] = {0, 2}.
		int[] sizes = new int[256];
		for (int i = 0; i < count; ++i) {
			++sizes[labels[i] & 255];
		}
		int[][] groups = new int[256][];
		for (int label = 0; label < 256; ++label) {
			groups[label] = new int[sizes[label]];
			sizes[label] = 0;
		}
		for (int i = 0; i < count; ++i) {
			int label = labels[i] & 255;
			groups[label][sizes[label]++] = i;
		}
		return groups;
	}
}
