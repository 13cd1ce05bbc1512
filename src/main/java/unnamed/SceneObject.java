package unnamed;

// map object that resolves its model and sprite offsets on construction
public class SceneObject extends MapObject {

    static int[] sharedBuffer;

    final MapRegion owner;
    int modelId;
    Label anim;
    int offsetX;
    int offsetY;
    final int index;

    @Override
    int getOffsetX(byte dummy) {
        return this.offsetX;
    }

    @Override
    Label getAnim(int dummy) {
        return this.anim;
    }

    void load(byte dummy) {
        // modelId must be set first, because both the label and the sprite lookup read it.
        this.modelId = ActiveChat.loadEntry(this.index, (short) 4878).getDefinition(577239947).modelId;
        this.anim = this.owner.buildLabel(Cache.lookup(this.modelId, 1393452921), (short) 153);
        Sprite alpha = Cache.lookup(this.getModelId(2009526585), 1846406732).getSprite(false, -1811128001);
        // Without a sprite, both offsets reset to zero.
        if (alpha != null) {
            this.offsetX = alpha.offsetX;
            this.offsetY = alpha.offsetY;
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }

    @Override
    int getOffsetY(int dummy) {
        return this.offsetY;
    }

    @Override
    public int getModelId(int dummy) {
        return this.modelId;
    }

    SceneObject(TilePoint position, TilePoint label, int index, MapRegion owner) {
        super(position, label);
        this.index = index;
        this.owner = owner;
        // index and owner are assigned before load runs, because load reads both of them.
        this.load((byte) 30);
    }
}
