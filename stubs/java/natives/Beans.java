package natives;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the stand-ins: they build and read the app's beans by class name, so that
 * a shadow compiles before the class it answers with is in the build.
 */
public final class Beans {
    private Beans() {
    }

    public static Class<?> type(String className) {
        try {
            return Class.forName(className, true, Beans.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the public constructor of className that takes args.length arguments of these types. */
    public static Object make(String className, Object... args) {
        for (Constructor<?> constructor : type(className).getConstructors()) {
            if (fits(constructor.getParameterTypes(), args)) {
                try {
                    return constructor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + className + " for " + args.length + " arguments");
    }

    /** A bean with its defaults: the no-argument constructor, else every field at its zero value. */
    public static Object empty(String className) {
        Class<?> type = type(className);
        try {
            return type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return new com.google.gson.Gson().fromJson("{}", type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a property: a field of that name, else its getter (getX / isX); given a Class, its static field. */
    public static Object get(Object bean, String name) {
        boolean isStatic = bean instanceof Class;
        for (Class<?> c = isStatic ? (Class<?>) bean : bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(isStatic ? null : bean);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[] {"get" + cap, "is" + cap, name}) {
            try {
                Method method = bean.getClass().getMethod(getter);
                return method.invoke(bean);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(bean.getClass().getName() + " has no " + name);
    }

    public static int getInt(Object bean, String name) {
        Object value = get(bean, name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public static String getString(Object bean, String name) {
        Object value = get(bean, name);
        return value == null ? null : value.toString();
    }

    /** Writes a field of that name, else calls its setter. */
    public static void set(Object bean, String name, Object value) {
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(bean, value);
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(bean.getClass().getName() + " has no " + name);
    }

    /**
     * Calls a method of the object (private ones too) by name and argument types; given a Class,
     * calls its static method.
     */
    public static Object call(Object target, String name, Object... args) {
        boolean isStatic = target instanceof Class;
        for (Class<?> c = isStatic ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(isStatic ? null : target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(target + " has no " + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = box(types[i]);
            if (args[i] != null ? !t.isInstance(args[i]) : types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }
}
