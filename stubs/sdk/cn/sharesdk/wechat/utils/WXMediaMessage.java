// Stand-in for the WeChat SDK message class that ShareSDK exposes (not the real SDK).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
