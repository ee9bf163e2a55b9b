/*
 * Implements the sync-app domain service on the generic JPA base, which works through the
 * repository returned by getRepository. Add and modify both recompute pinyin initials from the
 * name and run field validation under this service's entity name before saving. The DTO-returning
 * methods go through the injected SyncAppDmn bean rather than calling this directly. Before
 * returning, they blank both the LDAP bind password and the database password. Modify treats a
 * blank password in the request as keeping the stored one.
 */
package com.melnelor.dasc.sync.generic.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.sync.generic.api.SyncApp;
import com.melnelor.dasc.sync.generic.api.SyncAppDmn;
import com.melnelor.dasc.sync.generic.api.SyncAppDto;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncAppEntity;
import com.melnelor.dasc.sync.generic.impl.jpa.SyncAppRepo;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED)
public class SyncAppDmnImpl extends GenericDmnImpl<SyncAppEntity, Integer> implements SyncAppDmn {

    private static Sort DEFAULT_SORT = PageUtil.getSort(Sort.Direction.ASC, "sortNo");

    @Resource
    private SyncAppRepo syncAppRepo;

    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

    /**
     * Self-injected bean of this same service, so the DTO methods call loadByGuid and list through
     * the Spring bean instead of through this.
     */
    @Resource
    SyncAppDmn syncAppDmn;

    @Override
    public void sync(String guid) {
    }

    @Override
    public SyncAppDto loadAppWithoutPassword(String guid) {
        SyncApp syncApp = syncAppDmn.loadByGuid(guid);
        // The DTO is built from the loaded app, and both secrets are nulled on it so neither
        // password reaches the caller.
        SyncAppDto syncAppDto = BeanHelper.copyProperties(syncApp, SyncAppDto.class);
        syncAppDto.setLdapBindPassword(null);
        syncAppDto.setDbPassword(null);
        return syncAppDto;
    }

    @Override
    public List<SyncAppDto> listAppsWithoutPassword(){
        List<SyncApp> syncApps = syncAppDmn.list();
        // The list overload of copyProperties maps each app to a SyncAppDto, and the loop then
        // blanks both passwords on every element.
        List<SyncAppDto> syncAppDtos = BeanHelper.copyProperties(syncApps, SyncAppDto.class);
        for(SyncAppDto syncAppDto : syncAppDtos){
            syncAppDto.setDbPassword(null);
            syncAppDto.setLdapBindPassword(null);
        }
        return syncAppDtos;
    }

    /**
     * Used as the key under which fieldValidateDefinitionDmn looks up validation rules for app
     * entities.
     */
    public String getEntityName() {
        return "同步应用";
    }

    public GuidCrudRepository<SyncAppEntity, Integer> getRepository() {
        return syncAppRepo;
    }

    @Override
    public SyncAppEntity add(SyncApp syncApp) {
        SyncAppEntity entity;
        // An entity passed in is used as is, so the caller's own object gets modified and saved;
        // any other SyncApp is first copied into a new entity.
        if (syncApp instanceof SyncAppEntity) {
            entity = (SyncAppEntity)syncApp;
        }
        else {
            entity = BeanHelper.copyProperties(syncApp, SyncAppEntity.class);
        }
        // isAuto is always forced to false on add, whatever the input carries.
        entity.setIsAuto(false);
        entity.setPinyinInitials(StringUtil.getPinyinInitials(syncApp.getName(), false));
        fieldValidateDefinitionDmn.validate(entity, getEntityName());
        return save(entity);
    }

    @Override
    public List<SyncAppEntity> list() {
        return findAll();
    }

    @Override
    public void addMember(String guid, String memberGuid) {
    }

    @Override
    public String prepare() {
        // Fixed JSON, not read from storage, listing the three data-access types with type codes
        // 1, 2 and 3.
        return "{\"syncDataAccessTypes\":[" +
                "{\"name\":\"直接更改数据库\",\"type\":1}, " +
                "{\"name\":\"使用Rest服务\",\"type\":2}, " +
                "{\"name\":\"服务通知\",\"type\":3}]}";
    }

    @Override
    public SyncApp modify(String guid, SyncApp syncApp) {
        SyncAppEntity entity = loadByGuid(guid);
        // Only these properties are copied from the request onto the stored entity; any property
        // not listed keeps its stored value.
        String[] updateField = new String[]{
                "name", "pinyinInitials", "type", "sortNo", "remark",
                "isAuto", "autoSyncSchedule", "ldapServer", "ldapPort", "ldapBindUser", "ldapBindPassword",
                "syncDataAccessType", "syncRestServiceUrl", "actualDataFieldNameInResult", "serviceDataIdFieldName",
                "dbDriver", "dbUrl", "dbUser", "dbPassword"
        };
        // The load and list DTOs come back with null passwords, so a client that resubmits them
        // sends blanks. Refilling them from the stored entity keeps the stored passwords from
        // being overwritten with empty values. Note that this writes into the caller's syncApp.
        if(StringUtil.isBlank(syncApp.getDbPassword())) {
            syncApp.setDbPassword(entity.getDbPassword());
        }
        if(StringUtil.isBlank(syncApp.getLdapBindPassword())){
            syncApp.setLdapBindPassword(entity.getLdapBindPassword());
        }
        BeanHelper.copyProperties(syncApp, entity, updateField);
        // Recomputed after the copy, so any pinyinInitials value in the request is replaced by
        // initials derived from the name.
        entity.setPinyinInitials(StringUtil.getPinyinInitials(syncApp.getName(), false));
        fieldValidateDefinitionDmn.validate(entity, getEntityName());
        // The saved entity is turned into a SyncAppDto, and its passwords are then blanked just as
        // the load and list DTO methods do.
        SyncApp result = BeanHelper.copyProperties(save(entity), SyncAppDto.class);
        result.setPinyinInitials(StringUtil.getPinyinInitials(syncApp.getName(), false));
        result.setLdapBindPassword(null);
        result.setDbPassword(null);
        return result;
    }

    @Override
    public void deleteByGuids(Collection<String> guids) {
        super.deleteByGuids(guids);
    }
}
