/*
 * Runs Bean Validation on any object through the injected Validator and turns the first constraint
 * violation into a BusinessException carrying the entity name, the property path and the violation
 * message.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;

import java.util.Set;

import javax.annotation.Resource;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.stereotype.Service;

@Service
public class FieldValidateDefinitionDmnImpl implements FieldValidateDefinitionDmn {
    @Resource
    Validator validator;

    @Override
    public void validate(Object entity, String entityName) {
        Set<ConstraintViolation<Object>> violations = validator.validate(entity);
        if (!violations.isEmpty()) {
            // The Validator returns a Set with no order guarantee, so when several fields break
            // their rules, which one gets reported can vary.
            ConstraintViolation<Object> violation = violations.iterator().next();
            throw new BusinessException("{0}的字段[{1}]{2}", entityName, violation.getPropertyPath(),
                    violation.getMessage());
        }
    }
}
