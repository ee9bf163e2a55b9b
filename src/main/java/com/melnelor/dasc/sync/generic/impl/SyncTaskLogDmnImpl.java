/*
 * Answers log queries by whole days. Both bounds are yyyy-MM-dd strings, turned into the window
 * from the start of the first day up to, but not including, the start of the day after the last.
 * The queries return logs in ascending log-time order, and the inherited generic operations reach
 * storage through getRepository.
 */
package com.melnelor.dasc.sync.generic.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.sync.generic.api.SyncTaskLogDmn;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskLogEntity;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskLogRepo;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * REQUIRED: each call joins the caller's transaction or starts one of its own.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED)
public class SyncTaskLogDmnImpl extends GenericDmnImpl<SyncTaskLogEntity, Integer> implements SyncTaskLogDmn {

    /**
     * Earliest log first; the list and the page query both use this sort.
     */
    private static Sort DEFAULT_SORT = PageUtil.getSort(Sort.Direction.ASC, "logTime");

    @Resource
    SyncTaskLogRepo syncTaskLogRepo;

    public String getEntityName() {
        return "同步任务日志";
    }

    public GuidCrudRepository<SyncTaskLogEntity, Integer> getRepository() {
        return syncTaskLogRepo;
    }

    /**
     * The start of the day a yyyy-MM-dd date names, plus the given number of days.
     */
    private Date dayStart(String dateStr, int plusDays) {
        try {
            // Days are added to the LocalDate before the zone conversion, so plusDays moves by
            // calendar days.
            LocalDate day = LocalDate.parse(dateStr).plusDays(plusDays);
            // The JVM default zone decides where each day starts.
            return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        catch (DateTimeParseException e) {
            // Only parse errors, such as slashes or a day past the month's end, become a
            // BusinessException; a null string throws NullPointerException from LocalDate.parse.
            throw new BusinessException("日期[{0}]格式错误，正确格式为：yyyy-MM-dd", dateStr);
        }
    }

    @Override
    public List<SyncTaskLogEntity> list(String startDateStr, String endDateStr) {
        // The start is inclusive and the end exclusive, so a log at exactly 00:00:00 after the end
        // day is left out.
        return syncTaskLogRepo.findByLogTimeGreaterThanEqualAndLogTimeLessThan(
                dayStart(startDateStr, 0), dayStart(endDateStr, 1), DEFAULT_SORT);
    }

    @Override
    public Page<SyncTaskLogEntity> page(int pageNo, int pageSize, String startDateStr, String endDateStr) {
        // PageRequest.of counts pages from 0 and rejects a negative page or a size below 1.
        return syncTaskLogRepo.findByLogTimeGreaterThanEqualAndLogTimeLessThan(
                dayStart(startDateStr, 0), dayStart(endDateStr, 1), PageRequest.of(pageNo, pageSize, DEFAULT_SORT));
    }

    @Override
    public List<SyncTaskLogEntity> findByTaskGuidIn(List<String> guids) {
        return syncTaskLogRepo.findByTaskGuidIn(guids);
    }
}
