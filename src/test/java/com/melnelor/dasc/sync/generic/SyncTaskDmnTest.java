/*
 * Integration tests for SyncTaskDmn on an in-memory H2 database, each rolled back at its end so
 * every test starts with no tasks. They fix how genHelper parses the map strings: '+' and ','
 * separators, '=' between the LDAP and DB sides, lowercasing, and name@method(param) definitions.
 * They also list the malformed strings that must be refused. The rest covers app assignment,
 * copying, modifying, sorting by sortNo and the per-app count and delete check.
 */
package com.melnelor.dasc.sync.generic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.sync.generic.api.SyncTaskDmn;
import com.melnelor.dasc.sync.generic.impl.FieldDefinitionMeta;
import com.melnelor.dasc.sync.generic.impl.SyncTaskHelper;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncTaskEntity;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:dasc")
@Transactional
class SyncTaskDmnTest {
    @Resource
    SyncTaskDmn syncTaskDmn;

    /**
     * A minimal valid task: syncType 1 and a match map pairing LDAP uid and cn with the DB columns
     * user_id and name by position.
     */
    static SyncTaskEntity task(String name, int sortNo) {
        SyncTaskEntity task = new SyncTaskEntity();
        task.setName(name);
        task.setSortNo(sortNo);
        task.setSyncType(1);
        task.setEntityMatchFieldsMap("uid+cn=user_id+name");
        return task;
    }

    @Test
    void addKeepsOwnAppWhenBlank() {
        SyncTaskEntity own = task("用户", 1);
        own.setAppGuid("app1");
        // A blank app guid leaves the task's own appGuid in place; a non-blank one is set on the
        // task.
        assertEquals("app1", syncTaskDmn.add(" ", own).getAppGuid());
        // Initials are computed from the name on add.
        assertEquals("zz", syncTaskDmn.add("app2", task("组织", 2)).getPinyinInitials());
        SyncTaskEntity malformed = task("坏", 3);
        // An '=' with nothing after it is refused in the match map.
        malformed.setEntityMatchFieldsMap("uid=");
        assertThrows(BusinessException.class, () -> syncTaskDmn.add("app2", malformed));
        assertThrows(BusinessException.class, () -> syncTaskDmn.add("app2", task("", 4)));
        // Only the valid task ended up under app2; both refused adds left nothing stored.
        assertEquals(1, syncTaskDmn.getByAppGuid("app2").size());
    }

    @Test
    void genHelperType1() {
        SyncTaskEntity task = task("用户", 1);
        // Items split at ',' without trimming, so the leading space before description stays in
        // the name; an empty value after '=' is accepted here.
        task.setLdapSpecialAttrs("objectClass=top, description=");
        // Names come from the left side and metas from the right. Each meta splits into method and
        // parameter, lowercased, and empty parentheses give a null parameter.
        task.setDbSpecialColumns("ID=id@guid(),Created=x@DateTime(yyyy-MM-dd)");
        task.setSyncFilterConditions("Status=1");
        task.setAppGenerateTreeFieldMap("parent_id=id");
        // The LDAP side keeps the whole definition string with its method, while the DB side holds
        // plain names.
        task.setSyncFieldMaps("mail=email,userPassword@md5(salt)=pwd");
        SyncTaskHelper helper = syncTaskDmn.genHelper(task);
        assertArrayEquals(new String[]{"uid", "cn"}, helper.getEntityMatchLdapAttrNames());
        assertArrayEquals(new String[]{"user_id", "name"}, helper.getEntityMatchDbColumnNames());
        assertArrayEquals(new String[]{"objectclass", " description"}, helper.getLdapSpecialAttrNames());
        assertArrayEquals(new String[]{"id", "created"}, helper.getDbSpecialColumnNames());
        FieldDefinitionMeta[] columns = helper.getDbSpecialColumnMetas();
        assertEquals("guid", columns[0].methodName);
        assertNull(columns[0].methodParam);
        assertEquals("datetime", columns[1].methodName);
        assertEquals("yyyy-mm-dd", columns[1].methodParam);
        assertArrayEquals(new String[][]{{"status"}, {"1"}}, helper.getFilterConditions());
        // The child is the right side of the tree map.
        assertEquals("id", helper.getTreeFieldMap().child);
        assertArrayEquals(new String[]{"mail", "userpassword@md5(salt)"}, helper.getSyncLdapAttrDefinitions());
        FieldDefinitionMeta password = helper.getSyncLdapAttrMetas()[1];
        assertEquals("userpassword", password.fieldName);
        assertEquals("md5", password.methodName);
        assertNull(password.methodParam);
        assertArrayEquals(new String[]{"email", "pwd"}, helper.getSyncDbColumnDefinitions());
    }

    @Test
    void genHelperType2LowercasesMemberMatch() {
        SyncTaskEntity task = task("组", 1);
        // With type 2 the member match map is parsed, and its mixed-case input comes out
        // lowercased.
        task.setSyncType(2);
        task.setMemberMatchFieldsMap("UID=User_Id");
        SyncTaskHelper helper = syncTaskDmn.genHelper(task);
        assertArrayEquals(new String[]{"uid"}, helper.getMemberMatchLdapAttrNames());
        assertArrayEquals(new String[]{"user_id"}, helper.getMemberMatchDbColumnNames());
        // No sync field maps were set, so their definitions stay null.
        assertNull(helper.getSyncLdapAttrDefinitions());
        task.setMemberMatchFieldsMap("member");
        // A member map without '=' is refused.
        assertThrows(BusinessException.class, () -> syncTaskDmn.genHelper(task));
    }

    @Test
    void genHelperRefusesMalformedStrings() {
        // Each row names a task property and a malformed value. The values are: a null match map,
        // an empty field in a '+' list, an empty key, an empty item between commas, a method
        // without parentheses, parentheses in the wrong order, parentheses in the field name, and
        // a method name the helper does not take.
        String[][] bad = {
                {"entityMatchFieldsMap", null}, {"entityMatchFieldsMap", "uid+=id"},
                {"ldapSpecialAttrs", "=top"}, {"dbSpecialColumns", "a=1,,b=2"},
                {"syncFieldMaps", "pwd@md5=pwd"}, {"syncFieldMaps", "pwd@md5)(=pwd"},
                {"syncFieldMaps", "(x)@md5=pwd"}, {"dbSpecialColumns", "pwd=x@rot13()"}};
        for (String[] field : bad) {
            SyncTaskEntity task = task("用户", 1);
            // BeanWrapper sets the property by name, so one loop covers every row; the value also
            // serves as the assertion message.
            PropertyAccessorFactory.forBeanPropertyAccess(task).setPropertyValue(field[0], field[1]);
            assertThrows(BusinessException.class, () -> syncTaskDmn.genHelper(task), field[1]);
        }
    }

    @Test
    void duplicateLeavesSource() {
        SyncTaskEntity source = syncTaskDmn.add("app", task("用户", 1));
        SyncTaskEntity copy = syncTaskDmn.duplicate(source.getGuid());
        // The copy's name and initials get a fixed prefix, and the separator character is kept as
        // is in the initials.
        assertEquals("复制:用户", copy.getName());
        assertEquals("fz:yh", copy.getPinyinInitials());
        // The source stays unchanged, and both tasks are listed under the same app.
        assertEquals(List.of("用户", "复制:用户"),
                syncTaskDmn.getByAppGuid("app").stream().map(t -> ((SyncTaskEntity) t).getName()).toList());
    }

    @Test
    void modify() {
        String guid = syncTaskDmn.add("app", task("用户", 1)).getGuid();
        // The change carries a different name, sortNo, table and tree map; modify applies them to
        // the task stored under the guid.
        SyncTaskEntity change = task("组织", 5);
        change.setAppGuid("app");
        change.setDbTable("t_org");
        change.setAppGenerateTreeFieldMap("parent_id=id");
        syncTaskDmn.modify(guid, change);
        // There is still one task under the app, with the same guid and the new values.
        SyncTaskEntity stored = (SyncTaskEntity) syncTaskDmn.getByAppGuid("app").get(0);
        assertEquals(guid, stored.getGuid());
        assertEquals("t_org", stored.getDbTable());
        assertEquals("parent_id=id", stored.getAppGenerateTreeFieldMap());
        // The initials follow the new name.
        assertEquals("zz", stored.getPinyinInitials());
        // A match map without '=' makes modify refuse the change.
        change.setEntityMatchFieldsMap("uid");
        assertThrows(BusinessException.class, () -> syncTaskDmn.modify(guid, change));
    }

    @Test
    void getByAppGuidSortsBySortNo() {
        // The tasks are inserted out of order; getByAppGuid returns only this app's tasks,
        // ascending by sortNo.
        syncTaskDmn.add("app", task("三", 3));
        syncTaskDmn.add("app", task("一", 1));
        syncTaskDmn.add("other", task("二", 2));
        assertEquals(List.of("一", "三"),
                syncTaskDmn.getByAppGuid("app").stream().map(t -> ((SyncTaskEntity) t).getName()).toList());
        // A null app guid returns the tasks of every app.
        assertEquals(3, syncTaskDmn.getByAppGuid(null).size());
    }

    @Test
    void countAndDeleteCheck() {
        syncTaskDmn.add("app1", task("一", 1));
        syncTaskDmn.add("app1", task("二", 2));
        syncTaskDmn.add("app2", task("三", 3));
        // Unknown guids add nothing to the count, and an empty collection gives 0.
        assertEquals(3, syncTaskDmn.countTaskChildrn(List.of("app1", "app2", "app3")));
        assertEquals(0, syncTaskDmn.countTaskChildrn(List.of()));
        syncTaskDmn.appDeleteCheck(List.of("app3"));
        // The check passes when no listed app has tasks and throws when any of them does.
        assertThrows(BusinessException.class, () -> syncTaskDmn.appDeleteCheck(List.of("app3", "app2")));
    }
}
