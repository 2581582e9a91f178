// Stand-in for the management node: the database facade, JPA over the shared EntityManager.
package org.fenlario.core.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.fenlario.header.exception.CloudRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class DatabaseFacadeImpl implements DatabaseFacade {
    private static DatabaseFacadeImpl instance;

    @PersistenceContext
    private EntityManager em;

    private TransactionTemplate tx;

    public DatabaseFacadeImpl() {
        instance = this;
    }

    /** The facade for the code that is not a bean (Q, SQL, the tags). */
    public static DatabaseFacadeImpl get() {
        return instance;
    }

    @Autowired
    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        tx = new TransactionTemplate(transactionManager);
    }

    @Override
    public <T> T findByUuid(String uuid, Class<T> entityClass) {
        return uuid == null ? null : em.find(entityClass, uuid);
    }

    @Override
    public void persist(Object entity) {
        tx.executeWithoutResult(s -> em.persist(entity));
    }

    @Override
    public <T> T persistAndRefresh(T entity) {
        return tx.execute(s -> {
            em.persist(entity);
            em.flush();
            em.refresh(entity);
            return entity;
        });
    }

    @Override
    public void update(Object entity) {
        tx.executeWithoutResult(s -> em.merge(entity));
    }

    @Override
    public <T> T updateAndRefresh(T entity) {
        return tx.execute(s -> {
            T merged = em.merge(entity);
            em.flush();
            em.refresh(merged);
            return merged;
        });
    }

    @Override
    public void updateCollection(Collection<?> entities) {
        tx.executeWithoutResult(s -> entities.forEach(em::merge));
    }

    @Override
    public void remove(Object entity) {
        Object id = em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
        removeByPrimaryKey(id, entity.getClass());
    }

    @Override
    public void removeByPrimaryKey(Object primaryKey, Class<?> entityClass) {
        tx.executeWithoutResult(s -> removeIfThere(primaryKey, entityClass));
    }

    @Override
    public void removeCollection(Collection<?> entities, Class<?> entityClass) {
        tx.executeWithoutResult(s -> {
            for (Object e : entities) {
                removeIfThere(em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(e), entityClass);
            }
        });
    }

    private void removeIfThere(Object primaryKey, Class<?> entityClass) {
        Object vo = primaryKey == null ? null : em.find(entityClass, primaryKey);
        if (vo != null) {
            em.remove(vo);
        }
    }

    @Override
    public <T> List<T> listByPrimaryKeys(Collection<?> primaryKeys, Class<T> entityClass) {
        List<T> vos = new ArrayList<>();
        for (Object key : primaryKeys) {
            T vo = em.find(entityClass, key);
            if (vo != null) {
                vos.add(vo);
            }
        }
        return vos;
    }

    @Override
    public long generateSequenceNumber(Class<?> sequenceEntityClass) {
        Object vo;
        try {
            vo = sequenceEntityClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new CloudRuntimeException(String.format("cannot create %s: %s", sequenceEntityClass.getName(), e));
        }
        persist(vo);
        return ((Number) em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(vo)).longValue();
    }

    @Override
    public EntityManager getEntityManager() {
        return em;
    }

    @Override
    public <T> SimpleQuery<T> createQuery(Class<T> entityClass) {
        return new SimpleQuery<>(entityClass);
    }
}
