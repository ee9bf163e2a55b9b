/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.base.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class BeanHelper {
    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyProperties(List<?> sources, Class<T> targetClass) {
        return sources.stream().map(source -> copyProperties(source, targetClass)).collect(Collectors.toList());
    }

    /**
     * Copies exactly the named properties.
     */
    public static void copyProperties(Object source, Object target, String[] fields) {
        BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(source);
        BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(target);
        for (String field : fields) {
            to.setPropertyValue(field, from.getPropertyValue(field));
        }
    }
}
