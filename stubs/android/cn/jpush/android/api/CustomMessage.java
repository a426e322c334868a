// Stand-in for the JPush Android client SDK (not served): a pass-through message.
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    public String extra;
}
