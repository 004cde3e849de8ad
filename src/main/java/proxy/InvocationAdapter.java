package proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class InvocationAdapter {
    /** An implementation of type whose calls go to handler. */
    public static Object castTo(Class<?> type, InvocationHandler handler) {
        return handler == null ? null : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }
}
