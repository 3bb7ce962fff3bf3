/*
 * Gson adapter factory whose adapter, for any requested type, reads the next JSON value as a tree
 * and turns a JSON object into a one-entry HashMap holding the object's first key. That key maps
 * to the raw JsonArray when the value is an array, and to its string form otherwise. Non-object
 * values read as null. Writing turns the value into a JSON object with a fresh Gson and emits that
 * tree. The nullSafe wrapper reads JSON null as null and writes a null value as JSON null.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import core2.maz.com.core2.utills.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ItemTypeElementAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create (Gson gson, TypeToken<T> type) {
        gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            // Reads only the first entry of a JSON object into a single-entry map.
            @SuppressWarnings("unchecked")
            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                Map<String, Object> map = new HashMap<>();
                if (!AppUtils.isEmpty(tree)) {
                    if (tree.isJsonObject()) {
                        // Only the first entry that the object's entry set yields is used, so
                        // {"a":"1","b":"2"} reads as {a=1} and key b is dropped.
                        Map.Entry<String, JsonElement> entry =
                                tree.getAsJsonObject().entrySet().iterator().next();
                        JsonElement value = entry.getValue();
                        String key = entry.getKey();
                        if (value.isJsonArray()) {
                            map.put(key, value.getAsJsonArray());
                        } else {
                            // A primitive becomes its string form, so a number 5 is stored as "5";
                            // a nested object or JSON null has no string form here and makes
                            // getAsString throw.
                            map.put(key, value.getAsString());
                        }
                        return (T) map;
                    }
                    return null;

                }
                return null;
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // The value must serialize to a JSON object, because getAsJsonObject throws
                // IllegalStateException for a primitive or array tree.
                JsonObject tree = new Gson().toJsonTree(value).getAsJsonObject();
                elementAdapter.write(out, tree);
            }
        }.nullSafe();
    }
}
