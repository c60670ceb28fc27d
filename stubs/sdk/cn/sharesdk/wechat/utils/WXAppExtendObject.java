// Stand-in for the WeChat SDK's app-extend media object as ShareSDK exposes it (not the real SDK).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
}
