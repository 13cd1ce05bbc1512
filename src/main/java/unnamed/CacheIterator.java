/*
 * Walks a PageCache's pages by index, from 0 up to the cache's reported count. Each step returns
 * the page already held in the cache or builds a fresh one from the archive. A static handler
 * serves script ops 1800 to 1802, pushing their result onto the runtime stacks; it returns 1 when
 * it handled the op and 2 when it did not.
 */
package unnamed;

import java.util.Iterator;

class CacheIterator implements Iterator {

    int index;
    final PageCache pageCache;

    @Override
    public boolean hasNext() {
        return this.index < this.pageCache.getCount(510748857);
    }

    @Override
    public Object next() {
        int pageIndex = this.index++;
        Page page = (Page) this.pageCache.pages.get(pageIndex);
        if (page != null) {
            return page;
        } else {
            // A page built here is returned without being stored in the cache, unlike loadPage.
            return this.pageCache.createPage(pageIndex, -1876607651);
        }
    }

    CacheIterator(PageCache pageCache) {
        this.pageCache = pageCache;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    static int handleOp(int op, ScriptContext script, boolean widgets, int flags) {
        // The widgets flag picks the object whose fields the ops read.
        ScriptState scene = widgets ? ScriptRuntime.currentScript : Precedence.pendingWidget;
        if (op == 1800) {
            ScriptRuntime.intStack[ScriptRuntime.intStackSize++] = PlayerSyncUtil.extractBits(Names.getFlags(scene, 804442290), (byte) 19);
            return 1;
        } else if (op == 1801) {
            int index = ScriptRuntime.intStack[--Frame2.intStackSize];
            // Script indices are 1-based: a popped 1 reads options[0].
            --index;
            // A null array, an out-of-range index or a null entry pushes an empty string, so every
            // call still pushes one value.
            if (null != scene.options && index >= 0 && index < scene.options.length && scene.options[index] != null) {
                ScriptRuntime.stringStack[ScriptRuntime.stringStackSize++] = scene.options[index];
            } else {
                ScriptRuntime.stringStack[ScriptRuntime.stringStackSize++] = "";
            }
            return 1;
        } else if (op == 1802) {
            if (scene.altText == null) {
                ScriptRuntime.stringStack[ScriptRuntime.stringStackSize++] = "";
            } else {
                ScriptRuntime.stringStack[ScriptRuntime.stringStackSize++] = scene.altText;
            }
            return 1;
        } else {
            // 2 tells the caller this handler does not know the op.
            return 2;
        }
    }
}
