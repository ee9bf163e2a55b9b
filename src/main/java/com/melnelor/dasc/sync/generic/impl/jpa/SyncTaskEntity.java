/*
 * JPA entity for one sync task. It belongs to an app through appGuid and is ordered by sortNo
 * within that app. Its match maps, field maps, special fields and filters are kept as raw strings
 * that genHelper parses.
 */
package com.melnelor.dasc.sync.generic.impl.jpa;

import com.melnelor.dasc.sync.generic.api.SyncTask;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class SyncTaskEntity implements SyncTask {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    @NotBlank
    private String name;
    private String pinyinInitials;
    private Integer sortNo;
    private Boolean isEnabled;
    private String appGuid;
    private String remark;
    private Integer syncType;
    private Integer syncDirection;
    private Integer syncConflitStrategy;
    private String dbTable;
    private String ldapEntityContainerDn;
    private String ldapEntityClass;
    private String ldapEntityRdnAttr;
    /**
     * Fields are separated by '+' and the two sides by '=', so uid+cn=user_id+name pairs uid with
     * user_id and cn with name.
     */
    private String entityMatchFieldsMap;
    /**
     * Comma-separated items of the form ldapDefinition=dbDefinition, where a definition may be
     * name@method(param).
     */
    private String syncFieldMaps;
    private String ldapSpecialAttrs;
    private String dbSpecialColumns;
    private String ldapEntityMemberAttr;
    private String ldapMemberClass;
    private String ldapMemberContainerDn;
    private String ldapMemberRdnAttr;
    private String memberMatchFieldsMap;
    private String syncFilterConditions;
    private String appGenerateTreeFieldMap;
}
