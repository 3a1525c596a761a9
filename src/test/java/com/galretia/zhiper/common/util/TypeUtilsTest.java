/*
 * Tests that TypeUtils reads User from the BaseMapper<User> that a JDK proxy's UserMapper
 * interface extends, and returns null for a plain Object, which has no such interface.
 */
package com.galretia.zhiper.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class TypeUtilsTest {

    public interface BaseMapper<T> {
    }

    public static class User {
    }

    public interface UserMapper extends BaseMapper<User> {
    }

    @Test
    public void mapperProxyGivesDomainTypeAndOtherObjectsNull() {
        Object mapper = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UserMapper.class},
                (proxy, method, args) -> null);
        assertEquals(User.class, TypeUtils.getMapperParameterizedType(mapper));
        assertNull(TypeUtils.getMapperParameterizedType(new Object()));
    }
}
