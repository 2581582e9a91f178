// Stand-in for the management node: a JPQL query with named parameters.
package org.fenlario.core.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

public class SQL {
    private final String jpql;
    private final Map<String, Object> params = new HashMap<>();

    private SQL(String jpql) {
        this.jpql = jpql;
    }

    public static SQL New(String jpql) {
        return new SQL(jpql);
    }

    public SQL param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <K> List<K> list() {
        Query q = DatabaseFacadeImpl.get().getEntityManager().createQuery(jpql);
        params.forEach(q::setParameter);
        return new ArrayList<>((List<K>) q.getResultList());
    }
}
