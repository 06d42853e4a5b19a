package cn.m4399.ad.support.trace;

import cn.m4399.ad.support.AdLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常格式化器，以 key(name).value(v) 链式添加字段，保存时字段和异常堆栈一起输出为 JSON
 */
public class ExceptionFormatter {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public Field key(String name) {
        return new Field(name);
    }

    /**
     * Example: key("device_id").value("42") and trace "E" give {"device_id":"42","trace":"E"}.
     */
    public String format(String trace) {
        JSONObject json = new JSONObject(fields);
        try {
            json.put("trace", trace);
        } catch (JSONException e) {
            AdLogger.error("Format trace failed: %s", e.getMessage());
        }
        return json.toString();
    }

    public class Field {
        private final String name;

        Field(String name) {
            this.name = name;
        }

        /**
         * A null value is kept as "", so the key is always present in the saved JSON.
         */
        public ExceptionFormatter value(String value) {
            fields.put(name, value == null ? "" : value);
            return ExceptionFormatter.this;
        }
    }
}
