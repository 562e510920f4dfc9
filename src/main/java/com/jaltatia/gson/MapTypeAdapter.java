/*
 * Gson adapter for values declared as Object. It reads JSON into Lists, LinkedTreeMaps, Strings,
 * Booleans, null and numbers, choosing the number type from the text (Integer, then Long, then
 * Double) instead of always using Double. TPGson.getTPGson installs FACTORY in place of Gson's
 * default Object factory. Writing hands each value to the adapter for its runtime class.
 */
package com.jaltatia.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapTypeAdapter extends TypeAdapter<Object> {

    /**
     * Returns an adapter only for the raw type Object. Returning null makes Gson try the next
     * factory for every other type.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if(type.getRawType() == Object.class) {
                return (TypeAdapter<T>) new MapTypeAdapter(gson);
            }
            return null;
        }
    };

    private final Gson gson;

    private MapTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch(token) {
            case BEGIN_ARRAY://[
                List<Object> list = new ArrayList<Object>();

                in.beginArray();
                while(in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();

                return list;

            case BEGIN_OBJECT://{
                // LinkedTreeMap keeps key insertion order; for a duplicate key, the later value
                // replaces the earlier one.
                Map<String, Object> map = new LinkedTreeMap<String, Object>();

                in.beginObject();
                while(in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();

                return map;

            case STRING:
                return in.nextString();

            case NUMBER:


                // Traces: "12" gives Integer 12, "3000000000" overflows Integer and gives Long,
                // "1.5" has a dot and gives Double, and "1e3" fails both integer parses and gives
                // Double 1000.0.
                String number = in.nextString();
                if(number.contains(".")) {
                    return Double.valueOf(number);
                }

                try {
                    return Integer.valueOf(number);
                } catch(Exception ex) {
                    try {
                        return Long.valueOf(number);
                    } catch(Exception ex2) {
                        return Double.valueOf(number);
                    }
                }

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                // Tokens that do not start a value, such as END_DOCUMENT, reach this branch.
                throw new IllegalStateException();
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if(value == null) {
            out.nullValue();
        } else {
            // Looks the adapter up by runtime class, so an Object-typed field holding a String or
            // Integer is written with that type's own adapter.
            TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
            // A value whose adapter is Gson's ObjectTypeAdapter or this adapter is written as an empty object {}.
            // Any other value uses its own type's adapter.
            if(typeAdapter instanceof ObjectTypeAdapter || typeAdapter instanceof MapTypeAdapter) {
                out.beginObject();
                out.endObject();
            } else {
                typeAdapter.write(out, value);
            }
        }
    }

}
