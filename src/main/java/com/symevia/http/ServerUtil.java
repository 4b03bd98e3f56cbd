/*
 * Holds server address strings, each built by joining a shared host, port and context path with an
 * endpoint path.
 */
package com.symevia.http;

public class ServerUtil {
    /**
     * Ends with a slash, so every constant below appends its path directly, with no doubled or
     * missing separator.
     */
    public static final String BaseIP = "news.example:8088/TechHeadLines/";
    public static final String BaseRequestUrl = "http://"+BaseIP+"headline/";
    public static final String NewsRequestUrl = BaseRequestUrl+"news_recommend_hits";
    public static final String NewsRequestUrl_new = BaseRequestUrl+"news_recommend";
    public static final String UpdateRequestUrl = "http://"+BaseIP+"download/update.txt";
    public static final String ChannelRequestUrl = BaseRequestUrl + "news_channels?version=1";
    public static final String BaseImageUrl = "http://"+BaseIP+"images/";
}
