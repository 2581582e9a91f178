// Stand-in for the management node: a JPQL query built from metamodel attributes.
package org.fenlario.core.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Tuple;
import javax.persistence.TypedQuery;
import javax.persistence.metamodel.SingularAttribute;

public class Q<T> {
    private final Class<T> entityClass;
    private final List<String> selects = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private final Map<String, Object> params = new HashMap<>();

    private Q(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public static <T> Q<T> New(Class<T> entityClass) {
        return new Q<>(entityClass);
    }

    public Q<T> select(SingularAttribute<?, ?>... attrs) {
        for (SingularAttribute<?, ?> attr : attrs) {
            selects.add("e." + attr.getName());
        }
        return this;
    }

    public Q<T> eq(SingularAttribute<?, ?> attr, Object value) {
        if (value == null) {
            conditions.add("e." + attr.getName() + " is null");
            return this;
        }
        return condition(attr, " = :", value);
    }

    public Q<T> in(SingularAttribute<?, ?> attr, Collection<?> values) {
        return condition(attr, " in :", values);
    }

    private Q<T> condition(SingularAttribute<?, ?> attr, String op, Object value) {
        String param = "p" + params.size();
        conditions.add("e." + attr.getName() + op + param);
        params.put(param, value);
        return this;
    }

    /** The first row, or null. */
    public T find() {
        List<T> rows = query("e", entityClass, 1).getResultList();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The selected value of the first row, or null. */
    @SuppressWarnings("unchecked")
    public <K> K findValue() {
        List<Object> rows = query(selection(), Object.class, 1).getResultList();
        return rows.isEmpty() ? null : (K) rows.get(0);
    }

    public List<T> list() {
        return new ArrayList<>(query("e", entityClass, 0).getResultList());
    }

    @SuppressWarnings("unchecked")
    public <K> List<K> listValues() {
        return new ArrayList<>((List<K>) query(selection(), Object.class, 0).getResultList());
    }

    public List<Tuple> listTuple() {
        return new ArrayList<>(query(selection(), Tuple.class, 0).getResultList());
    }

    public long count() {
        return query("count(e)", Long.class, 0).getSingleResult();
    }

    private String selection() {
        return String.join(", ", selects);
    }

    private <R> TypedQuery<R> query(String selection, Class<R> resultClass, int maxResults) {
        String jpql = "select " + selection + " from " + entityClass.getSimpleName() + " e";
        if (!conditions.isEmpty()) {
            jpql += conditions.stream().collect(Collectors.joining(" and ", " where ", ""));
        }
        TypedQuery<R> q = DatabaseFacadeImpl.get().getEntityManager().createQuery(jpql, resultClass);
        params.forEach(q::setParameter);
        if (maxResults > 0) {
            q.setMaxResults(maxResults);
        }
        return q;
    }
}
