/*
 * Static wrappers, one per server call. Each builds a request for a fixed ApiConstants URL, calls
 * execute() and returns the request, while the parsed reply reaches the listener as the given
 * response type. Most are form requests whose fields come from an anonymous getFormParams override
 * that captures the method's final arguments. Three calls override nothing and add no fields of
 * their own. searchFriendList alone is a GET, with the keyword URL-encoded into the path.
 */
package com.lorraro.program.api;

import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.account.ContactsMatchResponse;
import com.lorraro.program.data.entity.account.FriendCheckResponse;
import com.lorraro.program.data.entity.account.FriendListResponse;
import com.lorraro.program.data.entity.account.FriendSearchResponse;
import com.lorraro.program.data.entity.account.UserResponse;
import com.lorraro.program.data.entity.account.ValidCodeResponse;
import com.lorraro.program.http.BaseRequest;
import com.lorraro.program.http.FormRequest;
import com.lorraro.program.http.GetRequest;
import com.lorraro.program.http.OnResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号、个人信息、好友api
 */
public class AccountApi {

    /**
     * 发送验证码（手机号或邮箱）
     */
    public static BaseRequest getValidCode(final String account, OnResponseListener<ValidCodeResponse> listener) {
        // The anonymous subclass captures account, which is why the parameter is final; a new map
        // is built on each getFormParams call.
        BaseRequest request = new FormRequest<ValidCodeResponse>(ApiConstants.URL_GET_VALID_CODE,
                ValidCodeResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("account", account);
                return params;
            }
        };
        // The request is started before it is returned; callers get the handle, and the reply
        // arrives through listener.
        request.execute();
        return request;
    }

    /**
     * 账号 + 验证码登录
     */
    public static BaseRequest doLogin(final String account, final String verifyCode,
                                      OnResponseListener<UserResponse> listener) {
        BaseRequest request = new FormRequest<UserResponse>(ApiConstants.URL_LOGIN,
                UserResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // verifyCode pairs with the code that getValidCode asked the server to send to
                // this account.
                params.put("account", account);
                params.put("verifyCode", verifyCode);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 微信登录。account 和 verifyCode 为 null 时只用微信 code 登录；否则绑定该账号并登录。
     */
    public static BaseRequest doWxLogin(final String wxCode, final String account, final String verifyCode,
                                        OnResponseListener<UserResponse> listener) {
        BaseRequest request = new FormRequest<UserResponse>(ApiConstants.URL_WX_LOGIN,
                UserResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // HashMap accepts null values, so on a code-only login the account and verifyCode
                // keys are present with null values.
                params.put("code", wxCode);
                params.put("account", account);
                params.put("verifyCode", verifyCode);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 当前账号绑定微信
     */
    public static BaseRequest doWxBind(final String wxCode, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_WX_BIND,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // No account is passed; only the WeChat code is sent.
                params.put("code", wxCode);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 解绑微信
     */
    public static BaseRequest unBindWx(OnResponseListener<BaseHttpResponse> listener) {
        // The empty anonymous body adds no form fields.
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_WX_UNBIND,
                BaseHttpResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 退出登录
     */
    public static BaseRequest doLogout(OnResponseListener<BaseHttpResponse> listener) {
        // Like unBindWx, this sends no fields of its own.
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_LOGOUT,
                BaseHttpResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 获取自己的用户信息
     */
    public static BaseRequest getUserInfo(OnResponseListener<UserResponse> listener) {
        // No fields are sent; the user is not named in the request.
        BaseRequest request = new FormRequest<UserResponse>(ApiConstants.URL_GET_USER_INFO,
                UserResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 修改用户信息
     */
    public static BaseRequest updateUserInfo(final UserInfo userInfo, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_UPDATE_USER_INFO,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // All six fields are sent on every update, so any field left null in userInfo goes
                // in as a null value.
                params.put("nickname", userInfo.getNickname());
                params.put("avatar", userInfo.getAvatar());
                // The integer gender is turned into decimal text, for example 1 becomes "1".
                params.put("gender", userInfo.getGenderInteger() + "");
                params.put("birthday", userInfo.getBirthday());
                params.put("place", userInfo.getPlace());
                params.put("summary", userInfo.getSummary());
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 好友列表
     */
    public static BaseRequest getFriendList(final int startIndex, final int itemCount,
                                            OnResponseListener<FriendListResponse> listener) {
        BaseRequest request = new FormRequest<FriendListResponse>(ApiConstants.URL_FRIEND_LIST,
                FriendListResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // Offset paging: startIndex 20 with itemCount 10 asks for the ten items starting
                // at index 20.
                params.put("startIndex", startIndex + "");
                params.put("itemCount", itemCount + "");
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 收到的好友申请列表
     */
    public static BaseRequest getFriendApplyList(final int startIndex, final int itemCount,
                                                 OnResponseListener<FriendListResponse> listener) {
        BaseRequest request = new FormRequest<FriendListResponse>(ApiConstants.URL_FRIEND_APPLY_LIST,
                FriendListResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // Paging works the same way as in getFriendList.
                params.put("startIndex", startIndex + "");
                params.put("itemCount", itemCount + "");
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 接受好友申请，friendUserId 为申请人
     */
    public static BaseRequest acceptFriendApply(final int friendUserId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_ACCEPT_FRIEND_APPLY,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // The int id is sent as text under the key friendId, while the other friend calls
                // use friendUserId.
                params.put("friendId", friendUserId + "");
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 申请加好友
     */
    public static BaseRequest applyFriend(final String friendUserId, final String message,
                                          OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_APPLY_FRIEND,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("friendUserId", friendUserId);
                // message goes into the map as given, null included.
                params.put("message", message);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 是否是好友
     */
    public static BaseRequest checkFriendship(final String friendUserId, OnResponseListener<FriendCheckResponse> listener) {
        BaseRequest request = new FormRequest<FriendCheckResponse>(ApiConstants.URL_CHECK_FRIEND,
                FriendCheckResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // The answer comes back as the boolean data field of FriendCheckResponse.
                params.put("friendUserId", friendUserId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 删除好友
     */
    public static BaseRequest deleteFriend(final String friendUserId, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_DELETE_FRIEND,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("friendUserId", friendUserId);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 好友备注
     */
    public static BaseRequest remarksFriend(final String userId, final String remark,
                                            OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest request = new FormRequest<BaseHttpResponse>(ApiConstants.URL_REMARKS_FRIEND,
                BaseHttpResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // The userId argument is sent under friendUserId, and remark under remarkName.
                params.put("friendUserId", userId);
                params.put("remarkName", remark);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 搜索用户（手机号、邮箱、昵称）
     */
    public static BaseRequest searchFriendList(String keyword, OnResponseListener<FriendSearchResponse> listener) {
        String key;
        try {
            // A null keyword becomes an empty string. Encoding turns spaces into + and non-ASCII
            // characters into %XX bytes, so "a b" becomes "a+b".
            key = URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this fallback to the raw keyword is not reached in
            // practice.
            key = keyword;
        }
        // String.replace swaps every {key} placeholder in the URL for the encoded keyword.
        BaseRequest request = new GetRequest<FriendSearchResponse>(ApiConstants.URL_SEARCH_FRIEND
                .replace("{key}", key), FriendSearchResponse.class, listener) {
        };
        request.execute();
        return request;
    }

    /**
     * 上传通讯录，匹配已注册用户
     */
    public static BaseRequest submitContacts(final String contactsJson, OnResponseListener<ContactsMatchResponse> listener) {
        BaseRequest request = new FormRequest<ContactsMatchResponse>(ApiConstants.URL_SUBMIT_CONTACTS,
                ContactsMatchResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                // The whole contact list travels as one form field, already serialised to JSON by
                // the caller.
                params.put("contacts", contactsJson);
                return params;
            }
        };
        request.execute();
        return request;
    }

    /**
     * 去过某目的地的好友
     */
    public static BaseRequest getVisitorList(final int startIndex, final int itemCount, final String targetPoiId,
                                             OnResponseListener<FriendListResponse> listener) {
        BaseRequest request = new FormRequest<FriendListResponse>(ApiConstants.URL_VISITOR_LIST,
                FriendListResponse.class, listener) {
            @Override
            public Map<String, String> getFormParams() {
                Map<String, String> params = new HashMap<>();
                params.put("startIndex", startIndex + "");
                params.put("itemCount", itemCount + "");
                // targetPoiId selects the destination, and paging works as in getFriendList.
                params.put("targetPoiId", targetPoiId);
                return params;
            }
        };
        request.execute();
        return request;
    }
}
