/*
 * Maps login error codes to Chinese message text. getErrorMessage first asks LoginConfig to load
 * messages, then looks in messageCache using the code's decimal string. If nothing useful is found
 * there, a built-in switch supplies the text. Negative codes from -10083 to -10129, plus -10199,
 * cover the login and account server errors, and a few small positive codes carry share and
 * third-party texts. Any code not covered falls back to "未知错误".
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import com.yy.android.independentlogin.LoginConfig;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * Codes from -10109 to -10129 form the newer block; -10114 is not used, and -10199 stands
     * apart.
     */
    public static final int MESSAGE_REQUEST_EXPIRED = -10109; // 请求已过期 

    public static final int MESSAGE_TICKET_RAW_INVALID = -10110; // 票据原始内容无效 
    public static final int MESSAGE_TICKET_RESULT_MISMATCH = -10112; // 认证符与票据的账号不一致 
    public static final int MESSAGE_AUTH_RAW_INVALID = -10111; // 认证符原始内容无效 
    public static final int MESSAGE_EMAIL_FORMAT_INVALID = -10113; // 邮箱格式不正确 
    public static final int MESSAGE_NOT_LOGIN_RECORD = -10115; // 用户没有登录记录 
    public static final int MESSAGE_NOT_LOGIN = -10116; // 没有登录 
    public static final int MESSAGE_SEND_REGISTER_INFO_FAIL = -10117; // 账号注册失败 
    public static final int MESSAGE_COUNTRYCODE_INVALID = -10118; // 国家代码不正确 
    public static final int MESSAGE_KEY_INVALID = -10119; // 密钥不正确 
    public static final int MESSAGE_AVATAR_UPLOAD_FAIL = -10120; // 个人头像上传失败 
    public static final int MESSAGE_PARAM_QUERY_FIELD_NOT_EXSIST = -10121; // 查询字段不存在
    public static final int MESSAGE_PARSE_ERROR = -10122; // 解析结果异常
    public static final int MESSAGE_PARAM_IS_CHINESE= -10123; // 参数中包含中文
    public static final int CODE_PASSWORD_NUMBERS = -10124; // 密码不能为纯数字

    /**
     * These three have no inline text; their built-in messages are only in the switch in
     * getErrorMessage.
     */
    public static final int THIRD_PARTY_LOGIN_FAILED = -10125;
    public static final int THIRD_PARTY_LOGIN_CANCEL = -10126;
    public static final int CODE_ERROR_10199 = -10199;
    /**
     * 不支持这种第三方登录
     */
    public static final int THIRD_PARTY_NOT_SUPPORTED = -10127;
    /**
     * 你已在其他终端登录,请退出登录
     */
    public static final int LOGGED_IN_ELSEWHERE = -10128;
    /**
     * 获取服务端时间失败
     */
    public static final int GET_SERVER_TIME_FAILED = -10129;


    /**
     * The older block runs from -10083 to -10108; -10105 is skipped and -10098 is declared at the
     * end.
     */
    public static final int MESSAGE_PARAM_ERROR = -10083; // "参数错误";    
    public static final int MESSAGE_PARAM_FORMAT_ERROR = -10084;
    public static final int MESSAGE_PARAM_INCOMPLETE_ERROR = -10085;
    
    public static final int CODE_SMS_REQUEST_FAILED = -10086; // 短信验证码或者标示串已过期
    public static final int CODE_CONNECT_FAILED = -10087; // 网络连接失败
    public static final int CODE_SEND_FAILED = -10088; // 短信验证码或者标示串失败 

    public static final int CODE_ERROR = -10089; // 短信验证码或者标示串错误
    public static final int CODE_HTTP_EXCEPTION = -10090; // 网络异常    
    public static final int CODE_PARAM_EMPTY = -10091; // 参数为空    
    public static final int CODE_REQUIRED_PARAM_EMPTY = -10092; // 必填参数为空
    public static final int CODE_APPID_ERROR = -10093; // appid不正确
    public static final int CODE_PHONE_FORMAT_ERROR = -10094; // 手机号码格式不正确
    
    public static final int CODE_EMAIL_FORMAT_ERROR = -10095; // 邮箱格式不正确
    
    public static final int CODE_USER_ID_ERROR = -10096; // 账号类型不正确
    public static final int CODE_PHONE_ERROR = -10097; // 设备类型不正确
    /**
     * CODE_ERROR_10099, like CODE_ERROR_10199, MESSAGE_PARAM_FORMAT_ERROR and
     * MESSAGE_PARAM_INCOMPLETE_ERROR, has no case in the switch, so it gets "未知错误" unless
     * messageCache holds text for it.
     */
    public static final int CODE_ERROR_10099 = -10099;
    public static final int CODE_ACCOUNT_PASSWORD_ERROR = -10100; // 账号不存在
    public static final int CODE_PASSWORD_ERROR = -10101; // 不可以与原密码一样 
    public static final int CODE_OLD_PASSWORD_ERROR = -10102; // 旧密码不正确
    public static final int CODE_OPERATION_TYPE_ERROR = -10103; // 操作类型不正确
    
    public static final int CODE_ACCOUNT_HAVE_BING_EMAIL = -10104;  // Auth获得AsSessionKeyFail
    public static final int CODE_HTTP_RESULT_EMPTY = -10106; // HTTP返回RESULT为空
    public static final int CODE_SMS_CODE_INVALID = -10107; // 短信验证码或者标示串不正确
    
    public static final int CODE_ACCOUNT_FORMAT_ERROR = -10108; // 账号格式不正确

    /**
     * Its value falls inside the older block even though it is declared last; switch cases must be
     * distinct, so it must not repeat another code.
     */
    public static final int CODE_USER_EXIST = -10098; // 注册账号已存在

    // 以错误码字符串为键的错误提示
    public static Map<String, String> messageCache = new HashMap<String, String>();

    /**
     * Called on every lookup, so the LoginConfig load step runs each time before the cache is
     * read.
     */
    public static String getErrorMessage(int errorCode) {

        LoginConfig.INSTANCE.loadErrorMessages();
        // Keys are decimal strings, negative sign included: code -10101 is looked up as "-10101".
        String errorMsg = messageCache.get(String.valueOf(errorCode));
        // A missing key and an empty string value both fall through to the built-in texts, so a
        // blank cached entry cannot hide a message.
        if(TextUtils.isEmpty(errorMsg)) {
            // This switch is used only when the cache gives nothing. -10113 and -10095 produce the
            // same email-format text, so callers that need to tell them apart must compare the
            // code, not the message.
            switch (errorCode) {
                case GET_SERVER_TIME_FAILED:
                    errorMsg = "获取服务端时间失败";
                    break;
                case LOGGED_IN_ELSEWHERE:
                    errorMsg = "你已在其他终端登录请退出登录";
                    break;
                case THIRD_PARTY_NOT_SUPPORTED:
                    errorMsg = "不支持这种第三方登录";
                    break;
                case THIRD_PARTY_LOGIN_CANCEL:
                    errorMsg = "CODE_THIRD_PARTY_LOGIN_CANCEL";
                    break;
                case THIRD_PARTY_LOGIN_FAILED:
                    errorMsg = "第三方登录失败";
                    break;
                case CODE_PASSWORD_NUMBERS:
                    errorMsg = "密码不能为纯数字";
                    break;
                case MESSAGE_PARAM_IS_CHINESE:
                    errorMsg = "参数中包含中文";
                    break;
                case MESSAGE_PARSE_ERROR:
                    errorMsg = "解析结果异常";
                    break;
                case MESSAGE_PARAM_QUERY_FIELD_NOT_EXSIST:
                    errorMsg = "查询字段不存在";
                    break;
                case MESSAGE_AVATAR_UPLOAD_FAIL:
                    errorMsg = "个人头像上传失败";
                    break;
                case MESSAGE_KEY_INVALID:
                    errorMsg = "密钥不正确";
                    break;
                case MESSAGE_COUNTRYCODE_INVALID:
                    errorMsg = "国家代码不正确";
                    break;
                case MESSAGE_SEND_REGISTER_INFO_FAIL:
                    errorMsg = "账号注册失败";
                    break;
                case MESSAGE_NOT_LOGIN:
                    errorMsg = "没有登录";
                    break;
                case MESSAGE_NOT_LOGIN_RECORD:
                    errorMsg = "用户没有登录记录";
                    break;
                case MESSAGE_EMAIL_FORMAT_INVALID:
                    errorMsg = "邮箱格式不正确";
                    break;
                case MESSAGE_TICKET_RESULT_MISMATCH:
                    errorMsg = "认证符与票据的账号不一致";
                    break;
                case MESSAGE_AUTH_RAW_INVALID:
                    errorMsg = "认证符原始内容无效";
                    break;
                case MESSAGE_TICKET_RAW_INVALID:
                    errorMsg = "票据原始内容无效";
                    break;
                case MESSAGE_REQUEST_EXPIRED:
                    errorMsg = "请求已过期";
                    break;
                case CODE_ACCOUNT_FORMAT_ERROR:
                    errorMsg = "账号格式不正确";
                    break;
                case CODE_SMS_CODE_INVALID:
                    errorMsg = "短信验证码或者标示串不正确";
                    break;
                case CODE_HTTP_RESULT_EMPTY:
                    errorMsg = "HTTP返回RESULT为空";
                    break;
                case CODE_ACCOUNT_HAVE_BING_EMAIL:
                    errorMsg = "Auth获得AsSessionKeyFail";
                    break;
                case CODE_OPERATION_TYPE_ERROR:
                    errorMsg = "操作类型不正确";
                    break;
                case CODE_OLD_PASSWORD_ERROR:
                    errorMsg = "旧密码不正确";
                    break;
                // This text is shown for -10101 even though the constant's inline comment is
                // worded differently.
                case CODE_PASSWORD_ERROR:
                    errorMsg = "新密码和旧密码不允许相同";
                    break;
                case CODE_ACCOUNT_PASSWORD_ERROR:
                    errorMsg = "账号不存在";
                    break;
                case CODE_USER_EXIST:
                    errorMsg = "注册账号已存在";
                    break;
                case CODE_PHONE_ERROR:
                    errorMsg = "设备类型不正确";
                    break;
                case CODE_USER_ID_ERROR:
                    errorMsg = "账号类型不正确";
                    break;
                case CODE_EMAIL_FORMAT_ERROR:
                    errorMsg = "邮箱格式不正确";
                    break;
                case CODE_PHONE_FORMAT_ERROR:
                    errorMsg = "手机号码格式不正确";
                    break;
                case CODE_APPID_ERROR:
                    errorMsg = "appid不正确";
                    break;
                case CODE_REQUIRED_PARAM_EMPTY:
                    errorMsg = "必填参数为空";
                    break;
                case CODE_PARAM_EMPTY:
                    errorMsg = "参数为空";
                    break;
                case CODE_HTTP_EXCEPTION:
                    errorMsg = "网络异常";
                    break;
                case CODE_ERROR:
                    errorMsg = "短信验证码或者标示串错误";
                    break;
                case CODE_SEND_FAILED:
                    errorMsg = "短信验证码或者标示串失败";
                    break;
                case CODE_CONNECT_FAILED:
                    errorMsg = "网络连接失败";
                    break;
                case CODE_SMS_REQUEST_FAILED:
                    errorMsg = "短信验证码或者标示串已过期";
                    break;
                case MESSAGE_PARAM_ERROR:
                    errorMsg = "参数错误";
                    break;
                // The small positive codes from here on are separate from the negative login
                // codes; only 2, 4–6, 9, 10, 12–14, 20, 21 and 23–34 have texts.
                case 2:
                    errorMsg = "Token不可用";
                    break;
                case 4:
                    errorMsg = "分享内容不能为空";
                    break;
                case 5:
                    errorMsg = "分享内容超过一大字数限制";
                    break;
                case 6:
                    errorMsg = "微博异常";
                    break;
                case 9:
                    errorMsg = "token过期";
                    break;
                case 10:
                    errorMsg = "分享出现错误";
                    break;
                case 12:
                    errorMsg = "没有安装微信";
                    break;
                case 13:
                    errorMsg = "安装的微信版本过低";
                    break;
                case 14:
                    errorMsg = "微信注册失败";
                    break;
                case 20:
                    errorMsg = "不支持查询，目前没接口";
                    break;
                case 21:
                    errorMsg = "没有登录认证";
                    break;
                case 23:
                    errorMsg = "认证失败";
                    break;
                case 24:
                    errorMsg = "分享内容是空的";
                    break;
                case 25:
                    errorMsg = "取消分享";
                    break;
                case 26:
                    errorMsg = "没有引入包";
                    break;
                case 27:
                    errorMsg = "当前网络不可用";
                    break;
                case 28:
                    errorMsg = "appKey信息为空";
                    break;
                case 29:
                    errorMsg = "没有在Manifest中注册";
                    break;
                case 30:
                    errorMsg = "微信验证失败";
                    break;
                case 31:
                    errorMsg = "用户拒绝授权";
                    break;
                case 32:
                    errorMsg = "用户取消";
                    break;
                case 33:
                    errorMsg = "没有安装微博客户端";
                    break;
                case 34:
                    errorMsg = "微博客户端版本过低";
                    break;
                // Any other code, including 0, 1 and the unlisted constants, ends up here.
                default:
                    errorMsg = "未知错误";
                    break;
            }
        }
        return errorMsg;
    }
}
