/*
 * A read-only view of a task's sync type and its configuration strings, as SyncTaskDmn.genHelper
 * takes them.
 */
package com.melnelor.dasc.sync.generic.api;

public interface SyncTask {
    String getName();

    Integer getSyncType();

    String getEntityMatchFieldsMap();

    String getLdapSpecialAttrs();

    String getDbSpecialColumns();

    String getSyncFilterConditions();

    String getAppGenerateTreeFieldMap();

    String getSyncFieldMaps();

    String getMemberMatchFieldsMap();
}
