package com.melnelor.dasc.sync.generic.impl;

/**
 * One field definition, a plain name or name@method(param).
 */
public class FieldDefinitionMeta {
    public String definition;
    public String fieldName;
    public String methodName;
    public String methodParam;
}
