/*
 * JPA entity storing a sync app. It has a database-generated id plus a separate guid used for
 * lookups, and connection settings for LDAP, a REST service or a database, both passwords
 * included.
 */
package com.melnelor.dasc.sync.generic.impl.jpa;

import com.melnelor.dasc.sync.generic.api.SyncApp;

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
public class SyncAppEntity implements SyncApp {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    /**
     * The tests expect a blank name to be refused with a BusinessException on both add and modify.
     */
    @NotBlank
    private String name;
    private String pinyinInitials;
    private Integer type;
    private Integer sortNo;
    private String remark;
    private Boolean isAuto;
    private String autoSyncSchedule;
    private String ldapServer;
    private Integer ldapPort;
    private String ldapBindUser;
    private String ldapBindPassword;
    private Integer syncDataAccessType;
    private String syncRestServiceUrl;
    private String actualDataFieldNameInResult;
    private String serviceDataIdFieldName;
    private String dbDriver;
    private String dbUrl;
    private String dbUser;
    private String dbPassword;
}
