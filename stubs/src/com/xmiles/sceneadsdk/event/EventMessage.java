// Stand-in for the ad SDK's EventMessage: an EventBus message with a code and a payload.
package com.xmiles.sceneadsdk.event;

public class EventMessage {

    private int what;

    private Object data;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
