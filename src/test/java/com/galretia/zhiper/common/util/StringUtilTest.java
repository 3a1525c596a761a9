/*
 * Tests StringUtil name conversion both ways. An underscore goes before each capital, and a name
 * that already has underscores is upper-cased. Columns are lower-cased and camel-cased only at
 * underscores, so UserId gives userid.
 */
package com.galretia.zhiper.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void convertsBothWaysWithSeparateCaches() {
        assertEquals("user_name", StringUtil.field2ColumnName("userName"));
        assertEquals("USER_ID", StringUtil.field2ColumnName("user_id"));
        assertEquals("userId", StringUtil.column2FieldName("user_id"));
        assertEquals("userName", StringUtil.column2FieldName("USER_NAME"));
        assertEquals("user_name", StringUtil.field2ColumnName("userName"));
        assertEquals("userid", StringUtil.column2FieldName("UserId"));
        assertEquals("user_id_parent_id", StringUtil.field2ColumnName("userIdParentId"));
    }
}
