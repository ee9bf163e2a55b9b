/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.util.base.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public abstract class GenericDmnImpl<T, ID> implements GenericDmn<T, ID> {
    public abstract GuidCrudRepository<T, ID> getRepository();

    public abstract String getEntityName();

    /**
     * An entity with a blank guid gets a new one and is stored as a new row, whatever id it carries.
     */
    @Override
    public T save(T entity) {
        BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(entity);
        if (StringUtil.isBlank((String) bean.getPropertyValue("guid"))) {
            bean.setPropertyValue("guid", UUID.randomUUID().toString());
            bean.setPropertyValue("id", null);
        }
        return getRepository().save(entity);
    }

    @Override
    public T add(T entity) {
        return save(entity);
    }

    @Override
    public T loadByGuid(String guid) {
        return getRepository().findByGuid(guid);
    }

    @Override
    public List<T> findAll() {
        return getRepository().findAll();
    }

    @Override
    public void deleteByGuids(Collection<String> guids) {
        guids.stream().map(this::loadByGuid).filter(Objects::nonNull).forEach(getRepository()::delete);
    }
}
