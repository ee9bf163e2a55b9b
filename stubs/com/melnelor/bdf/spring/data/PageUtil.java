/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.spring.data;

import org.springframework.data.domain.Sort;

public class PageUtil {
    public static Sort getSort(Sort.Direction direction, String... properties) {
        return Sort.by(direction, properties);
    }
}
