/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

public class BusinessException extends RuntimeException {
    public BusinessException(String pattern, Object... args) {
        super(MessageFormat.format(pattern, args));
    }
}
