/*
 * Converts between Java field names and column names, remembering each result in a separate cache
 * for each direction.
 */
package com.galretia.zhiper.common.util;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * 字符处理
 */
public final class StringUtil {

    /**
     * 字段名到数据库字段名的缓存
     */
    private static final Map<String, String> field2columns = new ConcurrentHashMap<>();

    /**
     * 数据库字段名到字段名的缓存
     */
    private static final Map<String, String> column2fields = new ConcurrentHashMap<>();

    /**
     * 字段名称转数据库字段名
     * @param fieldName 字段名
     * @return 数据库字段名
     */
    public static String field2ColumnName(String fieldName){
        // A null name fails here, because ConcurrentHashMap rejects null keys.
        String column = field2columns.get(fieldName);
        if (StringUtils.isBlank(column)){
            // A name with an underscore is taken as a column already and is only upper-cased:
            // "user_name" gives "USER_NAME".
            if (fieldName.contains("_")){
                column = fieldName.toUpperCase();
            }else {
                // Each capital starts a word and gets an underscore unless it begins the string:
                // "userID" gives "user_i_d", and "UserName" gives "user_name".
                Pattern pattern = Pattern.compile("[A-Z][a-z0-9]*");
                Matcher matcher = pattern.matcher(fieldName);
                StringBuffer columnName = new StringBuffer();
                while (matcher.find()) {
                    String matches = matcher.group();
                    matcher.appendReplacement(columnName, (matcher.start() == 0 ? "" : "_") + matches);
                }
                matcher.appendTail(columnName);

                column =  columnName.toString().toLowerCase();
            }

            field2columns.put(fieldName, column);
        }
        return column;
    }

    /**
     * 数据库字段名转字段名称
     * @param columnName 数据库字段名
     * @return 字段名称
     */
    public static String column2FieldName(String columnName){
        String field = column2fields.get(columnName);
        if (StringUtils.isBlank(field)){
            // Without underscores the whole name is lower-cased, so "userName" comes back as
            // "username".
            if (!columnName.contains("_")){
                field = columnName.toLowerCase();
            }else {
                // The one-element array is a mutable counter inside the lambda that tells the
                // first part from the rest.
                int[] index = {0};
                field = Arrays.stream(columnName.split("_")).map(e -> {
                    String r = e.toLowerCase();
                    // "USER_NAME" splits into "user" and "name", and only the second gets a
                    // capital, giving "userName".
                    if (index[0]++ != 0 && !r.isEmpty()){
                        String first = String.valueOf(r.charAt(0));
                        r = r.replaceFirst(first, first.toUpperCase());
                    }

                    return r;
                }).collect(Collectors.joining());
            }
            column2fields.put(columnName, field);
        }
        return field;
    }
}
