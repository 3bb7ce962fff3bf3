/*
 * Gson factory that reads and writes a Map<String, Object> as a JSON array of one-key objects, for
 * the ad key-value maps. Reading builds a HashMap with a String or a JsonArray for each key.
 * Writing turns a HashMap back into that array form and writes a String value as a plain JSON
 * string.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {

        gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        TypeAdapter<T> result = new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                Gson gson = new Gson();
                // A String value is written as a plain JSON string, not as an array.
                if (value instanceof String) {
                    JsonElement jsonElement = gson.toJsonTree(value);
                    elementAdapter.write(out, jsonElement);
                } else if (value instanceof HashMap) {
                    JsonArray jsonArray = new JsonArray();
                    HashMap<String, Object> map = (HashMap<String, Object>) value;
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        JsonObject obj = new JsonObject();
                        if (entry.getValue() instanceof JsonElement) {
                            obj.add(entry.getKey(), (JsonElement) entry.getValue());
                        } else {
                            // Values that are not a JsonElement are cast to String, so they must
                            // be Strings.
                            obj.addProperty(entry.getKey(), (String) entry.getValue());
                        }
                        jsonArray.add(obj);
                    }
                    elementAdapter.write(out, jsonArray);
                }
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);
                Map<String, Object> map = new HashMap<>();
                // An empty or non-array element yields null, not an empty map.
                if (AppUtils.isEmpty(jsonElement) || !jsonElement.isJsonArray())
                    return null;
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                // Each array entry is an object holding a single key/value pair
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    // Only the first key of each object is kept. If two entries share a key, the
                    // later one overwrites the earlier one in the HashMap.
                    Map.Entry<String, JsonElement> element = jsonObject.entrySet().iterator()
                            .next();
                    JsonElement element1 = element.getValue();
                    if (element1.isJsonArray()) {
                        map.put(element.getKey(), element1.getAsJsonArray());
                    } else {
                        // A primitive is stored as its string form, so the number 5 becomes "5".
                        map.put(element.getKey(), element1.getAsString());
                    }

                }
                return (T) map;
            }
        };
        // nullSafe writes JSON null for a null value and returns null for a JSON null without
        // calling read.
        return result.nullSafe();
    }
}
