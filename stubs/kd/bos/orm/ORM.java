/* Stand-in for the kd.bos platform, which cannot be had here: hands out fresh ids, never the same twice in a run. */
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

public class ORM {
    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000_000L);

    public static ORM create() {
        return new ORM();
    }

    public long[] genLongIds(String name, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = NEXT_ID.getAndIncrement();
        }
        return ids;
    }
}
