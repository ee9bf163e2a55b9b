/*
 * Carries a sync app's settings without a database id, with the same fields as SyncAppEntity apart
 * from id, and Lombok-generated getters and setters. The tests get it back from modify and from
 * the without-password loads, where both passwords are null.
 */
package com.melnelor.dasc.sync.generic.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncAppDto implements SyncApp {
    private String guid;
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
