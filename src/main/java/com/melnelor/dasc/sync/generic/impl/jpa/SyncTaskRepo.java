/*
 * Spring Data repository for tasks: one app's tasks in a given sort, and a count of the tasks
 * across several app guids.
 */
package com.melnelor.dasc.sync.generic.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;

public interface SyncTaskRepo extends GuidCrudRepository<SyncTaskEntity, Integer> {
    List<SyncTaskEntity> findByAppGuid(String appGuid, Sort sort);

    long countByAppGuidIn(Collection<String> appGuids);
}
