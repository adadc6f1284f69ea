// Stand-in for the B4A runtime's AbsObjectWrapper: a B4A type that wraps one Android or Java object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
    private T object;

    /**
     * Returns null before setObject in this stub, unlike B4A, which throws.
     */
    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends AbsObjectWrapper> T ConvertToWrapper(T wrapper, Object object) {
        wrapper.setObject(object);
        return wrapper;
    }
}
