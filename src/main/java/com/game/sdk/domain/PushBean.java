/*
 * Carries one popup message. popStatus decides whether it is shown, and Data holds the id, title,
 * content, icon, jump type and url. parse fills a new bean from a response's data object.
 * LoginPopupTask shows the bean only when popStatus is 0, and PushMessage builds tip beans
 * directly.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

// 弹窗消息
public class PushBean {
    public int popStatus;
    /**
     * Allocated up front so parse and the tip builder can set fields without a null check.
     */
    public Data data = new Data();

    public int getPopStatus() {
        return popStatus;
    }

    public Data getData() {
        return data;
    }

    /**
     * 从接口返回的data对象解析
     */
    public static PushBean parse(JSONObject object) {
        PushBean bean = new PushBean();
        // A missing popStatus defaults to 1, so the popup is not shown unless the server sends 0.
        bean.popStatus = object.optInt("popStatus", 1);
        bean.data.id = object.optInt("id");
        bean.data.title = object.optString("title");
        bean.data.content = object.optString("content");
        bean.data.icon = object.optString("icon");
        bean.data.jumpType = object.optInt("jumpType");
        bean.data.url = object.optString("url");
        return bean;
    }

    public static class Data {
        public int id;
        public int jumpType;
        public String title;
        public String content;
        public String icon;
        public String url;

        public int getId() {
            return id;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
