/*
 * Declares the task-log domain service on the generic domain base: adding log entities, listing or
 * paging them between two date strings, and finding logs by a list of task guids.
 */
package com.melnelor.dasc.sync.generic.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskLogEntity;

import java.util.List;

import org.springframework.data.domain.Page;

public interface SyncTaskLogDmn extends GenericDmn<SyncTaskLogEntity, Integer> {
    @Override
    SyncTaskLogEntity add(SyncTaskLogEntity syncTaskLog);

    List list(String startDateStr, String endDateStr);

    Page page(int pageNo, int pageSize, String startDateStr, String endDateStr);

    List<SyncTaskLogEntity> findByTaskGuidIn(List<String> guids);
}
