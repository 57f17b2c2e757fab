/*
 * Defines the integer request ids that UrlStrings.getUrl turns into endpoint URLs and that
 * NetWorkTask hands back to its callback. The ids fall into numeric ranges: 1001–1016 for account
 * and announcement calls, 2001–2009 for the mfgg custom calls, 3010–3074 for the tbHelp paths and
 * 4001–4024 for user center calls, plus outliers such as 1, 1900, 10001 and 20000–20001. Every
 * value must stay unique, because getUrl uses them as switch case labels and a duplicate label
 * does not compile.
 */
package com.dranemex.jy365.https;

/**
 * Ｈｔｔｐ请求ｉｄ类
 */
public abstract class UrlIds {

    //验证码ｉｄ 获取验证码
    public static final int getMobileCaptcha = 1001;
    //校验验证码
    public static final int checkMobileCaptcha = 1002;
    //设置用户名的密码
    public static final int setPassword = 1003;
    //登录
    public static final int login = 1004;
    //退出
    public static final int loginOut = 1005;

    //获取省
    public static final int getProvince = 1006;

    //获取市
    public static final int getCity = 1007;

    //获取公告
    public static final int getGongGao = 1008;

    //获取公告种类
    public static final int getGongGaoType = 1009;

    //获取公告详情
    public static final int getGongGaoXQ = 1010;

    //收藏
    public static final int ggCollect = 1011;
    //关注
    public static final int ggCare = 1012;
    /**
     * Maps to center/api/myInfo, a path with no trailing '?'.
     */
    public static final int upData = 1013;

    /**
     * The version check id; at 1 it sits apart from the 1000-range ids and maps to
     * app/api/version?.
     */
    public static final int VERSION = 1;

    /**
     * Shares user/api/fCheckMobileCaptcha with checkchangepasswordyzm and checkFormerMobileYzm,
     * though those two add a trailing '?'.
     */
    public static final int fcheckMobileCaptcha = 1014;
    /**
     * Shares user/api/findMobileCaptcha with getchangepasswordyzm and getFormerMobileYzm.
     */
    public static final int findMobileCaptcha = 1015;
    /**
     * Maps to user/api/resetPassword, not to the setNewPass? path used by setNewPassword.
     */
    public static final int resetPassword = 1016;

    //获取省市id
    public static final int getProvinceCityId = 1900;

    //广告数据
    public static final int getAds = 10001;

    /**
     * Maps to mfgg/api/gzjg?.
     */
    public static final int getDZ = 2001;
    /**
     * Resolves to the same mfgg/api/mydz? URL as getCustomManger; the two differ only in the id
     * the callback receives.
     */
    public static final int getMyCustom = 2002;
    /**
     * deleteMyCustom, getCustomByGuid and editCustom map to delgzq?, gzqview? and updategzq? under
     * mfgg/api.
     */
    public static final int deleteMyCustom = 2003;
    public static final int getCustomByGuid = 2004;
    public static final int editCustom = 2005;

    /**
     * Maps to mfgg/api/qhyAndzy?, while getCustomZhuanYe maps to qzy?.
     */
    public static final int getCustomHangYe = 2006;

    public static final int getCustomZhuanYe = 2007;

    /**
     * Maps to mfgg/api/addgzq?.
     */
    public static final int addCustom = 2008;

    public static final int getCustomManger = 2009;



    //获取会员收藏夹的列表
    public static final int getGongGaoShouCangJia = 3010;
    /**
     * From here up to 3074 every id maps to a tbHelp/api path without a trailing '?'.
     */
    public static final int getDelgg = 3015;
    public static final int getGuanZhuPage = 3020;
    public static final int getDelgz = 3021;
    public static final int getQxmbygzId = 3022;
    public static final int getXmgz = 3030;
    public static final int getSsxm = 3031;
    public static final int getAddxmgz = 3032;
    public static final int getDelxmgz = 3033;
    public static final int getQxmbyzdId = 3034;
    public static final int getYdzbqy = 3040;
    public static final int getSavedy = 3041;
    public static final int getDeldy = 3042;

    public static final int getQdyc = 3043;
    public static final int getQzbRec = 3044;
    /**
     * The folder ids map to paths named differently from the ids: movegg, deletescj, modifyscj and
     * addscj.
     */
    public static final int moveToScj = 3045;
    public static final int deleteScj = 3046;
    public static final int renameScj = 3047;
    public static final int newScj = 3048;
    public static final int getQdyz = 3050;
    public static final int getYzqymc = 3051;
    public static final int getAddqy = 3052;
    public static final int getDelxmzd = 3053;
    public static final int getZdyz = 3054;
    public static final int getQxmbyxmId = 3055;
    public static final int getQddl = 3060;

    public static final int getDlqymc = 3061;

    public static final int getZddl = 3063;



    /**
     * The ids 3070–3074 map to jzdszbxm, adddsjk, deldsjk, mfbd and qdszb under tbHelp/api.
     */
    public static final int getJzdszbxm = 3070;

    public static final int getAdddsjk = 3071;
    public static final int getDeldsjk = 3072;
    public static final int getMfbd = 3073;

    public static final int getQdszb = 3074;



    //上传头像
    public static final int changeheadimg = 4005;
    /**
     * Uses the same findMobileCaptcha? URL as getFormerMobileYzm.
     */
    public static final int getchangepasswordyzm = 4006;
    /**
     * Goes to fCheckMobileCaptcha?, while checkchangepasswordymm goes to user/api/checkpass?.
     */
    public static final int checkchangepasswordyzm = 4007;
    public static final int checkchangepasswordymm = 4008;
    /**
     * Maps to user/api/setNewPass?.
     */
    public static final int setNewPassword = 4009;
    /**
     * The ids 4001–4004 are declared out of order, and all four map to the same
     * center/api/modifyUser? URL, so only the id and the parameter map tell the calls apart.
     */
    public static final int changenickname = 4001;
    public static final int changetruename = 4002;
    public static final int changebirthday = 4004;
    public static final int changesex = 4003;
    //获取原手机验证码
    public static final int getFormerMobileYzm = 4010;
    //校验原手机验证码
    public static final int checkFormerMobileYzm = 4011;
    //获取新手机验证码
    public static final int getNewMobileYzm = 4012;
    //校验新手机验证码
    public static final int checkNewMobileYzm = 4013;
    //获取vip价格
    public static final int getVipPrice = 4014;

    /**
     * Maps to center/api/addWalletDingDan.
     */
    public static final int recharge = 4015;
    //我的钱包
    public static final int myWallet = 4016;

    //我的优惠券
    public static final int myYhq = 4017;

    //开通服务
    public static final int openService = 4018;

    //获取我的vip
    public static final int getVipInfo = 4019;

    //365版支付
    public static final int openService365 = 4020;

    /**
     * Maps to center/api/checkPayCaptcha.
     */
    public static final int pay365yz = 4022;
    //交易系推荐
    public static final int jyRec = 4023;

    //邀请链接
    public static final int getYqylUrl = 4024;

    /**
     * XjggListUrl and XjggTypeUrl map to mfgg/api/xjggPage and mfgg/api/getXJGGTypeList.
     */
    public static final int XjggListUrl = 20000;
    public static final int XjggTypeUrl = 20001;


}
