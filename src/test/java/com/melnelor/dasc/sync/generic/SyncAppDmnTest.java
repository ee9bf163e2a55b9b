/*
 * Integration tests for SyncAppDmn against an in-memory H2 database. Each test runs in a
 * transaction that is rolled back at its end, so every test starts with no apps and counts such as
 * list().size() are exact. The tests pin down adding entities versus DTOs, password handling on
 * modify and on the without-password reads, deletion by guid, and the prepare JSON.
 */
package com.melnelor.dasc.sync.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.sync.generic.api.SyncApp;
import com.melnelor.dasc.sync.generic.api.SyncAppDmn;
import com.melnelor.dasc.sync.generic.api.SyncAppDto;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncAppEntity;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:dasc")
@Transactional
class SyncAppDmnTest {
    @Resource
    SyncAppDmn syncAppDmn;

    /**
     * Builds a DTO with isAuto true and both passwords set, so the tests can see which of these
     * values survive add and modify.
     */
    static SyncAppDto app(String name) {
        SyncAppDto dto = new SyncAppDto();
        dto.setName(name);
        dto.setIsAuto(true);
        dto.setLdapBindPassword("ldapSecret");
        dto.setDbPassword("dbSecret");
        return dto;
    }

    @Test
    void addListAndLoad() {
        SyncAppEntity entity = new SyncAppEntity();
        entity.setName("LDAP应用");
        // An entity is stored as given: add returns the very same instance.
        assertSame(entity, syncAppDmn.add(entity));
        // A DTO is copied into a new SyncAppEntity rather than stored itself.
        SyncApp copied = syncAppDmn.add(app("同步应用"));
        assertTrue(copied instanceof SyncAppEntity);
        SyncAppEntity loaded = (SyncAppEntity) syncAppDmn.loadByGuid(((SyncAppEntity) copied).getGuid());
        // Lowercase pinyin initials are filled in from the name on add.
        assertEquals("tbyy", loaded.getPinyinInitials());
        // isAuto was true on the DTO, yet it is expected to be false after add.
        assertFalse(loaded.getIsAuto());
        assertEquals("dbSecret", loaded.getDbPassword());
        // Latin letters stay as they are; only the Chinese characters turn into initials.
        assertEquals("LDAPyy", entity.getPinyinInitials());
        assertEquals(2, syncAppDmn.list().size());
        // A name made only of whitespace is refused.
        assertThrows(BusinessException.class, () -> syncAppDmn.add(app(" ")));
    }

    @Test
    void modifyKeepsBlankPasswords() {
        String guid = ((SyncAppEntity) syncAppDmn.add(app("旧名"))).getGuid();
        SyncAppDto change = app("新名");
        // An empty password means keep the stored one, as the checks below show.
        change.setDbPassword("");
        change.setLdapBindPassword("newLdapSecret");
        change.setLdapPort(389);
        SyncApp result = syncAppDmn.modify(guid, change);
        // modify returns a DTO, not the entity, with initials recomputed from the new name and
        // both passwords cleared.
        assertEquals("xm", ((SyncAppDto) result).getPinyinInitials());
        assertNull(result.getDbPassword());
        assertNull(result.getLdapBindPassword());
        SyncAppEntity stored = (SyncAppEntity) syncAppDmn.loadByGuid(guid);
        assertEquals("新名", stored.getName());
        assertEquals(389, stored.getLdapPort());
        // The db password survives because the change sent an empty one; the non-empty LDAP
        // password replaced the old one.
        assertEquals("dbSecret", stored.getDbPassword());
        assertEquals("newLdapSecret", stored.getLdapBindPassword());
        change.setName("");
        assertThrows(BusinessException.class, () -> syncAppDmn.modify(guid, change));
    }

    @Test
    void withoutPassword() {
        String guid = ((SyncAppEntity) syncAppDmn.add(app("甲"))).getGuid();
        syncAppDmn.add(app("乙"));
        // This load returns a DTO with the passwords left out.
        SyncAppDto one = syncAppDmn.loadAppWithoutPassword(guid);
        assertEquals("甲", one.getName());
        assertNull(one.getDbPassword());
        assertNull(one.getLdapBindPassword());
        List<SyncAppDto> all = syncAppDmn.listAppsWithoutPassword();
        assertEquals(2, all.size());
        all.forEach(dto -> assertNull(dto.getDbPassword()));
        all.forEach(dto -> assertNull(dto.getLdapBindPassword()));
    }

    @Test
    void deleteByGuids() {
        String first = ((SyncAppEntity) syncAppDmn.add(app("甲"))).getGuid();
        String second = ((SyncAppEntity) syncAppDmn.add(app("乙"))).getGuid();
        String kept = ((SyncAppEntity) syncAppDmn.add(app("丙"))).getGuid();
        // Deletes two of the three apps by guid.
        syncAppDmn.deleteByGuids(List.of(first, second));
        assertNull(syncAppDmn.loadByGuid(first));
        assertNull(syncAppDmn.loadByGuid(second));
        // Only the third app remains, so it is the first entry of list().
        assertEquals(kept, ((SyncAppEntity) syncAppDmn.list().get(0)).getGuid());
    }

    @Test
    void prepare() {
        // prepare returns a JSON string whose syncDataAccessTypes array has three entries; the
        // test checks the name of the entry at index 2.
        JSONArray types = JSON.parseObject(syncAppDmn.prepare()).getJSONArray("syncDataAccessTypes");
        assertEquals(3, types.size());
        assertEquals("服务通知", types.getJSONObject(2).getString("name"));
    }
}
