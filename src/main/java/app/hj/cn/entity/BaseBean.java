/*
 * Turns server JSON strings into Result objects, using org.json to read status fields and Gson to
 * map bodies onto a class the caller chooses. parseBean maps the whole string to one entity and
 * reads "Flag" and "Message". parseList reads "Flag", "List" and "Msg" and fills result.list.
 * parseBaseList and ParseBaseBean handle bodies that have no status field and set the message to
 * "0" or "1" themselves. The small getters supply fallbacks for missing keys, and each parser
 * wraps the errors it catches in AppException.
 */
package app.hj.cn.entity;

import app.hj.cn.app.AppException;
import app.hj.cn.net.Result;
import app.hj.cn.util.StringUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON数据解析
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 8210283106026952335L;

    /**
     * 获取JSONString的值
     *
     * @param js JSONObject
     * @param key 键值名
     * @return 键值
     */
    public static String getString(JSONObject js, String key) throws JSONException {
        // A JSON null reads back as the text "null", so it is mapped to Java null, the same as a
        // missing key.
        return js.has(key) && !js.getString(key).equals("null") ? js.getString(key) : null;
    }

    /**
     * 获取JSONInt的值
     *
     * @param js JSONObject
     * @param key 键值名
     * @return 键值
     */
    public static Integer getInt(JSONObject js, String key) throws JSONException {
        // A missing key yields -1, so parseList treats an absent Flag like any value other than 1;
        // getLong and getDouble widen the same -1.
        return js.has(key) ? js.getInt(key) : -1;
    }

    /**
     * 获取JSONLong的值
     *
     * @param js JSONObject
     * @param key 键值名
     * @return 键值
     */
    public static Long getLong(JSONObject js, String key) throws JSONException {
        return js.has(key) ? js.getLong(key) : -1;
    }

    /**
     * 获取JSONDouble的值
     *
     * @param js JSONObject
     * @param key 键值名
     * @return 键值
     */
    public static Double getDouble(JSONObject js, String key) throws JSONException {
        return js.has(key) ? js.getDouble(key) : -1;
    }

    /**
     * 解析JSON字符串为Model对象
     *
     * @param JSONString JSON字符串
     * @param classOfT Model对象类型
     * @return 解析后的Model对象
     * @throws AppException 自定义应用程序异常
     */
    public static <T> Result<T> parseBean(String JSONString, Class<T> classOfT) throws AppException {
        Result<T> result = null;
        // Input that StringUtils.isNullOrEmpty accepts builds no Result, and null is returned, so
        // callers must check for null.
        if (!StringUtils.isNullOrEmpty(JSONString)) {
            result = new Result<T>();
            JSONTokener jsonParser = new JSONTokener(JSONString);
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = ((JSONObject) jsonParser.nextValue());
                if (jsonObject.has("Flag")) {
                    // getString also returns a numeric Flag as text, so toInt gets the same text
                    // whether Flag is written as 1 or "1"; -1 is passed as the fallback.
                    int Flag = StringUtils.toInt(getString(jsonObject, "Flag"), -1);
                    result.setType(Flag);
                    // Gson maps the entire string, status fields included, onto classOfT, and the
                    // entity is set only when Flag is present.
                    T entity = gson.fromJson(JSONString, classOfT);
                    result.setT(entity);
                }
                // Message is read even without a Flag, so a Result may carry only a message.
                if (jsonObject.has("Message")) {
                    result.setMsg(getString(jsonObject, "Message"));
                }
            } catch (Exception e) {
                throw AppException.e(e);
            }
        }
        return result;
    }

    /**
     * 解析JSON字符串为Model集合对象
     *
     * @param JSONString JSON字符串
     * @param classOfT Model对象类型
     * @return 解析后的Model对象集合
     * @throws AppException 自定义应用程序异常
     */
    public static <T> Result<T> parseList(String JSONString, Class<T> classOfT) throws AppException {
        // A JSONException is rethrown as AppException, so a malformed answer is never taken for a
        // (partial) success.
        Result<T> result = new Result<T>();
        // The list is created before parsing, so a Flag other than 1 returns an empty list rather
        // than null.
        result.list = new ArrayList<T>();
        JSONTokener jsonParser = new JSONTokener(JSONString);
        JSONObject jsonObject;
        try {
            jsonObject = ((JSONObject) jsonParser.nextValue());
            // Only a Flag of 1 leads to reading the "List" array; a missing Flag reads as -1 and a
            // Flag of 0 both leave the list empty.
            int Flag = getInt(jsonObject, "Flag");
            result.setType(Flag);
            Gson gson = new Gson();
            // 判断返回结果
            if (Flag == 1) {
                // 判断List是否存在
                if (jsonObject.has("List")) {
                    JSONArray ja = (JSONArray) jsonObject.get("List");
                    for (int i = 0; i < ja.length(); i++) {
                        // Each element must be a JSON object; otherwise getJSONObject throws a
                        // JSONException, which the catch below turns into AppException.
                        JSONObject object = ja.getJSONObject(i);
                        // Each element is serialised again and mapped on its own, e.g.
                        // [{"a":1},{"a":2}] yields two entities in the same order.
                        T entity = gson.fromJson(object.toString(), classOfT);
                        result.list.add(entity);
                    }
                }
            }
            if(jsonObject.has("Msg")){
                result.setMsg(getString(jsonObject, "Msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw AppException.e(e);
        }
        return result;
    }

    /**
     * 解析JSON字符串为Model集合对象，没有flag类型
     *
     * @param JSONString JSON字符串
     * @param classOfT Model对象类型
     * @return 解析后的Model对象集合
     * @throws AppException 自定义应用程序异常
     */
    public static <T> Result<T> parseBaseList(String JSONString, Class<T> classOfT) throws AppException {
        Result<T> result = new Result<T>();
        // JSONString must not be null, since equals is called on it; "0" preceded by a byte order
        // mark, or an empty body, sets msg "0" and leaves list null.
        if(JSONString.equals("\ufeff0")||JSONString.equals("")){
            result.setMsg("0");
        }else{
            result.list = new ArrayList<T>();
            Gson gson = new Gson();
            try {
                JSONArray ja = new JSONArray(JSONString);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject object = ja.getJSONObject(i);
                    T entity = gson.fromJson(object.toString(), classOfT);
                    result.list.add(entity);
                }
                // "1" is set only after every element has been mapped; an error throws before
                // reaching this line.
                result.setMsg("1");
            } catch (Exception e) {
                throw AppException.e(e);
            }
        }
        return result;
    }

    /**
     * 适用在JSON字符串只返回状态和msg的解析。例如：保存数据的方法
     *
     * @param JSONString JSONString
     * @param classOfT 类的类型
     * @return 解析之后的对象
     * @throws AppException AppException
     */
    public static <T> Result<T> ParseBaseBean(String JSONString, Class<T> classOfT) throws AppException {
        Result<T> result = new Result<T>();
        // Only the "0" with a byte order mark is caught here; an empty string goes on to Gson.
        if(JSONString.equals("\ufeff0")){
            result.setMsg("0");
        }else{
            Gson gson = new Gson();
            try {
                // The whole body maps to one entity, and msg "1" records that the mapping finished
                // without throwing.
                T entity = gson.fromJson(JSONString, classOfT);
                result.setT(entity);
                result.setMsg("1");
            } catch (Exception e) {
                throw AppException.e(e);
            }
        }
        return result;
    }
}
