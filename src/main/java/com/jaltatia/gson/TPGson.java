/*
 * Static JSON helpers that build a new Gson on every call. The conversion methods log
 * JsonSyntaxException or JsonIOException and return null; other exceptions propagate to the
 * caller. tpFromJson parses with getTPGson, which swaps Gson's Object factory for
 * MapTypeAdapter.FACTORY, so integer values in Object-typed fields stay Integer or Long. For
 * example, 5 becomes Integer 5 rather than Double 5.0.
 */
package com.jaltatia.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.jaltatia.log.TPLog;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据类型转换工具类
 * COMMENT: 封装Gson 为tpgson，确保String到Object<Object>转换且（去除浮点型数据后的.0）
 *
 */
public class TPGson {
    private static final String TAG = "TPGson";

    /**
     * 把JSONString 解析成 实体类型
     *
     * @param strJSON jsonToModel string
     * @param cls     实体类
     * @return Model
     */
    public static <T> T fromJson(String strJSON, Class<T> cls) {
        // A fresh default Gson is built per call, so no configuration is shared between calls.
        Gson gson = new GsonBuilder().create();
        try {
            return gson.fromJson(strJSON, cls);
        } catch (JsonSyntaxException e) {
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

    public static Gson getTPGson() {
        Gson gson = new GsonBuilder().create();

        try {
            // Reads Gson's private field "factories" and treats its value as a
            // Collections$UnmodifiableList of type adapter factories. On any reflection failure
            // the catch returns an unmodified Gson, so numbers parse back as Double.
            Field factoriesField = Gson.class.getDeclaredField("factories");
            factoriesField.setAccessible(true);
            Object factories = factoriesField.get(gson);
            // Finds the UnmodifiableList class among Collections' nested classes by name, so its
            // inner "list" field can be read.
            Class<?>[] factoryClasses = Collections.class.getDeclaredClasses();
            for (Class<?> aClass : factoryClasses) {
                if ("java.util.Collections$UnmodifiableList".equals(aClass.getName())) {
                    Field listField = aClass.getDeclaredField("list");
                    listField.setAccessible(true);
                    // The factories are copied into a mutable list because the stored list is an
                    // unmodifiable wrapper.
                    List<TypeAdapterFactory> factoriesList = new ArrayList<>();
                    Object origiFactories = listField.get(factories);
                    if (origiFactories instanceof List<?>) {
                        for (TypeAdapterFactory factory : (List<TypeAdapterFactory>) origiFactories) {
                            factoriesList.add(factory);
                        }
                    }

                    // indexOf matches by equals. If no matching entry is found, index is -1, and
                    // the Gson keeps its default Object handling.
                    int index = factoriesList.indexOf(ObjectTypeAdapter.getFactory(ToNumberPolicy.DOUBLE));
                    if (index >= 0) {
                        factoriesList.set(index, MapTypeAdapter.FACTORY);
                        // The edited copy is wrapped as unmodifiable again before being written
                        // back into the Gson instance.
                        factoriesField.set(gson, Collections.unmodifiableList(factoriesList));
                    }
                    // Stops after the first class whose name matches.
                    break;
                }
            }
        } catch (Exception e) {
            TPLog.e(TAG, e.toString());
            return gson;
        }
        return gson;
    }

    /**
     * 把 实体类 类型 解析成 JSONString
     *
     * @return String
     */
    public static String toJson(Object object) {
        Gson gson = new GsonBuilder().create();
        try {
            return gson.toJson(object);
        } catch (JsonIOException e) {
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * 把 实体类 类型 解析成 JSONString
     *
     * @return String
     */
    public static String toJsonWithoutEscape(Object object) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            return gson.toJson(object);
        } catch (JsonIOException e) {
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Same as fromJson(String, Class), but Object-typed parts are parsed by MapTypeAdapter when
     * getTPGson's swap succeeded.
     */
    public static <T> T tpFromJson(String strJSON, Class<T> cls) {
        Gson gson = getTPGson();
        try {
            return gson.fromJson(strJSON, cls);
        } catch (JsonSyntaxException e) {
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * 把JSONString 解析成 实体类型
     *
     * @param strJSON jsonToModel string
     * @param typeOfT 实体类对应的Type, 列如要解析的实体类的列表，写为new TypeToken<List<A>>(){}.getType()
     * @return Model
     */
    public static <T> T fromJson(String strJSON, Type typeOfT) {
        // Takes a full Type, so generic targets like List<A> keep their element type.
        Gson gson = new GsonBuilder().create();
        try {
            return gson.fromJson(strJSON, typeOfT);
        } catch (JsonSyntaxException e) {
            TPLog.e(TAG, e.toString());
        }
        return null;
    }

}
