/*
 * Gathers the app's shared constants in one class of static final fields: storage folders, key
 * names, action strings, integer status codes, order type codes, and the server and web addresses
 * that requests go to. None of it changes while the app runs. The storage root, and the two
 * folders built from it, are the only values not fixed at compile time; the root is read once,
 * when the class is first loaded. The URL fields are joined from two private host names, so the
 * host a request goes to depends on which of the two its field was built from. The status codes
 * are plain ints, and several names share one value.
 */
package com.brilator.sgycl.util;

import android.os.Environment;

/**
 * Every member is a static constant, so an instance of this class would carry no data.
 */
public class Const {

    /**
     * Set once, during class initialization, by asking Environment for the external storage
     * directory. The absolute path has no trailing separator, which is why the folder suffixes
     * below begin with a slash. Because it comes from a method call it is not a compile-time
     * constant, so the two folders below are computed at load time and are not inlined into other
     * classes.
     */
    private static final String SDCARD_ROOT= Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Ends with a slash so that a file name can be appended directly. With a root of
     * /storage/emulated/0 this becomes /storage/emulated/0/sgycl/apk/. The folder is only named
     * here; nothing in this class creates it.
     */
    public static final String APK_PATH = SDCARD_ROOT+"/sgycl/apk/";
    public static final String IMG_PATH = SDCARD_ROOT+"/sgycl/img/";

    /**
     * These key names are compile-time constants, so every class that uses them gets its own copy
     * of the literal. Changing one value takes effect in those classes only after they are
     * recompiled.
     */
    public static final String SP_COOKIE = "cookie";
    public static final String SP_PHONE = "phone";
    public static final String KEY_ORDER_ID = "order";
    public static final String KEY_LOCATION = "loc";

    /**
     * This action, and the four further down, all share the com.brilator.sgycl. prefix. Each stays
     * distinct only as long as its suffix stays unique.
     */
    public static final String ACTION_ACCIDENT = "com.brilator.sgycl.ACCIDENT";
    public static final String KEY = "KEY";

    /**
     * Status codes are plain ints with no enum behind them, so nothing stops two names from
     * carrying the same number. The block runs from 11 to 86.
     */
    public static final int STATE_NO_INTNET = 11;
    public static final int STATE_PARSER_ERROR = 12;
    public static final int STATE_TIME_OUT = 13;

    public static final int STATE_GET_TEXT_AD_OK = 14;
    public static final int STATE_GET_TEXT_AD_FAIL = 15;
    public static final int STATE_GET_IMG_AD_OK = 16;
    public static final int STATE_GET_IMG_AD_FAIL = 17;

    public static final int STATE_SEND_PHONE_CODE_OK = 18;
    public static final int STATE_SEND_PHONE_CODE_FAIL = 19;
    public static final int STATE_REGISTER_OK = 20;
    public static final int STATE_REGISTER_FAIL = 21;
    public static final int STATE_REGISTER_EXIST = 22;
    public static final int STATE_REGISTER_CODE_INVALID = 23;
    public static final int STATE_REGISTER_CODE_ERROR = 24;
    public static final int STATE_LOGIN_OK = 25;
    public static final int STATE_LOGIN_FAIL = 26;
    public static final int STATE_CODE_USED = 27;
    public static final int STATE_CHECK_USER_OK = 28;
    public static final int STATE_CHECK_USER_FAIL = 29;
    public static final int STATE_GET_USER_INFO_OK = 30;
    public static final int STATE_GET_USER_INFO_FAIL = 31;
    public static final int STATE_GET_USER_IMG_OK = 32;
    public static final int STATE_SAVE_OK = 33;
    public static final int STATE_SAVE_FAIL = 34;

    /**
     * Several names in this block share a value: 37 stands for three names, 38 for three, 39 for
     * four and 40 for three. A comparison with == cannot tell those names apart. A Java switch
     * also cannot list two of them as separate case labels, because duplicate case constants do
     * not compile.
     */
    public static final int STATE_SIGN_OK = 35;
    public static final int STATE_SIGN_FAIL = 36;
    public static final int STATE_CHECK_PASSWORD_OK = 37;
    public static final int STATE_CHANGE_PASSWORD_OK = 37;
    public static final int STATE_GET_RESCUR_CAR_OK = 37;
    public static final int STATE_CHECK_PASSWORD_FAIL = 38;
    public static final int STATE_CHANGE_PASSWORD_ERROR = 38;
    public static final int STATE_GET_RESCUR_CAR_FAIL = 38;
    public static final int STATE_CHANGE_PASSWORD_FAIL = 39;
    public static final int STATE_GET_RESCUR_STATION_OK = 39;
    public static final int STATE_GET_RESCUR_STATION_TOP_OK = 39;
    public static final int STATE_GET_STATION_DETAILS_OK = 39;
    public static final int STATE_GET_RESCUR_STATION_FAIL = 40;
    public static final int STATE_GET_RESCUR_STATION_TOP_FAIL = 40;
    public static final int STATE_GET_STATION_DETAILS_FAIL=40;
    public static final int STATE_SELECT_START = 41;
    public static final int STATE_SELECT_END = 42;
    public static final int STATE_SELECT_TYPE = 43;
    public static final int STATE_UPLOAD_RESCUE_OK=44;
    public static final int STATE_UPLOAD_RESCUE_FAIL=45;
    /**
     * Value 46 is shared with STATE_GET_RESCUE_OK on the next line.
     */
    public static final int STATE_UPLOAD_RESCUE_ERROR=46;
    public static final int STATE_GET_RESCUE_OK=46;
    public static final int STATE_GET_RESCUE_FAIL=47;
    public static final int STATE_GET_RESCUE_LIST_OK=48;


    /**
     * Both names here carry 49.
     */
    public static final int STATE_GET_AREAS_OK = 49;
    public static final int STATE_GET_RESCUE_SURVEY_LIST_OK=49;
    public static final int STATE_NO_UPLOAD_ACCIDENT = 50;
    public static final int STATE_UPLOAD_ACCIDENT_INFO_OK = 51;
    public static final int STATE_UPLOAD_ACCIDENT_INFO_FAIL = 52;
    public static final int STATE_CAMERA_DATA = 53;
    public static final int STATE_GALLERY_DATA = 54;
    public static final int STATE_LOOK_PHOTO_DATA = 55;
    public static final int STATE_COMPRESS_PHOTO_OK = 56;
    public static final int STATE_UPLOAD_PHOTO_OK = 57;
    public static final int STATE_UPLOAD_PHOTO_FAIL = 58;
    public static final int STATE_NO_PHOTO = 59;
    public static final int STATE_UPLOAD_ACCIDENT_OK = 60;
    public static final int STATE_UPLOAD_ACCIDENT_FAIL=61;
    public static final int STATE_GET_ACCIDENT_LIST_OK=62;
    public static final int STATE_GET_ACCIDENT_INFO_OK=63;
    public static final int STATE_GET_ACCIDENT_INFO_FAIL=64;
    public static final int STATE_GET_ACCIDENT_PHOTOS_OK=65;
    public static final int STATE_UPLOAD_Illegal_OK=66;
    public static final int STATE_UPLOAD_Illegal_FAIL=67;
    public static final int STATE_GET_VERSION_OK=68;
    public static final int STATE_GET_VERSION_FAIL=69;
    public static final int STATE_GET_VERSION_MUST_UPDATE=70;
    /**
     * From here the codes are not in ascending order, and 72 is skipped. Value 73 is shared by the
     * goods search list and hot list names. Value 74 is shared by STATE_GET_GOODS_HOT_LIST_FAIL
     * and STATE_UPLOAD_CAR_SERVICE_INFO_OK. Value 75 is shared by
     * STATE_UPLOAD_CAR_SERVICE_INFO_FAIL and STATE_GET_GOODS_ATTRIBUTES_OK. Value 76 is shared by
     * STATE_GET_GOODS_ATTRIBUTES_FAIL and STATE_CODE_ERROR.
     */
    public static final int STATE_GET_WEIXIN_BEFOR_ORDER_OK=71;
    public static final int STATE_UPLOAD_CAR_SERVICE_INFO_OK=74;
    public static final int STATE_UPLOAD_CAR_SERVICE_INFO_FAIL=75;
    public static final int STATE_GET_GOODS_ATTRIBUTES_OK=75;
    public static final int STATE_GET_GOODS_ATTRIBUTES_FAIL=76;
    public static final int STATE_GET_GOODS_SEARCH_LIST_OK=73;
    public static final int STATE_GET_GOODS_HOT_LIST_OK=73;
    public static final int STATE_GET_GOODS_HOT_LIST_FAIL=74;
    public static final int STATE_GET_GOODS_ORDER_LIST_OK=77;
    public static final int STATE_CODE_ERROR=76;
    public static final int STATE_GET_GOODS_CART_LIST_OK=78;
    public static final int STATE_ADD_ADDRESS_OK=79;
    public static final int STATE_ADD_ADDRESS_FAIL=80;
    public static final int STATE_GET_GOODS_COLLECTION_LIST_OK=81;
    public static final int STATE_GET_GOODS_CARD_LIST_OK=82;
    public static final int STATE_LOCATION_FAIL=83;

    /**
     * The last three codes, 84 to 86, are each used by one name only.
     */
    public static final int STATE_GET_CAR_BRAND_OK=84;
    public static final int STATE_GET_CAR_BRAND_TYPE_OK=85;
    public static final int STATE_GET_CAR_BRAND_TYPE_FAIL=86;

    public static final String ACTION_RESCUE = "com.brilator.sgycl.RESCUE";
    public static final String ACTION_RESCUE_SURVEY = "com.brilator.sgycl.RESCUE_SURVEY";
    public static final String ACTION_CANCEL = "com.brilator.sgycl.CANCEL";
    public static final String ACTION_UPDATE_APK = "com.brilator.sgycl.UPDATEAPK";

    public static final String HOTLINE = "0000-00000";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String ID_ZHIFUBAO_ID = "YOUR_ALIPAY_PARTNER_ID";
    public static final String ID_ZHIFUBAO_USER = "server@vendor.example";
    public static final String PayZhiFuBao = "ZhiFuBao";
    public static final String PayWinXin = "WeiXin";

    /**
     * 72 is the one number from 11 to 86 that no STATE_ constant uses, so this value never equals
     * any status code.
     */
    public static final int PERMISSION_CALL_PHONE = 72;

    /**
     * Evaluates at compile time to 614400, which is 600 times 1024; the product is far inside the
     * int range.
     */
    public static final int MAX_IMG_SIZE = 1024*600;

    /**
     * Five distinct consecutive codes, from 1 to 5. Unlike the status block, no two share a value,
     * so each can have its own switch case.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_UNDELIVER = 2;
    public static final int TYPE_DELIVER = 3;
    public static final int TYPE_UNPAYMENT = 4;
    public static final int TYPE_REFUND = 5;


    private static final String LOCALHOST_PT = "pt.vendor.example";
    private static final String LOCALHOST = "pt.vendor.example";

    /**
     * Scheme plus host, with no port and no trailing slash, so every path appended to it starts
     * with a slash. Because it is built only from constants, it is itself a compile-time constant
     * and is inlined into the classes that use it.
     */
    public static final String BASE_LOCAHOST = "http://" + LOCALHOST;

    public static final String URL_SEND_PHONE_CODE = BASE_LOCAHOST+"/apiEcar/code.php";
    public static final String URL_REGISTER = BASE_LOCAHOST+"/apiEcar/zhuce.php";
    public static final String URL_LOGIN = BASE_LOCAHOST+"/apiEcar/login.php";
    public static final String URL_CHECK_USER = BASE_LOCAHOST+"/apiEcar/randChakan.php";
    public static final String URL_GET_USER_INFO = BASE_LOCAHOST+"/apiEcar/userinfo.php";
    public static final String URL_GET_USER_IMG_URL = BASE_LOCAHOST+"/apiEcar/userimginfo.php";
    public static final String URL_UPDATE = BASE_LOCAHOST+"/apiEcar/appUpdate.php";

    public static final String URL_GET_IMG_AD = BASE_LOCAHOST+"/apiEcar/banner.php";
    public static final String URL_GET_TEXT_AD = BASE_LOCAHOST+"/apiEcar/news.php";
    public static final String URL_UPLOAD_USER_INFO = BASE_LOCAHOST+"/apiEcar/user.php";
    public static final String URL_UPLOAD_USER_ICON = BASE_LOCAHOST+"/apiEcar/img_user_head.php";
    public static final String URL_UPLOAD_USER_IMG = BASE_LOCAHOST+"/apiEcar/img_user.php";
    public static final String URL_UPLOAD_ACCIDENT_INFO =  BASE_LOCAHOST+"/api/sgyclAdd.php";

    /**
     * The hot list and search list fields hold the identical address.
     */
    public static final String URL_GET_GOODS_HOT_LIST = "http://"+LOCALHOST_PT+"/apiEcar/goodsHot.php";
    public static final String URL_GET_GOODS_SEARCH_LIST = "http://"+LOCALHOST_PT+"/apiEcar/goodsHot.php";
    /**
     * Holds only the directory, ending in a slash. It equals the five address fields near the end
     * of this URL list.
     */
    public static final String URL_GET_GOODS_ORDER_LIST = "http://"+LOCALHOST_PT+"/apiEcar/";


    public static final String URL_GET_GOODS_ATTRIBUTES = "http://"+LOCALHOST_PT+"/apiEcar/goodsAttributes.php";
    /**
     * A full external address not built from either host field, so changing the host names leaves
     * it untouched. The same holds for the help, navigation and query pages further down.
     */
    public static final String URL_GET_WEIXIN_BEFOR_ORDER = "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";

    public static final String URL_GET_PAY_RESULT = "http://"+LOCALHOST_PT+"/apiEcar/PHP-UTF-8/notify_url.php";
    public static final String URL_UPLOAD_Illegal_INFO = BASE_LOCAHOST+"/apiEcar/photograph.php";
    public static final String URL_UPLOAD_CAR_SERVICE_INFO = "http://"+LOCALHOST_PT+"/apiEcar/ownerService.php";

    public static final String URL_GET_ALERT = "http://"+LOCALHOST_PT+"/apiEcar/alert.php";
    public static final String URL_GET_RESCUE_LIST = BASE_LOCAHOST+"/apiEcar/rescueList.php";
    public static final String URL_UPLOAD_RESCUE_PHOTO = BASE_LOCAHOST+"/apiEcar/rescueImg.php";
    public static final String URL_UPLOAD_RESCUE_INFO = BASE_LOCAHOST+"/apiEcar/rescueAdd.php";
    public static final String URL_GET_RESCUE_INFO = BASE_LOCAHOST+"/apiEcar/rescueInfo.php";
    public static final String URL_GET_RESCUR_CAR = "http://"+ LOCALHOST_PT+"/apiEcar/rescueCar.php";
    public static final String URL_GET_RESCUR_STATION = "http://"+ LOCALHOST_PT+"/apiEcar/station.php";
    public static final String URL_GET_RESCUR_STATION_TOP = "http://"+ LOCALHOST_PT+"/apiEcar/stationTop.php";
    public static final String URL_GET_STATION_DETAILS = "http://"+ LOCALHOST_PT+"/apiEcar/stationDetails.php";
    /**
     * From here the accident endpoints sit under /api/ rather than /apiEcar/.
     * URL_UPLOAD_ACCIDENT_INFO above also uses /api/, but on the other host field.
     */
    public static final String URL_GET_AREAS = "http://"+ LOCALHOST_PT+"/api/areaCode.php";
    public static final String URL_IS_UPLOAD_ACCIDENT = "http://"+ LOCALHOST_PT+"/api/istime.php";
    public static final String URL_UPLOAD_IMG = "http://"+ LOCALHOST_PT+"/api/images.php";
    public static final String URL_UPLOAD_ACCIDENT_OK = "http://"+ LOCALHOST_PT+"/api/submitEnd.php";
    public static final String URL_GET_ACCIDENT_LIST = "http://"+ LOCALHOST_PT+"/api/makeup.php";
    public static final String URL_GET_ACCIDENT_INFO = "http://"+ LOCALHOST_PT+"/api/sgyclInfo.php";
    public static final String URL_GET_ACCIDENT_PHOTOS = "http://"+ LOCALHOST_PT+"/api/makeupimg.php";

    public static final String URL_GET_CAR_BRAND = "http://"+ LOCALHOST_PT+"/apiEcar/carBrand.php";
    /**
     * Ends in an open query parameter, so a request address is formed by appending the value
     * directly to this string.
     */
    public static final String URL_GET_CAR_BRAND_TYPE = "http://price.pcauto.com.cn/api/hcs/select/dashouye/serialgroup_json_chooser?bid=";

    public static final String URL_CHECK_SURVEY_PASSWORD = "http://"+ LOCALHOST_PT+"/apiEcar/ChakanPassInfo.php";
    public static final String URL_CHANGE_SURVEY_PASSWORD = "http://"+ LOCALHOST_PT+"/apiEcar/ChakanPassEdit.php";
    public static final String URL_GET_RESCUE_SURVEY_LIST = BASE_LOCAHOST+"/apiEcar/rescueChakanList.php";
    public static final String URL_SURVEY_UPLOAD_RESCUE_INFO = BASE_LOCAHOST+"/apiEcar/rescueAddChakan.php";

    /**
     * These five fields hold the identical directory address, ending in a slash.
     */
    public static final String URL_GET_GOODS_ADDRESS_LIST = "http://"+LOCALHOST_PT+"/apiEcar/";
    public static final String URL_GET_GOODS_COLLECTION_LIST = "http://"+LOCALHOST_PT+"/apiEcar/";
    public static final String URL_ADD_ADDRESS = "http://"+LOCALHOST_PT+"/apiEcar/";
    public static final String URL_GET_GOODS_CARD_LIST = "http://"+LOCALHOST_PT+"/apiEcar/";
    public static final String URL_GET_GOODS_CART_LIST = "http://"+LOCALHOST_PT+"/apiEcar/";


    public static final String URL_GET_ORDER_SIGN = BASE_LOCAHOST+"/apiEcar/alipay.php";

    public static final String URL_WEB_HELP = "https://mp.weixin.qq.com/mp/homepage?__biz=YOUR_BIZ_ID&hid=5&sn=YOUR_SN&uin=YOUR_UIN&key=YOUR_KEY&devicetype=android-24&version=26050332&lang=zh_CN&nettype=WIFI&wx_header=1&scene=1&winzoom=1";
    /**
     * Ends with an ampersand, so further query parameters are appended straight after it.
     */
    public static final String URL_WEB_NAV = "http://m.amap.com/navi/?key=YOUR_AMAP_KEY&naviBy=car&";
    public static final String URL_WEB_MIANZE = "http://www.vendor.example/sgyclApp/index.php/H5/Index/web_mz.html";
    public static final String URL_WEB_MIANZE_SURVEY = "http://www.vendor.example/sgyclApp/index.php/H5/Index/web_mz_ck.html";
    public static final String URL_WEB_SHOUFEI = "http://www.vendor.example/sgyclApp/index.php/H5/Index/web_sf.html";
    public static final String URL_WEB_ILLEGALQUERY = "http://nm.122.gov.cn/views/inquiry.html?winzoom=1";

    public static final String URL_BASE_USER_IMG = BASE_LOCAHOST+"/APP/Home/View/User/";
    public static final String URL_BASE_ACCIDENT_IMG = BASE_LOCAHOST+"/APP/Home/View/Uploads/images/";
    public static final String URL_BASE_AD_IMG = BASE_LOCAHOST+"/APP/Home/View/Uploads/news/";
    public static final String URL_BASE_SHOP_IMG = BASE_LOCAHOST+"/APP/Home/View/Uploads/";
    public static final String URL_BASE_STATION_IMG=BASE_LOCAHOST+"/APP/Home/View/Company/";

    /**
     * Most entries from here to the end are routed through /index.php/ApiEcar/ with no .php
     * suffix. POSTIMG, COMMENT_LIST, ALERT_JD, Search, COUNT and INTEGRALINFO are not, and
     * ONE_NEWS_MESSAGE writes apiEcar in lower case. Each path therefore has to be kept exactly as
     * written rather than derived from a shared prefix.
     */
    public static final String POSTING = BASE_LOCAHOST+"/index.php/ApiEcar/Posting";
    public static final String POSTPERSEN = BASE_LOCAHOST+"/index.php/ApiEcar/PostPersenQny";
    public static final String POSTIMG = BASE_LOCAHOST+"/APP/Home/View/Uploads/post/";
    public static final String NEWSLIST = BASE_LOCAHOST+"/index.php/ApiEcar/newslist";
    public static final String NewsPost = BASE_LOCAHOST+"/index.php/ApiEcar/NewsPostQny";
    public static final String MYNEWSPOST = BASE_LOCAHOST+"/index.php/ApiEcar/MyNewsPostQny";
    public static final String UPLOADPOST = BASE_LOCAHOST+"/index.php/ApiEcar/UploadPost";
    public static final String UPLOADIMG = BASE_LOCAHOST+"/index.php/ApiEcar/uploadImg";
    public static final String RESCUEADD = BASE_LOCAHOST+"/index.php/ApiEcar/rescueAdd";
    public static final String LIKE = BASE_LOCAHOST+"/index.php/ApiEcar/Like";
    public static final String COMMENT = BASE_LOCAHOST+"/index.php/ApiEcar/Comment";
    public static final String MD = BASE_LOCAHOST+"/index.php/ApiEcar/md";
    public static final String USERGRADE = BASE_LOCAHOST+"/index.php/ApiEcar/UserGrade";
    public static final String PAY = BASE_LOCAHOST+"/index.php/ApiEcar/pay";
    public static final String PAYRESCUE = BASE_LOCAHOST+"/index.php/ApiEcar/payRescue";
    public static final String ACTIVATE = BASE_LOCAHOST+"/index.php/ApiEcar/activate";
    public static final String CONFIRM = BASE_LOCAHOST+"/index.php/ApiEcar/confirm";
    public static final String UPLOADRESCUE = BASE_LOCAHOST+"/index.php/ApiEcar/uploadRescue";
    public static final String PRODUCTLIST = BASE_LOCAHOST+"/index.php/ApiEcar/productlist";
    public static final String ZIJIN = BASE_LOCAHOST+"/index.php/ApiEcar/zijin";
    public static final String UPLOADZIJIN = BASE_LOCAHOST+"/index.php/ApiEcar/uploadZijin";
    public static final String ADDRESS = BASE_LOCAHOST+"/index.php/ApiEcar/address";
    public static final String ADDRESSLIST = BASE_LOCAHOST+"/index.php/ApiEcar/addresslist";
    public static final String COMMENT_LIST = BASE_LOCAHOST+"/apiEcar/CommentList";
    public static final String ALERT_JD = BASE_LOCAHOST+"/apiEcar/alert_jd.php";
    public static final String CARDLIST = BASE_LOCAHOST+"/index.php/ApiEcar/cardlist";
    public static final String ORDER = BASE_LOCAHOST+"/index.php/ApiEcar/order";
    public static final String ONE_NEWS_MESSAGE = BASE_LOCAHOST+"/index.php/apiEcar/NewsPostInfoQny";
    public static final String BOUND = BASE_LOCAHOST+"/index.php/ApiEcar/bound";
    public static final String INTEGRAL = BASE_LOCAHOST+"/index.php/ApiEcar/integral";
    public static final String Search = BASE_LOCAHOST+"/apiEcar/Search";
    public static final String ADDRESSDEL = BASE_LOCAHOST+"/index.php/ApiEcar/addressDel";
    public static final String ADDRESSEDIT = BASE_LOCAHOST+"/index.php/ApiEcar/addressEdit";
    public static final String ADDCOUNT = BASE_LOCAHOST+"/index.php/ApiEcar/addCount";
    public static final String COUNT = BASE_LOCAHOST+"/ApiEcar/count";
    public static final String ORDERLIST = BASE_LOCAHOST+"/index.php/ApiEcar/orderList";
    public static final String BANNERLIST = BASE_LOCAHOST+"/index.php/ApiEcar/bannerlist";
    public static final String BANK = BASE_LOCAHOST+"/index.php/ApiEcar/bank";
    public static final String INTEGRALINFO = BASE_LOCAHOST+"/ApiEcar/integralInfo";
    public static final String ORDERINFO = BASE_LOCAHOST+"/index.php/ApiEcar/orderInfo";
    public static final String SIGN = BASE_LOCAHOST+"/index.php/ApiEcar/Sign";
    public static final String ISSIGN = BASE_LOCAHOST+"/index.php/ApiEcar/isSign";
}
