package com.melnelor.dasc.fieldValidate.api;

public interface FieldValidateDefinitionDmn {
    /**
     * Throws a BusinessException naming the entity and the field when a field breaks its rule.
     */
    void validate(Object entity, String entityName);
}
