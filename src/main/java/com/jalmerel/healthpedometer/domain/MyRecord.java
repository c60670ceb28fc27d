/*
 * Builds a user's cumulative activity summary from a server reply, checking the status code and
 * then copying a handful of figures from the result object; when built this way, the remaining
 * fields keep their zero defaults.
 */
package com.jalmerel.healthpedometer.domain;

import com.bratemex.android.network.exception.AbsException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的数据
 *
 */
public class MyRecord extends BaseDomain {

    private static final long serialVersionUID = -2964776298304528301L;
    /**
     * 累计走路步数
     */
    public long                 stepCnt;
    /**
     * 累计走路次数
     */
    public float                onceTimesCnt;
    /**
     * 最近一次跑步步数
     */
    public long                 onceStepCnt;
    /**
     * 30天平均步数
     */
    public int                  stepCntAvg;
    /**
     * 30天平均里程
     */
    public float                stepMileageAvg;

    /**
     * 使用天数
     */
    public int                  useDuration;
    /**
     * 最近一次使用时间
     */
    public long                 lastLoginTime;
    /**
     * 应用数量
     */
    public int                  appCnt;

    /**
     * 购买鞋子数
     */
    public int                  buyShoeCnt;

    /**
     * 使用鞋子次数
     */
    public int                  connShoesFreq;

    /**
     * 最近使用鞋子的时间
     */
    public long                 shoeTime;
    /***
     * 累计消耗卡路里
     */
    public float                totalCalorie;
    /**
     * 上次跑步时间
     */
    public float                onceStepHours;
    /***
     * 30天健康指数
     */
    public float                healthIndexAvg;
    /**
     * 加入送红包活动的次数
     */
    public int                  joinGiftTimes;

    /**
     * Codes other than 200 raise AbsException with the reply's msg, and JSON errors are wrapped
     * the same way. Numeric text that fails to parse throws NumberFormatException, which is not
     * wrapped.
     */
    public static MyRecord createFromJson(JSONObject json) throws AbsException {
        try {
            final MyRecord obj = new MyRecord();
            final int code = json.getInt("code");
            if (code != 200) {
                throw new AbsException(json.getString("msg"));
            } else {
                final JSONObject _msg = json.getJSONObject("result");

                obj.stepCnt = _msg.getLong("stepCnt");
                obj.onceStepCnt = _msg.getLong("onceStepCnt");
                // The average arrives as text and may carry decimals, so it is parsed as a float
                // and truncated; for example 1234.7 becomes 1234.
                obj.stepCntAvg = (int) Float.parseFloat(_msg.getString("stepCntAvg"));
                // Scaled up by 1000, so 1.5 becomes 1500; SportInfo.getShowCalorieStr divides by
                // 1000 again for display.
                obj.totalCalorie = 1000 * Float.parseFloat(_msg.getString("totalCalorie"));
                obj.onceStepHours =  Float.parseFloat(_msg.getString("onceStepHours"));

                return obj;
            }
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }
}
