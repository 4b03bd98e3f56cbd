/*
 * Starts asynchronous requests to the headline server, with one static method per kind of request.
 * Each method first checks connectivity through NetTools. If offline, it shows a short toast,
 * starts nothing and returns false, so the callback is never called. Otherwise it packs a
 * three-slot array of method, URL and parameter map, hands it to a new SymeviaAsyncTask bound to
 * the caller's callback, and returns true. True only means a request was started; its outcome
 * reaches the RequestCallBack later.
 */
package com.symevia.http.command;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.symevia.http.SymeviaAsyncTask;
import com.symevia.http.RequestCallBack;
import com.symevia.http.ServerUtil;
import com.symevia.tools.NetTools;

import java.util.HashMap;

public class SendCommand {
    /**
     * Asks for the channel list with POST and an empty parameter map; the version is carried in
     * the query string instead.
     */
    public static boolean ChannelCommand(Context mContext, RequestCallBack requestCallBack) {
        boolean status = false;
        // Both Toast and AsyncTask.execute expect the main thread, so these methods should be
        // called from it.
        if (!NetTools.isConnected(mContext)) {
            Toast.makeText(mContext, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            Object[] objects = new Object[3];
            objects[0] = "POST";
            // Builds the same address as ServerUtil.ChannelRequestUrl inline, so a change to one
            // must be copied to the other.
            objects[1] = "http://"+ServerUtil.BaseIP+"headline/news_channels?version=1";         //请求地址
            objects[2] = params;
            // A new task is needed on every call because an AsyncTask instance can be executed
            // only once; executing it again throws.
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallBack);
            mTask.execute(objects);
            status = true;
        }
        return status;

    }

    /**
     * The endpoint comes from the caller. slideType is refresh here and more_loading in
     * NewsMoreDataCommand, and that value plus the two date keys are the only differences between
     * the requests.
     */
    public static boolean NewsRefreshCommand(String channelId, Context mContext, RequestCallBack requestCallBack, String url) {
        boolean status = false;
        if (!NetTools.isConnected(mContext)) {
            Toast.makeText(mContext, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("channelId", channelId);
            params.put("slideType", "refresh");
            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = url;
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallBack);
            mTask.execute(objects);
            status = true;
        }
        return status;
    }

    /**
     * Loads further items for a channel. pubDate and otherDate are passed through unchecked;
     * HashMap accepts null values, so a missing date is not rejected here and reaches the task as
     * a null entry.
     */
    public static boolean NewsMoreDataCommand(String channelId, Context mContext, RequestCallBack requestCallBack, String pubDate, String otherDate, String url) {
        boolean status = false;
        if (!NetTools.isConnected(mContext)) {
            Toast.makeText(mContext, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("channelId", channelId);
            params.put("slideType", "more_loading");
            params.put("pubDate", pubDate);
            params.put("otherDate", otherDate);

            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = url;
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallBack);
            mTask.execute(objects);
            status = true;
        }
        return status;
    }

    /**
     * Queries by userId with GET against the fixed queryCollect path, unlike the news calls, which
     * take their address from the caller.
     */
    public static boolean GetAttention(String userId, Context context, RequestCallBack requestCallback) {
        boolean status = false;
        if (!NetTools.isConnected(context)) {
            Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId",userId);
            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = "http://"+ServerUtil.BaseIP+"headline/queryCollect";
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallback);
            mTask.execute(objects);
            status = true;
        }
        return status;

    }


    /**
     * Fetches the update text file from ServerUtil.UpdateRequestUrl with an empty parameter map.
     */
    public static boolean UpdateCommand(Context mContext, RequestCallBack requestCallBack) {
        boolean status = false;
        if (!NetTools.isConnected(mContext)) {
            Toast.makeText(mContext, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = ServerUtil.UpdateRequestUrl;
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallBack);
            mTask.execute(objects);
            // Logs the requested address at error level under the HttpTools tag, after execute has
            // already been called.
            Log.e("HttpTools",objects[1].toString());
            status = true;
        }
        return status;
    }

    /**
     * Submits comment text for a news item as a GET parameter named content, along with newsId and
     * userId.
     */
    public static boolean SendComment(Context context, RequestCallBack requestCallback, String newsId,String userId, String comment) {
        boolean status = false;
        if (!NetTools.isConnected(context)) {
            Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("newsId", newsId);
            params.put("userId", userId);
            params.put("content", comment);
            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = "http://"+ ServerUtil.BaseIP+"headline/insertComment";
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallback);
            mTask.execute(objects);
            status = true;
        }
        return status;
    }

    /**
     * Sends a reply through insertReplyCommentBean with five string parameters; type and objectId
     * are passed through unchanged and unchecked.
     */
    public static boolean SendCommentforCC(Context context, RequestCallBack requestCallback, String commentId,String userId, String type, String objectId, String content) {
        boolean status = false;
        if (!NetTools.isConnected(context)) {
            Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("commentId", commentId);
            params.put("userId", userId);
            params.put("content", content);
            params.put("type", type);
            params.put("objectId", objectId);
            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = "http://"+ServerUtil.BaseIP+"headline/insertReplyCommentBean";
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallback);
            mTask.execute(objects);
            status = true;
        }
        return status;
    }

    /**
     * Sends one news id to addHits; the argument named id goes out under the key newsId.
     */
    public static boolean AddHits(Context context, RequestCallBack requestCallback, String id) {
        boolean status = false;
        if (!NetTools.isConnected(context)) {
            Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("newsId",id);
            Object[] objects = new Object[3];
            objects[0] = "GET";                                                                   //请求方法
            objects[1] = "http://"+ServerUtil.BaseIP+"headline/addHits";
            objects[2] = params;
            SymeviaAsyncTask mTask = new SymeviaAsyncTask(requestCallback);
            mTask.execute(objects);
            status = true;
        }
        return status;
    }
}
