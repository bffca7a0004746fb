/*
 * Holds relative endpoint paths as interface constants, each appended to BaseURL.BASE_URL when a
 * request is built, as MainActivity does with IFPROHIBIT and CHARGE_LOG.
 */
package com.pelnolia.dushikuaichong.chargingpile;

/*
    那些接口地址的url
 */
public interface URL {

    String REN_ZHENG="api/realNameAuthentication";
    String UPLOAD_NAME = "api/user";
    String HEADER_IMG = "api/image/avatarUpdate";
    String UPDATE_PSW = "api/updatePassword";
    String MY_COLLECT = "api/parking/selCollection";
    String NEAR_BY = "api/parking/nearbyPark";
    String ADD_LIST = "api/parking/queryByPage";
    String DO_COLLECT = "api/parking/addCollection";
    String CAR_MSG = "api/getCar";
    String FAPIAO_HISTORY = "api/invoice/queryInvoiceByPage";
    String CHECK_STATUS = "api/chargingpile/ifFinish";
    //充值
    String WALLET_LOG = "api/account/queryByPage";
    String WX_RECHARGE = "api/wxpay/recharge";
    String ALI_RECHARGE = "api/alipay/recharge";
    String CHARGING = "api/chargingpile/noChargingPile";
    String CLODE_CHARGE = "api/chargingpile/offChargingPile";
    /**
     * Fetched with GET and a bearer token in MainActivity.chargeLog; the reply is parsed as
     * ChargeVo.
     */
    String CHARGE_LOG = "api/chargingpile/selChargingPile";
    String CHARGE_TONGJI = "api/statistics/statisticsLeaseLog";
    String MY_ORDER = "api/order/queryByPage";
    /*** ======登录登出注册===== ***/
    String LOGIN = "oauth/token";
    String RIGEST = "oauth/registerToken";
    String FORGET_PSW = "api/forgetPassWord";
    String CODE = "api/wSmsCode";
    String CANCLE_COLLECT = "api/parking/delCollection"; //取消收藏
    String FA_PIAO_LIST = "api/invoice/getInvoice"; //可开具的发票信息
    String FA_PIAO = "api/invoice/sumbit"; //发票开具申请
    //根据车位id获取车位详细信息
    String STUB_DETAIL = "api/parking/getDetailsPark";
    //根据车位id查询车位收藏详细
    String CHECK_COLLECT = "api/parking/selCollectionById";
    String SUBMIT = "api/guestbook/submit";
    /**
     * Posted with a bearer token on each resume; a failure code of 88 logs the user out locally.
     */
    String IFPROHIBIT = "api/ifProhibit";
}
