/* Stand-in for the maker's framework com.melnelor.bdf, which no registry serves: written from its callers in this project. */
package com.melnelor.bdf.util.base;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static String[] split(String text, String separator) {
        return StringUtils.splitByWholeSeparatorPreserveAllTokens(text, separator);
    }

    /**
     * "a=1,b=2" gives {{a, b}, {1, 2}}; each item splits at its first key-value separator.
     */
    public static String[][] splitMapsString2array(String text, String itemSeparator, String keyValueSeparator) {
        String[] items = isBlank(text) ? new String[0] : split(text, itemSeparator);
        String[][] result = new String[][]{new String[items.length], new String[items.length]};
        for (int i = 0; i < items.length; ++i) {
            result[0][i] = StringUtils.substringBefore(items[i], keyValueSeparator);
            result[1][i] = StringUtils.substringAfter(items[i], keyValueSeparator);
        }
        return result;
    }

    /**
     * The first letter of each Chinese character's pinyin; other characters stay as they are.
     */
    public static String getPinyinInitials(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins == null || pinyins.length == 0) {
                initials.append(c);
            }
            else {
                char initial = pinyins[0].charAt(0);
                initials.append(upperCase ? Character.toUpperCase(initial) : initial);
            }
        }
        return initials.toString();
    }
}
