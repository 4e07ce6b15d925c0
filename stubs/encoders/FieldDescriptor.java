// Stand-in (compile-only) for the Firebase encoders' FieldDescriptor (merged JSON-encoder code).
package encoders;

public final class FieldDescriptor {
    public String name;
}
