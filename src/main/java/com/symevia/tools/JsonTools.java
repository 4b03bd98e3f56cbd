/*
 * Converts a list of image paths to and from JSON of the form {"images":[{"imagePath":...}]}.
 * StringListToJson builds it and JsonToStringList parses it back, so ["a.jpg","b.jpg"] becomes
 * {"images":[{"imagePath":"a.jpg"},{"imagePath":"b.jpg"}]}.
 */
package com.symevia.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道术层-关于List的转化工具类
 */
public class JsonTools {

    /**
     * list转成json串输出
     *
     * @param list
     * @return
     */
    public static String StringListToJson(List<String> list) {
        JSONArray JsonArr = null;
        JSONObject jsonObj = new JSONObject();
        try {
            // A null list and an empty list both give {"images":[]}.
            if (list != null) {
                if (list.size() == 0) {
                    JsonArr = new JSONArray("[]");
                } else {
                    JsonArr = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject listJsonObj = new JSONObject();
                        listJsonObj.put("imagePath",list.get(i));
                        JsonArr.put(listJsonObj);
                    }
                }
            } else {
                JsonArr = new JSONArray("[]");
            }
            jsonObj.put("images", JsonArr);
        } catch (Exception e) {
            Log.e("NewsDao", "StringListToJson is err");
        }
        // After a caught error this returns whatever jsonObj already holds, possibly "{}".
        return jsonObj.toString();
    }

    /**
     * Json串转化为list
     *
     * @param result
     * @return
     */
    public static List<String> JsonToStringList(String result)
    {
        List<String> imagePathlist = new ArrayList<>();
        try {
            // A missing "images" key makes get throw a JSONException, which is caught and yields
            // an empty list.
            JSONObject jsonObject = new JSONObject(result);
            // The images value is turned to text and parsed again; if StringTools.httpIsNull flags
            // it, an empty array is used.
            JSONArray jsonArray = new JSONArray(StringTools
                    .httpIsNull(jsonObject.get("images")) ? "[]"
                    : String.valueOf(jsonObject.get("images")));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject JsonObj = jsonArray.optJSONObject(i);
                // An element without imagePath adds the text "null", because opt returns null and
                // String.valueOf turns that into "null".
                String imagePath = String.valueOf(JsonObj.opt("imagePath"));
                imagePathlist.add(imagePath);
            }
        } catch (JSONException e) {
            Log.e("NewsDao", "JsonToStringList is err");
        }
        return imagePathlist;
    }
}
