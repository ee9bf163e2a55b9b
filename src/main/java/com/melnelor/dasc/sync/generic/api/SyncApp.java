/*
 * Accessors shared by the sync app entity and its DTO: the name, pinyin initials and both
 * passwords.
 */
package com.melnelor.dasc.sync.generic.api;

public interface SyncApp {
    String getName();

    void setPinyinInitials(String pinyinInitials);

    String getLdapBindPassword();

    void setLdapBindPassword(String ldapBindPassword);

    String getDbPassword();

    void setDbPassword(String dbPassword);
}
