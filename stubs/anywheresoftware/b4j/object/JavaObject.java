// Stand-in for the JavaObject library: static fields of a class, named with dots also for nested classes.
package anywheresoftware.b4j.object;

public class JavaObject {
    private Class<?> target;

    public void InitializeStatic(String className) throws ClassNotFoundException {
        String name = className;
        while (target == null) {
            try {
                target = Class.forName(name);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0)
                    throw e;
                name = name.substring(0, dot) + "$" + name.substring(dot + 1);
            }
        }
    }

    public Object GetField(String field) throws Exception {
        return target.getField(field).get(null);
    }
}
