/*
 * Holds the Page objects for one table of an archive. loadPage returns a page from a 64-entry LRU
 * cache, or builds it with createPage and caches it, all under a lock on pages. createPage reads
 * the file at that index and decodes it into a new Page.
 */
package unnamed;

import java.util.Iterator;

public class PageCache extends BaseCache implements Cacheable {
    final int tableId;
    final CacheArchive store;
    final LruCache pages;

    public PageCache(Source source, int tableId, Policy policy, CacheArchive store) {
        // Without a store the page count is 0.
        super(source, policy, null != store ? store.getFileCount(tableId, -875164488) : 0);
        this.pages = new LruCache(64);
        this.store = store;
        this.tableId = tableId;
    }

    @Override
    protected Page loadPage(int key, int flags) {
        Page page;
        // The lock keeps two threads from building and caching the same page twice.
        synchronized (this.pages) {
            page = (Page) this.pages.get(key);
            if (page == null) {
                page = this.createPage(key, -1876607651);
                this.pages.put(page, key);
            }
        }
        return page;
    }

    public void clear(byte flags) {
        synchronized (this.pages) {
            this.pages.clear();
        }
    }

    @Override
    public Iterator iterator() {
        return new CacheIterator(this);
    }

    Page createPage(int index, int flags) {
        byte[] data = this.store.getFileDataAt(this.tableId, index, (byte) 1);
        Page page = new Page(index);
        // Missing file data still gives a Page, holding only its index.
        if (data != null) {
            page.load(new PacketBuffer(data), -876693112);
        }
        return page;
    }
}
