/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.springboot.domain.springdata;

import java.util.Collection;
import java.util.List;

public interface GenericDmn<T, ID> {
    T add(T entity);

    T save(T entity);

    T loadByGuid(String guid);

    List<T> findAll();

    void deleteByGuids(Collection<String> guids);
}
