/*
 * Tests Functional, which fills a method's parameters from a JSON object or array and calls the
 * method on a target. Keys bind in several ways: by @Param value or name, by dotted keys into a
 * bean, by indexed keys into arrays, and by top-level keys into an unannotated bean parameter. A
 * JSON array binds by position. Failed checks throw a RuntimeException whose message reads "args
 * <key> ...", and optional hooks see a Pointer before and after the call.
 */
package com.galretia.zhiper.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galretia.zhiper.common.anno.Param;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FunctionalTest {

    public static class User {
        private String userName;
        private Integer age;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }

    public static class Item {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Service {
        /**
         * Records the order of hook and method calls for the hook test.
         */
        final List<String> calls = new ArrayList<>();

        public String hello(@Param("name") String n, @Param("age") Integer a, @Param("user") User u) {
            calls.add("hello");
            return n + ":" + a + ":" + u.getUserName();
        }

        public String byName(@Param(name = "id", required = true) String id, User whole) {
            return id + ":" + whole.getUserName() + ":" + whole.getAge();
        }

        /**
         * The pattern must match the whole value, and a missing code is reported as not matched
         * rather than skipped.
         */
        public String code(@Param(value = "code", pattern = "\\d+") String code) {
            return code;
        }

        public String items(@Param("items") Item[] items) {
            return items.length + ":" + items[0].getName();
        }

        /**
         * With neither key present, both wrapper parameters stay null and the result is
         * "null:null".
         */
        public String flags(@Param("on") Boolean on, @Param("mark") Character mark) {
            return on + ":" + mark;
        }

        /**
         * This method has no annotations and an int primitive, so it is used only for positional
         * binding from a JSON array.
         */
        public String pair(String s, int i) {
            return s + i;
        }
    }

    /**
     * Returns the first public method with that name, so each name used here must be unique among
     * Service's methods, including inherited ones.
     */
    private static Functional functional(Service service, String name) {
        for (Method method : Service.class.getMethods()) {
            if (method.getName().equals(name)) {
                return new Functional(service, method);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Compares the exception message exactly, so the wording of the messages is part of what is
     * tested.
     */
    private static void assertFails(Functional functional, String json, String message) {
        try {
            functional.invoke(JSON.parseObject(json));
            fail("expected " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void invokeWithJsonObjectBindsByValueNameNestedAndIndexedKeys() {
        Service service = new Service();
        assertEquals("bob:3:al", functional(service, "hello")
                .invoke(JSON.parseObject("{\"name\":\"bob\",\"age\":3,\"user.userName\":\"al\"}")));
        assertEquals("7:al:4", functional(service, "byName")
                .invoke(JSON.parseObject("{\"id\":\"7\",\"userName\":\"al\",\"age\":4}")));
        // "items[0].name" alone yields an array of length 1 whose first Item has name pen.
        assertEquals("1:pen", functional(service, "items").invoke(JSON.parseObject("{\"items[0].name\":\"pen\"}")));
        assertEquals("null:null", functional(service, "flags").invoke(JSON.parseObject("{\"x\":1}")));
    }

    @Test
    public void invokeWithJsonArrayBindsByPosition() {
        assertEquals("x5", functional(new Service(), "pair").invoke(JSON.parseArray("[\"x\",5]")));
    }

    @Test
    public void argumentChecksReportTheArgument() {
        Service service = new Service();
        assertFails(functional(service, "byName"), "{}", "args id is required");
        // A value of only whitespace counts as missing for a required argument.
        assertFails(functional(service, "byName"), "{\"id\":\"  \"}", "args id is required");
        assertFails(functional(service, "code"), "{\"code\":\"x\"}", "args code not matched");
        assertFails(functional(service, "code"), "{}", "args code not matched");
        // Index 5 fails with the same "index out of range" message as an index past the int range,
        // not a number format error.
        assertFails(functional(service, "items"), "{\"items[5].name\":\"pen\"}", "args items[5].name index out of range");
        assertFails(functional(service, "items"), "{\"items[99999999999].name\":\"pen\"}",
                "args items[99999999999].name index out of range");
        assertEquals("12", functional(service, "code").invoke(JSON.parseObject("{\"code\":\"12\"}")));
    }

    @Test
    public void hooksSeeArgumentsBeforeAndReturnValueAfter() {
        Service service = new Service();
        Functional functional = functional(service, "hello");
        JSONObject params = JSON.parseObject("{\"name\":\"bob\",\"age\":3,\"user.userName\":\"al\"}");
        // The recorded order before, hello, after shows the before hook runs after binding and the
        // after hook runs after the return value is set.
        Object result = functional.invoke(params, p -> {
            service.calls.add("before");
            assertEquals("bob", p.getArguments()[0]);
            assertNull(p.getReturnValue());
        }, p -> {
            service.calls.add("after");
            assertEquals("bob:3:al", p.getReturnValue());
        });
        assertEquals("bob:3:al", result);
        assertArrayEquals(new String[]{"before", "hello", "after"}, service.calls.toArray());

        functional.invokeBefore(params, p -> assertEquals(3, p.getArguments()[1]));
        Object[] seen = new Object[1];
        functional.invokeAfter(params, p -> seen[0] = p.getReturnValue());
        assertEquals("bob:3:al", seen[0]);

        // An exception thrown inside a hook reaches the caller as a RuntimeException whose cause
        // is the original exception.
        try {
            functional.invokeBefore(params, p -> {
                throw new IllegalStateException("stop");
            });
            fail();
        } catch (RuntimeException e) {
            assertEquals(IllegalStateException.class, e.getCause().getClass());
        }
    }
}
