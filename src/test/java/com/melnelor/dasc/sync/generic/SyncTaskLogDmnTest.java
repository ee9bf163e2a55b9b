/*
 * Checks the day-range log queries against four logs placed around day boundaries. The logs are
 * added before each test and rolled back after it. The queries must include a log at the first
 * day's 00:00:00, exclude one at 00:00:00 after the last day, and refuse malformed dates.
 */
package com.melnelor.dasc.sync.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.sync.generic.api.SyncTaskLogDmn;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskLogEntity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:dasc")
@Transactional
class SyncTaskLogDmnTest {
    @Resource
    SyncTaskLogDmn syncTaskLogDmn;

    void log(String taskGuid, String time) {
        SyncTaskLogEntity log = new SyncTaskLogEntity();
        log.setTaskGuid(taskGuid);
        // Times are read in the system default zone, the same zone the service uses for day
        // starts.
        log.setLogTime(Date.from(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant()));
        syncTaskLogDmn.add(log);
    }

    @BeforeEach
    void logs() {
        log("t1", "2026-03-02T23:59:59");
        log("t2", "2026-03-01T00:00:00");
        log("t1", "2026-03-03T00:00:00");
        log("t3", "2026-02-28T23:59:59");
    }

    static List<String> tasks(List<?> logs) {
        return logs.stream().map(log -> ((SyncTaskLogEntity) log).getTaskGuid()).toList();
    }

    @Test
    void listByDays() {
        // The log at the first day's midnight and the one at the last day's 23:59:59 fall in, in
        // time order; the next midnight's log and the earlier one fall out.
        assertEquals(List.of("t2", "t1"), tasks(syncTaskLogDmn.list("2026-03-01", "2026-03-02")));
        assertThrows(BusinessException.class, () -> syncTaskLogDmn.list("2026-03-01", "2026/03/02"));
    }

    @Test
    void pageByDays() {
        // Page index 1 with size 2 holds the third and fourth logs by time, both t1, out of the
        // four in range.
        Page page = syncTaskLogDmn.page(1, 2, "2026-02-01", "2026-03-31");
        assertEquals(4, page.getTotalElements());
        assertEquals(List.of("t1", "t1"), tasks(page.getContent()));
        assertThrows(BusinessException.class, () -> syncTaskLogDmn.page(0, 2, "2026-02-30", "2026-03-31"));
    }

    @Test
    void findByTaskGuidIn() {
        List<String> tasks = tasks(syncTaskLogDmn.findByTaskGuidIn(List.of("t1", "t2")));
        // No order is requested here, so the result is sorted before comparing.
        assertEquals(List.of("t1", "t1", "t2"), tasks.stream().sorted().toList());
    }
}
