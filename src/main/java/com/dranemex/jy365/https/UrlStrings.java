/*
 * Resolves a request id from UrlIds to a full endpoint URL by appending a fixed path to DOMAIN.
 * getUrl is a single switch with one case per id; it writes the chosen URL into a static field and
 * returns that field. Some paths end in '?' so that the GET and DELETE branches of
 * NetWorkConnector can append key=value pairs directly, while others end without it.
 */
package com.dranemex.jy365.https;

/**
 * url接口
 */

public class UrlStrings {

    /**
     * Read once at class load from the jy365.domain system property, falling back to the built-in
     * host; the value must end in '/' because every path below is appended with no leading slash.
     */
    public static final String DOMAIN = System.getProperty("jy365.domain", "http://m.tradeapp.example/");

    /**
     * Shared by every getUrl call; each matching case overwrites it before it is returned.
     */
    private static String url;

    /**
     * Example: getUrl(UrlIds.login) sets url to DOMAIN + "user/api/login?", and the GET branch of
     * NetWorkConnector then extends it to ...login?key=value.
     */
    public static String getUrl(int id) {
        switch (id) {
            case UrlIds.VERSION://版本检查
                url = DOMAIN + "app/api/version?";
                break;
            case UrlIds.getMobileCaptcha://获取验证码
                url = DOMAIN + "user/api/getMobileCaptcha?";
                break;
            case UrlIds.checkMobileCaptcha://校验验证码
                url = DOMAIN + "user/api/checkMobileCaptcha?";
                break;
            case UrlIds.setPassword://设置密码
                url = DOMAIN + "user/api/setPassword?";
                break;

            case UrlIds.login://登录
                url = DOMAIN + "user/api/login?";
                break;
            case UrlIds.loginOut://退出
                url = DOMAIN + "user/api/logout?";
                break;

            // The province and city lookups, like the other mfgg calls here, end in '?' so that
            // query parameters can follow.
            case UrlIds.getProvince://获取省
                url = DOMAIN + "mfgg/api/getProvinceList?";
                break;

            case UrlIds.getCity://根据省获取市
                url = DOMAIN + "mfgg/api/getCityByShengId?";
                break;

            case UrlIds.getGongGao://获取公告
                url = DOMAIN + "mfgg/api/ggPage?";
                break;
            case UrlIds.getGongGaoType://获取公告的种类
                url = DOMAIN + "mfgg/api/getGGTypeList?";
                break;
            case UrlIds.getGongGaoXQ://获取公告详情
                url = DOMAIN + "mfgg/api/ggdetail?";
                break;
            case UrlIds.ggCollect://收藏
                url = DOMAIN + "mfgg/api/shouCang?";
                break;
            case UrlIds.ggCare://关注
                url = DOMAIN + "mfgg/api/guanzhu?";
                break;
            //我的信息
            case UrlIds.upData:
                // From here the path has no trailing '?'; any query string the GET or DELETE
                // branch builds is appended directly after it.
                url = DOMAIN + "center/api/myInfo";
                break;
            case UrlIds.fcheckMobileCaptcha:
                url = DOMAIN + "user/api/fCheckMobileCaptcha";
                break;
            case UrlIds.findMobileCaptcha:
                url = DOMAIN + "user/api/findMobileCaptcha";
                break;
            //重置密码
            case UrlIds.resetPassword:
                url = DOMAIN + "user/api/resetPassword";
                break;
            case UrlIds.getProvinceCityId://省市id
                url = DOMAIN + "mfgg/api/getShengShiId?";
                break;

            // The custom ids 2001–2009 all resolve under mfgg/api.
            case UrlIds.getDZ:
                url = DOMAIN + "mfgg/api/gzjg?";
                break;
            //我的定制
            case UrlIds.getMyCustom:
                url = DOMAIN + "mfgg/api/mydz?";
                break;
            //删除我的定制
            case UrlIds.deleteMyCustom:
                url = DOMAIN + "mfgg/api/delgzq?";
                break;
            //根据id获取定制数据
            case UrlIds.getCustomByGuid:
                url = DOMAIN + "mfgg/api/gzqview?";
                break;
            //编辑修改定制
            case UrlIds.editCustom:
                url = DOMAIN + "mfgg/api/updategzq?";
                break;

            //获取行业
            case UrlIds.getCustomHangYe:
                url = DOMAIN + "mfgg/api/qhyAndzy?";
                break;
            //获取专业
            case UrlIds.getCustomZhuanYe:
                url = DOMAIN + "mfgg/api/qzy?";
                break;
            //增加定制
            case UrlIds.addCustom:
                url = DOMAIN + "mfgg/api/addgzq?";
                break;
            //获取定制
            case UrlIds.getCustomManger:
                // Same URL as getMyCustom above, so the two ids differ only in the request id
                // handed back.
                url = DOMAIN + "mfgg/api/mydz?";
                break;


            case UrlIds.getGongGaoShouCangJia://收藏
                // This is the only tbHelp path here that ends in '?'.
                url = DOMAIN + "tbHelp/api/myShouCang?";
                break;
            case UrlIds.getDelgg://删除收藏中的某个
                // From here through getQdszb the tbHelp paths carry no '?'.
                url = DOMAIN + "tbHelp/api/delgg";
                break;
            case UrlIds.getGuanZhuPage://获取关注的项目的列表
                url = DOMAIN + "tbHelp/api/guanZhuPage";
                break;
            case UrlIds.getDelgz://删除关注项目
                url = DOMAIN + "tbHelp/api/delgz";
                break;

            case UrlIds.getQxmbygzId:
                url = DOMAIN + "tbHelp/api/qxmbygzId";
                break;
            case UrlIds.getXmgz:
                url = DOMAIN + "tbHelp/api/xmgz";
                break;
            case UrlIds.getSsxm:
                url = DOMAIN + "tbHelp/api/ssxm";
                break;
            case UrlIds.getAddxmgz:
                url = DOMAIN + "tbHelp/api/addxmgz";
                break;
            case UrlIds.getDelxmgz:
                url = DOMAIN + "tbHelp/api/delxmgz";
                break;
            case UrlIds.getQxmbyzdId:
                url = DOMAIN + "tbHelp/api/qxmbyzdId";
                break;

            case UrlIds.getYdzbqy:
                url = DOMAIN + "tbHelp/api/ydzbqy";
                break;
            case UrlIds.getSavedy:
                url = DOMAIN + "tbHelp/api/savedy";
                break;
            case UrlIds.getDeldy:
                url = DOMAIN + "tbHelp/api/deldy";
                break;

            case UrlIds.getQdyc:
                url = DOMAIN + "tbHelp/api/qdyc";
                break;

            case UrlIds.getQzbRec:
                url = DOMAIN + "tbHelp/api/qzbRec";
                break;

            case UrlIds.moveToScj:
                // The path name differs from the id name: moveToScj goes to movegg, and the next
                // three go to deletescj, modifyscj and addscj.
                url = DOMAIN + "tbHelp/api/movegg";
                break;

            case UrlIds.deleteScj:
                url = DOMAIN + "tbHelp/api/deletescj";
                break;

            case UrlIds.renameScj:
                url = DOMAIN + "tbHelp/api/modifyscj";
                break;
            case UrlIds.newScj:
                url = DOMAIN + "tbHelp/api/addscj";
                break;
            case UrlIds.getQdyz:
                url = DOMAIN + "tbHelp/api/qdyz";
                break;
            case UrlIds.getYzqymc:
                url = DOMAIN + "tbHelp/api/yzqymc";
                break;

            case UrlIds.getAddqy:
                url = DOMAIN + "tbHelp/api/addqy";
                break;

            case UrlIds.getDelxmzd:
                url = DOMAIN + "tbHelp/api/delxmzd";
                break;

            case UrlIds.getZdyz:
                url = DOMAIN + "tbHelp/api/zdyz";
                break;

            case UrlIds.getQxmbyxmId:
                url = DOMAIN + "tbHelp/api/qxmbyxmId";
                break;

            case UrlIds.getQddl:
                url = DOMAIN + "tbHelp/api/qddl";
                break;
            case UrlIds.getDlqymc:
                url = DOMAIN + "tbHelp/api/dlqymc";
                break;

            // getMfbd (3073) is listed before getZddl and getJzdszbxm; the order of cases in a
            // switch has no effect on which case matches.
            case UrlIds.getMfbd:
                url = DOMAIN + "tbHelp/api/mfbd";
                break;
            case UrlIds.getZddl:
                url = DOMAIN + "tbHelp/api/zddl";
                break;
            case UrlIds.getJzdszbxm:
                url = DOMAIN + "tbHelp/api/jzdszbxm";
                break;

            case UrlIds.getAdddsjk:
                url = DOMAIN + "tbHelp/api/adddsjk";
                break;
            case UrlIds.getDeldsjk:
                url = DOMAIN + "tbHelp/api/deldsjk";
                break;

            case UrlIds.getQdszb:
                url = DOMAIN + "tbHelp/api/qdszb";
                break;


            //用户
            //修改头像
            case UrlIds.changeheadimg:
                // The head image id goes to center/api/uploadFile? in the center group.
                url = DOMAIN + "center/api/uploadFile?";
                break;
            case UrlIds.getchangepasswordyzm:
                // Shares user/api/findMobileCaptcha with the findMobileCaptcha and
                // getFormerMobileYzm cases; this case and getFormerMobileYzm add '?', the
                // findMobileCaptcha case does not.
                url = DOMAIN + "user/api/findMobileCaptcha?";
                break;
            case UrlIds.checkchangepasswordyzm:
                url = DOMAIN + "user/api/fCheckMobileCaptcha?";
                break;
            case UrlIds.checkchangepasswordymm:
                url = DOMAIN + "user/api/checkpass?";
                break;
            //设置新密码
            case UrlIds.setNewPassword:
                url = DOMAIN + "user/api/setNewPass?";
                break;
            //修改昵称
            case UrlIds.changenickname:
                // The nickname, true name, birthday and sex ids all resolve to this same
                // modifyUser? URL; only the parameter map and the id differ between them.
                url = DOMAIN + "center/api/modifyUser?";
                break;
            //修改真实名称
            case UrlIds.changetruename:
                url = DOMAIN + "center/api/modifyUser?";
                break;
            case UrlIds.changebirthday:
                url = DOMAIN + "center/api/modifyUser?";
                break;
            //修改性别
            case UrlIds.changesex:
                url = DOMAIN + "center/api/modifyUser?";
                break;
            //获取原手机验证码
            case UrlIds.getFormerMobileYzm:
                url = DOMAIN + "user/api/findMobileCaptcha?";
                break;
            //校验原手机验证码
            case UrlIds.checkFormerMobileYzm:
                url = DOMAIN + "user/api/fCheckMobileCaptcha?";
                break;
            //获取新手机验证码
            case UrlIds.getNewMobileYzm:
                // The new-phone captcha reuses the getMobileCaptcha? URL that the getMobileCaptcha
                // id also uses.
                url = DOMAIN + "user/api/getMobileCaptcha?";
                break;
            //校验新手机验证码
            case UrlIds.checkNewMobileYzm:
                // Checking the new phone's captcha goes to resetMobile?, not to a captcha-check
                // path.
                url = DOMAIN + "user/api/resetMobile?";
                break;

            //获取vip价格
            case UrlIds.getVipPrice:
                // The center payment and wallet paths below have no trailing '?', except
                // serviceDingDan? for openService and getAdPic? for getAds.
                url = DOMAIN + "center/api/serviceItems";
                break;
            //下单
            case UrlIds.recharge:
                url = DOMAIN + "center/api/addWalletDingDan";
                break;

            //我的钱包
            case UrlIds.myWallet:
                url = DOMAIN + "center/api/myWallet";
                break;
            case UrlIds.myYhq:
                url = DOMAIN + "center/api/myyhq";
                break;

            case UrlIds.openService:
                url = DOMAIN + "center/api/serviceDingDan?";
                break;

            //我的vip
            case UrlIds.getVipInfo:
                url = DOMAIN + "center/api/vipInfo";
                break;

            //余额订单
            case UrlIds.openService365:
                url = DOMAIN + "center/api/yuEDingDan";
                break;
            //校验
            case UrlIds.pay365yz:
                url = DOMAIN + "center/api/checkPayCaptcha";
                break;
            //交易系推荐
            case UrlIds.jyRec:
                url = DOMAIN + "center/api/jyRec";
                break;

            case UrlIds.getYqylUrl:
                url = DOMAIN + "center/api/getYaoQingUrl";
                break;


            case UrlIds.getAds:
                // The ads id 10001 resolves under center/api with a trailing '?'.
                url = DOMAIN + "center/api/getAdPic?";
                break;
            case UrlIds.XjggListUrl:
                url = DOMAIN + "mfgg/api/xjggPage";
                break;
            case UrlIds.XjggTypeUrl:
                url = DOMAIN + "mfgg/api/getXJGGTypeList";
                break;

        }

        // Returns the value that the matching case just wrote.
        return url;
    }

}
