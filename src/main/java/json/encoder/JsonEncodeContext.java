/*
 * Writes objects as JSON through Android's JsonWriter. encodeValue picks a format from the value's
 * runtime type, and encodeField writes a member name before the value. A class with a registered
 * object encoder becomes a JSON object whose members that encoder writes by calling back into add
 * with this context. A registered value encoder writes one bare value instead, and enums are
 * written by name. Anything else becomes an object filled by the fallback encoder. All nesting
 * goes through the same writer, so begin and end calls must always pair up.
 */
package json.encoder;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Object and value encoder context that writes JSON. */
public final class JsonEncodeContext implements ObjectEncoderContext, ValueEncoderContext {

    /**
     * When true, a field whose value is null is left out entirely; when false, it is written as
     * "name":null.
     */
    public final boolean skipNullFields;

    /**
     * Encoders are looked up by exact class, so a subclass does not use its superclass's encoder.
     */
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;

    /**
     * The field is final and true, so checkNotStale never throws as written.
     */
    public final boolean open = true;
    public final JsonWriter writer;

    public JsonEncodeContext(BufferedWriter bufferedWriter,
                             HashMap objectEncoders,
                             HashMap valueEncoders,
                             FallbackEncoder fallbackEncoder,
                             boolean skipNullFields) {

        this.writer = new JsonWriter(bufferedWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.skipNullFields = skipNullFields;

    }


    /**
     * Goes through encodeField, so the skipNullFields rule applies to fields that object encoders
     * add.
     */
    @Override public final ObjectEncoderContext add(FieldDescriptor field, Object o) throws IOException {
        encodeField(o, field.name);
        return this;
    }

    /**
     * Writes a bare value with no name. It is meant for value encoders, which emit one scalar in
     * place of an object.
     */
    @Override public final ValueEncoderContext add(String value) throws IOException {
        checkNotStale();
        writer.value(value);
        return this;
    }

    @Override public final ValueEncoderContext add(boolean value) throws IOException {
        checkNotStale();
        writer.value(value);
        return this;
    }

    /**
     * A long cannot be null, so the name and value are always written whatever skipNullFields
     * says.
     */
    @Override public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        String name = field.name;
        checkNotStale();
        writer.name(name);
        checkNotStale();
        writer.value(value);
        return this;
    }

    /**
     * Each branch writes exactly one JSON value, so it is valid as an array element or right after
     * a name.
     */
    public final JsonEncodeContext encodeValue(Object obj) throws IOException {
        if (obj == null) {
            writer.nullValue();
        } else if (obj instanceof Number) {
            writer.value((Number) obj);
        } else if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                byte[] b = (byte[]) obj;
                checkNotStale();
                // NO_WRAP keeps the Base64 text on one line. Example: the bytes {1,2,3} become
                // "AQID".
                writer.value(Base64.encodeToString(b, Base64.NO_WRAP));
            } else {
                writer.beginArray();
                if (obj instanceof int[]) {
                    for (int b : (int[]) obj) {
                        writer.value(b);
                    }
                } else if (obj instanceof long[]) {
                    for (long b : (long[]) obj) {
                        checkNotStale();
                        writer.value(b);
                    }
                } else if (obj instanceof double[]) {
                    for (double b : (double[]) obj) {
                        writer.value(b);
                    }
                } else if (obj instanceof boolean[]) {
                    for (boolean b : (boolean[]) obj) {
                        writer.value(b);
                    }
                } else if (obj instanceof Number[]) {
                    // Each Number element goes through encodeValue, so a null element becomes a
                    // JSON null.
                    for (Number b : (Number[]) obj) {
                        encodeValue(b);
                    }
                } else {
                    // Any other array is cast to Object[], so a primitive array not listed above,
                    // such as float[], fails with a ClassCastException.
                    for (Object o : (Object[]) obj) {
                        encodeValue(o);
                    }
                }
                writer.endArray();
            }
        } else if (obj instanceof Collection) {
            Collection<?> collection = (Collection<?>) obj;
            writer.beginArray();
            for (Object element : collection) {
                encodeValue(element);
            }
            writer.endArray();
        } else if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            writer.beginObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                try {
                    // Keys must be Strings. Any other key type causes an EncodingException that
                    // names the key and its class.
                    String name = (String) key;
                    encodeField(entry.getValue(), name);
                } catch (ClassCastException ex) {
                    throw new EncodingException(
                            String.format(
                                    "Only String keys are currently supported in maps, got %s of type %s instead.",
                                    key,
                                    key.getClass()),
                            ex);
                }
            }
            writer.endObject();
        } else {
            // The object encoder writes only the members, and this method supplies the surrounding
            // braces.
            ObjectEncoder objectEncoder =
                    (ObjectEncoder) objectEncoders.get(obj.getClass());
            if (objectEncoder != null) {
                writer.beginObject();
                objectEncoder.encode(obj, this);
                writer.endObject();
            } else {
                ValueEncoder valueEncoder =
                        (ValueEncoder) valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    valueEncoder.encode(obj, this);
                } else if (obj instanceof Enum<?>) {
                    String name = ((Enum<?>) obj).name();
                    checkNotStale();
                    writer.value(name);
                } else {
                    // The fallback encoder is the last resort, and it also gets its output wrapped
                    // in braces.
                    writer.beginObject();
                    fallbackEncoder.encode(obj, this);
                    writer.endObject();
                }
            }
        }
        return this;
    }

    /**
     * Example: with skipNullFields true, a null value writes nothing; with it false, the output is
     * "title":null.
     */
    public final JsonEncodeContext encodeField(Object obj, String fieldName) throws IOException {
        if (skipNullFields) {
            if (obj == null) {
                return this;
            }
            checkNotStale();
            writer.name(fieldName);
            encodeValue(obj);
        } else {
            checkNotStale();
            writer.name(fieldName);
            if (obj == null) {
                writer.nullValue();
            } else {
                encodeValue(obj);
            }
        }
        return this;
    }

    public final void checkNotStale() {
        if (!open) {
            throw new IllegalStateException(
                    "Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

}
