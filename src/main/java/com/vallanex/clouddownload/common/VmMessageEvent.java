package com.vallanex.clouddownload.common;

/**
 * EventBus message from WaterMarkAct to its three result pages. message is one of the Constants
 * codes (set_son_video, set_son_IMG, video_destroy, video_NULL); obj carries the payload and attrs
 * the caption.
 */
public class VmMessageEvent {
    private String message;
    private Object obj;
    private String attrs;

    public VmMessageEvent() {
    }

    public VmMessageEvent(String message, Object obj) {
        this.message = message;
        this.obj = obj;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }
}
