/*
 * Wraps greet in a Functional bound to a new Example and calls it with a JSON object, with an
 * after hook that prints the return value. It then prints the column name that LambdaUtil derives
 * from a getter reference.
 */
import com.alibaba.fastjson.JSON;
import com.galretia.zhiper.common.anno.Param;
import com.galretia.zhiper.common.util.Functional;
import com.galretia.zhiper.common.util.LambdaUtil;

/**
 * A caller of the library: calls its own method with a JSON object, and reads a column name.
 */
public class Example {

    public static class User {
        private String userName;

        public String getUserName() {
            return userName;
        }
    }

    public String greet(@Param(name = "who", required = true) String who, @Param("times") Integer times) {
        return String.join(" ", java.util.Collections.nCopies(times, "hello " + who));
    }

    public static void main(String[] args) throws Exception {
        Functional functional = new Functional(new Example(), Example.class.getMethod("greet", String.class, Integer.class));
        // The key who matches name and times matches value on the @Param annotations, so greet is
        // called as greet("bob", 2) and the hook prints "returned: hello bob hello bob".
        functional.invokeAfter(JSON.parseObject("{\"who\":\"bob\",\"times\":2}"),
                pointer -> System.out.println("returned: " + pointer.getReturnValue()));
        System.out.println("column: " + LambdaUtil.getColumn(User::getUserName));
    }
}
