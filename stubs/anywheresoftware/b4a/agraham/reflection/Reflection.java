// Stand-in for Andrew Graham's Reflection library: calls on Target through Java reflection.
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }

    public Object GetContext(BA ba) {
        return BA.applicationContext;
    }

    public Object RunMethod(String method) throws Exception {
        return RunMethod4(method, new Object[0], new String[0]);
    }

    /** One argument, given as text and converted to its type ("java.lang.int" and the like for primitives). */
    public Object RunMethod2(String method, String arg, String type) throws Exception {
        Class<?> c = typeOf(type);
        Object value = c == int.class ? Integer.valueOf(arg) : c == float.class ? Float.valueOf(arg) : arg;
        return RunMethod4(method, new Object[] {value}, new String[] {type});
    }

    public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
        Class<?>[] classes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++)
            classes[i] = typeOf(types[i]);
        return Target.getClass().getMethod(method, classes).invoke(Target, args);
    }

    /**
     * Only int and float are mapped here; java.lang.boolean, java.lang.long and the other
     * primitive names reach Class.forName and throw, unlike the library, which accepts them.
     */
    private static Class<?> typeOf(String type) throws ClassNotFoundException {
        switch (type) {
            case "java.lang.int":
                return int.class;
            case "java.lang.float":
                return float.class;
            default:
                return Class.forName(type);
        }
    }
}
