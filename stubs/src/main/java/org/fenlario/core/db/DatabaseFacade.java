// Stand-in for the management node: the database facade.
package org.fenlario.core.db;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;

public interface DatabaseFacade {
    <T> T findByUuid(String uuid, Class<T> entityClass);

    void persist(Object entity);

    <T> T persistAndRefresh(T entity);

    void update(Object entity);

    <T> T updateAndRefresh(T entity);

    void updateCollection(Collection<?> entities);

    void remove(Object entity);

    void removeByPrimaryKey(Object primaryKey, Class<?> entityClass);

    void removeCollection(Collection<?> entities, Class<?> entityClass);

    <T> List<T> listByPrimaryKeys(Collection<?> primaryKeys, Class<T> entityClass);

    /** Persists a new row of an entity whose id is generated and returns that id. */
    long generateSequenceNumber(Class<?> sequenceEntityClass);

    EntityManager getEntityManager();

    <T> SimpleQuery<T> createQuery(Class<T> entityClass);
}
