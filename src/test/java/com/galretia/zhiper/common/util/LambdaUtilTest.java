/*
 * Checks that LambdaUtil reads the method name from a method reference and turns getter names into
 * snake-case columns without the get or is prefix: getUserName gives user_name and isActive gives
 * active.
 */
package com.galretia.zhiper.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LambdaUtilTest {

    public static class User {
        public String getUserName() {
            return null;
        }

        public boolean isActive() {
            return false;
        }
    }

    @Test
    public void resolveNamesTheReferencedMethod() {
        assertEquals("getUserName", LambdaUtil.resolve(User::getUserName).getImplMethodName());
    }

    @Test
    public void getColumnConvertsGetterToColumn() {
        assertEquals("user_name", LambdaUtil.getColumn(User::getUserName));
        assertEquals("active", LambdaUtil.getColumn(User::isActive));
    }
}
