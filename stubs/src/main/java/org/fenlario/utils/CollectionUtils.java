// Stand-in for the management node: collection transforms.
package org.fenlario.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class CollectionUtils {
    public static <K, V> List<K> transformAndRemoveNull(Collection<V> from, Function<V, K> func) {
        List<K> ret = new ArrayList<>();
        if (from != null) {
            for (V v : from) {
                K k = func.apply(v);
                if (k != null) {
                    ret.add(k);
                }
            }
        }
        return ret;
    }
}
