// Stand-in for the management node: a query of one entity by attribute conditions.
package org.fenlario.core.db;

import java.util.Collection;
import java.util.List;

import javax.persistence.metamodel.SingularAttribute;

public class SimpleQuery<T> {
    public enum Op {
        EQ,
        IN
    }

    private final Q<T> q;

    SimpleQuery(Class<T> entityClass) {
        q = Q.New(entityClass);
    }

    /** IN takes a Collection. */
    public SimpleQuery<T> add(SingularAttribute<?, ?> attr, Op op, Object value) {
        if (op == Op.IN) {
            q.in(attr, (Collection<?>) value);
        } else {
            q.eq(attr, value);
        }
        return this;
    }

    public List<T> list() {
        return q.list();
    }
}
