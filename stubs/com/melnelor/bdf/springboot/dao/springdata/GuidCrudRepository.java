/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends JpaRepository<T, ID> {
    T findByGuid(String guid);
}
