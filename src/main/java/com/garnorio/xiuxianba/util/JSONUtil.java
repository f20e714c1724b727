package com.garnorio.xiuxianba.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON 与对象互转（Jackson）。Every method returns null when the text cannot be read or the
 * object cannot be written, and logs the cause.
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    /**
     * json 字符串转对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * json 数组字符串转 List（可修改的 ArrayList）
     *
     * @param clazz 元素的数组类型，如 DynamicStateVo[].class
     */
    public static <T> List<T> stringToArray(String json, Class<T[]> clazz) {
        try {
            T[] array = mapper.readValue(json, clazz);
            if (array == null) {
                return null;
            }
            return new ArrayList<>(Arrays.asList(array));
        } catch (Exception e) {
            LogUtil.e(TAG, "stringToArray " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 对象转 json 字符串（null 转为 "null"）
     */
    public static String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJson: " + e.getMessage());
            return null;
        }
    }
}
