/*
 * The constructor stores the index and owner and then calls load. load looks up the model id
 * through the entry for that index, builds the label through the owner, and takes the width and
 * height from the model's sprite. The getters only return what load stored.
 */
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
    int getWidth(byte dummy) {
        return this.offsetX;
    }

    @Override
    Label getLabel(int dummy) {
        return this.anim;
    }

    void load(byte dummy) {
        this.modelId = ValueType.loadEntry(this.index, (short) 4878).transform(577239947).mapElementId;
        this.anim = this.owner.buildLabel(Cache.get(this.modelId, 1393452921), (short) 153);
        // getItemId returns the modelId set just above, so this line must follow that one. A
        // missing sprite gives a size of 0 by 0.
        Sprite alpha = Cache.get(this.getItemId(2009526585), 1846406732).getSprite(false, -1811128001);
        if (alpha != null) {
            this.offsetX = alpha.width;
            this.offsetY = alpha.height;
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }

    @Override
    int getHeight(int dummy) {
        return this.offsetY;
    }

    @Override
    public int getItemId(int dummy) {
        return this.modelId;
    }

    SceneObject(TilePoint position, TilePoint label, int index, MapRegion owner) {
        super(position, label);
        this.index = index;
        this.owner = owner;
        // load runs last so that index and owner are already set when it reads them.
        this.load((byte) 30);
    }
}
