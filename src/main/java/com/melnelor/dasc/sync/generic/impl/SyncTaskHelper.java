/*
 * Each pair of arrays holds the LDAP side and the DB side of a map string split at '='. The pairs
 * are index-aligned, so entityMatchLdapAttrNames[i] goes with entityMatchDbColumnNames[i]. The
 * Metas arrays split each definition into field, method and parameter.
 */
package com.melnelor.dasc.sync.generic.impl;

import lombok.Getter;
import lombok.Setter;

/**
 * What a sync task's map strings parse to, lowercased.
 */
@Getter
@Setter
public class SyncTaskHelper {
    private String[] entityMatchLdapAttrNames;
    private String[] entityMatchDbColumnNames;
    private String[] ldapSpecialAttrNames;
    private FieldDefinitionMeta[] ldapSpecialAttrMetas;
    private String[] dbSpecialColumnNames;
    private FieldDefinitionMeta[] dbSpecialColumnMetas;
    /**
     * Two rows: names in [0] and values in [1], so Status=1 gives {{status},{1}}.
     */
    private String[][] filterConditions;
    private TreeFieldMap treeFieldMap;
    private String[] syncLdapAttrDefinitions;
    private FieldDefinitionMeta[] syncLdapAttrMetas;
    private String[] syncDbColumnDefinitions;
    private FieldDefinitionMeta[] syncDbColumnMetas;
    private String[] memberMatchLdapAttrNames;
    private String[] memberMatchDbColumnNames;
}
