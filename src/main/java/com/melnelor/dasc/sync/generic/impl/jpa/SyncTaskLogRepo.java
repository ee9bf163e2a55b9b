/*
 * Derived Spring Data queries for task logs. Two of them select by a log-time window, inclusive at
 * the start and exclusive at the end as their names state; one returns a sorted list and the other
 * a page. A third looks logs up by task guids.
 */
package com.melnelor.dasc.sync.generic.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public interface SyncTaskLogRepo extends GuidCrudRepository<SyncTaskLogEntity, Integer> {
    List<SyncTaskLogEntity> findByLogTimeGreaterThanEqualAndLogTimeLessThan(Date start, Date end, Sort sort);

    Page<SyncTaskLogEntity> findByLogTimeGreaterThanEqualAndLogTimeLessThan(Date start, Date end, Pageable pageable);

    List<SyncTaskLogEntity> findByTaskGuidIn(List<String> taskGuids);
}
