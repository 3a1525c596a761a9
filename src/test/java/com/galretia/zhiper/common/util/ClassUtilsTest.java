/*
 * Tests ClassUtils reflection helpers on a User that extends Base. Field listing includes the
 * superclass's id and, in its one-argument form, leaves out the static and final fields. Loading
 * an unknown class name throws a RuntimeException that wraps ClassNotFoundException. Property get
 * and set go through getters and setters when they exist and fall back to fields.
 */
package com.galretia.zhiper.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ClassUtilsTest {

    public static class Base {
        private String id;
    }

    /**
     * TABLE and version are listed only when getDeclaredFields gets false. The prefixes added by
     * getName and setName show whether an accessor or the raw field was used.
     */
    public static class User extends Base {
        public static String TABLE = "user";
        private final int version = 1;
        private String name;
        private Integer age;

        public void setAge(Integer age) {
            // This throw checks that an exception from a setter reaches the caller wrapped, with
            // the original as its cause.
            if (age < 0) {
                throw new IllegalArgumentException("negative");
            }
            this.age = age;
        }

        public String getName() {
            return "got:" + name;
        }

        public void setName(String name) {
            this.name = "set:" + name;
        }
    }

    @Test
    public void listsFieldsOfClassAndSuperclass() {
        Set<String> names = ClassUtils.getDeclaredFieldNames(User.class);
        assertEquals(3, names.size());
        assertTrue(names.containsAll(java.util.Arrays.asList("id", "name", "age")));
        assertEquals(3, ClassUtils.getDeclaredFields(User.class).size());
        Map<String, ?> all = ClassUtils.getDeclaredFields(User.class, false);
        assertTrue(all.containsKey("TABLE"));
        assertTrue(all.containsKey("version"));
    }

    @Test
    public void loadsKnownClassAndRejectsUnknown() {
        assertEquals(User.class, ClassUtils.toClassConfident(User.class.getName()));
        try {
            ClassUtils.toClassConfident("no.such.Type");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }

    @Test
    public void setAndGetUseAccessorsElseFields() {
        User user = new User();
        ClassUtils.set(user, "name", "al");
        // "got:set:al" proves that set went through setName and get through getName.
        assertEquals("got:set:al", ClassUtils.get(user, "name"));
        // id has no accessor and is declared in Base, so it is written straight to the inherited
        // field.
        ClassUtils.set(user, "id", "7");
        ClassUtils.set(user, ClassUtils.getDeclaredFieldsMap(User.class).get("age"), 3);
        assertEquals("7", ClassUtils.get(user, "id", String.class));
        assertEquals(3, ClassUtils.get(user, ClassUtils.getDeclaredFieldsMap(User.class).get("age")));
        // An unknown property is ignored by set and reads as null, with no exception.
        ClassUtils.set(user, "unknown", "x");
        assertNull(ClassUtils.get(user, "unknown"));
        // The default 5 is returned because age on a fresh User is null.
        assertEquals(Integer.valueOf(5), ClassUtils.get(new User(), "age", Integer.class, 5));
        ClassUtils.set(user, "id", null);
        assertNull(ClassUtils.get(user, "id"));
        try {
            ClassUtils.set(user, "age", -1);
            fail();
        } catch (RuntimeException e) {
            assertEquals("negative", e.getCause().getMessage());
        }
        // The rejected set of -1 left the earlier value 3 in place.
        assertEquals(3, ClassUtils.get(user, "age"));
    }
}
