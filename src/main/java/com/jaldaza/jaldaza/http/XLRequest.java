/*
 * Wraps each server call the app makes in a static method. Most methods fill a fresh parameter map
 * from their arguments and pass it to Http.post, together with a fixed endpoint address and the
 * caller's listener. A few pass an entity's toJSON() result to Http.postJSON instead. Entities and
 * lists become single parameters, either through their own toJSON() or through fastjson's
 * JSON.toJSONString, and postProblem builds a fastjson JSONObject by hand. No method keeps state
 * or reads a reply, so this class sets no call order; sequences such as sending an SMS code and
 * then checking it are left to callers. Most calls share one HTTPS service base, while a few
 * courier, order and import calls go to two other hosts over plain HTTP.
 */
package com.jaldaza.jaldaza.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.entity.CertificationData;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdAlbum;
import com.jaldaza.jaldaza.entity.CrowdAlbumRoule;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.entity.CrowdUserAdd;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.DynamicEnshrine;
import com.jaldaza.jaldaza.entity.OneKeySend;
import com.jaldaza.jaldaza.entity.SendExpressInformation;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.entity.TbAppProposal;
import com.jaldaza.jaldaza.entity.User;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so nothing needs to be constructed or initialised
 * first. Each call builds its own HashMap, so concurrent calls never share a parameter map.
 */
public class XLRequest {
    /**
     * Puts phone, password and deviceId into the map exactly as passed, so any encoding of these
     * values has to happen before this call.
     */
    public static void appLogin(String phone, String password,String deviceId, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/login";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("password",password);
        params.put("deviceId",deviceId);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Identifies the user by phone and sends page as a plain int with no range check. The caller
     * must therefore use whatever first-page number the server counts from.
     */
    public static void getDynamics(String phone,int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/clickDynamic";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends a single-key request. A null loginUserCode is still stored, because HashMap accepts
     * null values.
     */
    public static void getUserPic(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//loginUserController/getUserPic";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Has the same loginUserCode plus page shape as accountList and selectCandyDetailed. Unlike
     * getDynamics, it names the user by login code rather than by phone.
     */
    public static void getUserDynamics(String loginUserCode,int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//DynamicEditController/userDynamic";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends the user identifier under the key userCode rather than loginUserCode, so a login code
     * passed here travels under that other name.
     */
    public static void getEnshrine(String userCode,int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/Myenshrine";
        Map<String, Object> params = new HashMap<>();
        params.put("userCode",userCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds a paged list request for one user; page is autoboxed to Integer when it goes into the
     * Object-valued map.
     */
    public static void accountList(String loginUserCode,int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/account_route";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds the same two-key request as accountList; only the endpoint differs.
     */
    public static void selectCandyDetailed(String loginUserCode,int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/candyController/selectCandyDetailedNew";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Needs no user identity; the page number is the only parameter.
     */
    public static void findVersionHistory(int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/appVersionController/findVersionHistory";
        Map<String, Object> params = new HashMap<>();
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends only the login code. uploadContacts, by contrast, sends a list of phone numbers for
     * the same user.
     */
    public static void getContacts(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/addressList";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Takes the same single loginUserCode as getContacts but posts to a different endpoint.
     */
    public static void selectFriendsInfo(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//friendController/selectFriendsInfo";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Maps User getters onto server keys that do not match their names. The login code goes out as
     * phone, the photo as userPic, the login name as nickName, the city code as address and the
     * content as personSignature.
     */
    public static void updateUserInfo(User user,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/updateUserInfo";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",user.getLoginUserCode());
        params.put("userPic",user.getUserPhoto());
        params.put("nickName",user.getLoginUserName());
        params.put("sex",user.getSex());
        // Age is the only field skipped when null; every other field is put even if null. For
        // example, a User with null age and null sex produces no age key but does produce a sex
        // key holding null.
        if (user.getAge() != null)
            params.put("age",user.getAge());
        params.put("address",user.getCityCode());
        params.put("personSignature",user.getContent());
        params.put("xlCode",user.getXlCode());
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Serialises the phone list with fastjson into one JSON array string. Two numbers "111" and
     * "222" therefore arrive as the single list value ["111","222"], not as repeated keys.
     */
    public static void uploadContacts(String loginUserCode, List<String> phones,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/mailList";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("list",JSON.toJSONString(phones));
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends three keys. The four-argument overload further down posts to the same endpoint and
     * adds content, so this version simply omits that key.
     */
    public static void addFriend(String loginUserCode,String loginUserName,String friendUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/addFriend";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("loginUserName",loginUserName);
        params.put("friendUserCode",friendUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends a single-key request carrying only the login code.
     */
    public static void myAccount(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/addUserAccount";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends both the acting user's login code and the dynamicCode of the item to delete.
     */
    public static void deleteAir(String loginUserCode,String dynamicCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/deleteDynamic";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("dynamicCode",dynamicCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Names the favourite by a numeric id alone, boxed to Integer, with no user code alongside it.
     */
    public static void deleteEnshrine(int id,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/enshrineController/deleteEnshrine";
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * One of three paged coupon lists, with myGiveCoupon and showCoupon, all built identically
     * from loginUserCode and page.
     */
    public static void overdueCoupon(String loginUserCode,int page,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/couponController/overdueCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds the same loginUserCode plus page request as overdueCoupon, aimed at a different
     * coupon list endpoint.
     */
    public static void myGiveCoupon(String loginUserCode,int page,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/couponController/myGiveCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds the third coupon list request, identical in shape to overdueCoupon and myGiveCoupon.
     */
    public static void showCoupon(String loginUserCode,int page,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/couponController/showCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends an empty map. The endpoint takes no arguments, yet Http.post still receives a non-null
     * map rather than null.
     */
    public static void commonProblem(Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//helpController/commonProblem";
        Map<String, Object> params = new HashMap<>();
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends the id as a String, whereas deleteEnshrine and deleteComment send numeric ids under
     * the same key name.
     */
    public static void seeProblemNum(String id,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//helpController/seeProblemNum";
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Like commonProblem, posts an empty map because the call takes no arguments.
     */
    public static void moreProblem(Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//helpController/moreProblem";
        Map<String, Object> params = new HashMap<>();
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Unlike the map-based calls, hands the DynamicDTO's own toJSON() output to Http.postJSON as
     * the payload. The field names are therefore fixed by that entity, not by this class.
     */
    public static void publishAir(DynamicDTO dynamicDTO,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/dynamicEdit";
        Http.postJSON(requestUrl, dynamicDTO.toJSON(), onHttpListener);
    }

    /**
     * Uses postJSON like publishAir; the DynamicEnshrine entity serialises itself and no extra
     * keys are added here.
     */
    public static void enshrineDynamic(DynamicEnshrine dynamicEnshrine,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/enshrineController/enshrineDynamic";
        Http.postJSON(requestUrl, dynamicEnshrine.toJSON(), onHttpListener);
    }

    /**
     * Sends the questioncode argument under the key id, the same key that seeProblemNum and
     * moreProblemDetailed use.
     */
    public static void getProblemDetails(String questioncode, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/helpController/solveProblemMethod";
        Map<String, Object> params = new HashMap<>();
        params.put("id", questioncode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends one string id, like seeProblemNum, to the detailed-answer endpoint.
     */
    public static void moreProblemDetailed(String id,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0//helpController/moreProblemDetailed";
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Besides the four caller values, always sends alipay, wechat and userPic as empty strings, so
     * this call never fills those fields.
     */
    public static void realNameAuth(String loginUserCode,String idCard,String userName,String idCardPic,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/basicUserController/addUserInfo";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("idCard",idCard);
        params.put("userName",userName);
        params.put("idCardPic",idCardPic);
        params.put("alipay","");
        params.put("wechat","");
        params.put("userPic","");
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * money is an int, so only whole numbers can be sent. An amount such as 12.5 has to be
     * converted by the caller before it reaches here.
     */
    public static void generateOrder(String loginUserCode,int money,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/generateOrder";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("money",money);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends a single-key status check for one login code.
     */
    public static void judgeUserStatus(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/basicUserController/judgeUserStatus";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Queries with the login code only. selectEnterpriseCrowd below sends the identical map to a
     * sibling endpoint.
     */
    public static void selectFriendsCrowd(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectFriendsCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds the same one-key request as selectFriendsCrowd; only the endpoint differs.
     */
    public static void selectEnterpriseCrowd(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectEnterpriseCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Collects six arguments into one JSON object and sends its text as the single problem
     * parameter. The server therefore receives JSON nested inside one form value rather than six
     * separate keys.
     */
    public static void postProblem(String problemcode,String rEASONPOOL,String id,String phone,String problem,String problem_text,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/helpController/noSolveProblem";
        JSONObject jsonObject = new JSONObject();
        // Maps arguments to keys: problemcode goes as b_id, rEASONPOOL as reason and id as
        // loginUserCode, while phone and problem keep their own names.
        jsonObject.put("b_id",problemcode);
        jsonObject.put("reason",rEASONPOOL);
        jsonObject.put("loginUserCode",id);
        jsonObject.put("phone",phone);
        jsonObject.put("problem",problem);
        jsonObject.put("pronlem_test",problem_text);
        Map<String, Object> params = new HashMap<>();
        // toString() on the fastjson JSONObject renders it as JSON text, and that text is what the
        // problem key carries.
        params.put("problem",jsonObject.toString());
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends the praising user's code and the dynamicCode. Nothing here prevents repeat calls for
     * the same pair.
     */
    public static void praise(String praiseUserCode,String dynamicCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/dynamicDynamic";
        Map<String, Object> params = new HashMap<>();
        params.put("praiseUserCode",praiseUserCode);
        params.put("dynamicCode",dynamicCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Like publishAir, posts through postJSON, with the DynamicComment entity producing its own
     * JSON.
     */
    public static void commentAir(DynamicComment dynamicComment, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/discussedDynamicNew";
        Http.postJSON(requestUrl, dynamicComment.toJSON(), onHttpListener);
    }

    /**
     * Turns the image list into one JSON array string under picUrl. An empty list is sent as [].
     */
    public static void feedBack(String loginUserCode, String userPhone, String content, List<String> image,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/BasicFeedbackController/addFeedback";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("userPhone",userPhone);
        params.put("content",content);
        params.put("picUrl",JSON.toJSONString(image));
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Gives pictures the same list-to-JSON-string treatment as feedBack, under pics. The argument
     * order in the signature differs from the map order, but only the keys matter to the request.
     */
    public static void addUserOpinion(String orderCode,String content,List<String> pics,String opinionId,String userCode, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/addUserOpinion";
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode",orderCode);
        params.put("userCode",userCode);
        params.put("opinionId",opinionId);
        params.put("content",content);
        params.put("pics", JSON.toJSONString(pics));
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Takes a boxed Integer, so a null id is stored in the map as null instead of failing when the
     * call is made.
     */
    public static void deleteComment(Integer id,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/deleteComment";
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Requests paged comments for one dynamicCode and also carries the viewer's login code.
     */
    public static void getComment(String loginUserCode,String dynamicCode,int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/selectDynamic";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("dynamicCode",dynamicCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends a single-key lookup by login code. getRealIDCard below sends the same key to a sibling
     * endpoint.
     */
    public static void realName(String loginUserCode,Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/basicUserController/selectTrueName";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Unlike publishAir, does not hand the entity to postJSON. Its toJSON() result becomes one map
     * value under the key JSONObject, sent alongside the login code and coupon.
     */
    public static void oneKeySend(String loginUserCode, OneKeySend oneKeySend, String coupon, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/doTakeInExpress";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        params.put("JSONObject", oneKeySend.toJSON());
        params.put("coupon", coupon);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Posts to the same endpoint as selectCoupon; only the fixed code value differs, "0" here and
     * "1" there.
     */
    public static void getCoupon(String loginUserCode, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/couponController/billingCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        params.put("code", "0");
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds exactly the request that expressQuery builds: the same endpoint and the same single
     * xlexpressNo key.
     */
    public static void getKuaidiSearce(String result, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/findexpressNOByExpressRoute";
        Map<String, Object> params = new HashMap<>();
        params.put("xlexpressNo", result);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends the same single loginUserCode as realName to a different endpoint.
     */
    public static void getRealIDCard(String loginUserCode, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/basicUserController/selectTrueCode";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends the login code under the key userCode rather than loginUserCode.
     */
    public static void getCityName(String loginUserCode, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/selectAddressCode";
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Builds the same request as getKuaidiSearce, so the two produce identical requests.
     */
    public static void expressQuery(String xlexpressNo, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/findexpressNOByExpressRoute";
        Map<String, Object> params = new HashMap<>();
        params.put("xlexpressNo", xlexpressNo);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Looks up records by sender phone and page. expressReceipt below sends the same two keys to
     * another endpoint.
     */
    public static void expressMy(String sendPhone, int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/findPhoneByExpress";
        Map<String, Object> params = new HashMap<>();
        params.put("sendPhone", sendPhone);
        params.put("page", page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Has the same sendPhone plus page shape as expressMy; only the endpoint differs.
     */
    public static void expressReceipt(String sendPhone, int page, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/findPhoneByReturnReceipt";
        Map<String, Object> params = new HashMap<>();
        params.put("sendPhone", sendPhone);
        params.put("page", page);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends only the phone. nextStep is the separate call that posts the phone together with the
     * code.
     */
    public static void sendSMS(String sendPhone, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/sendSMS";
        Map<String, Object> params = new HashMap<>();
        params.put("phone", sendPhone);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends the code under smsCode with no local length or format check.
     */
    public static void nextStep(String sendPhone, String sms, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/validationSMS";
        Map<String, Object> params = new HashMap<>();
        params.put("phone", sendPhone);
        params.put("smsCode", sms);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Posts phone and password together. Nothing in this class ties it to an earlier nextStep
     * call, so any required order is enforced by callers.
     */
    public static void setSuccess(String phone,String password, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/forgetPassWord";
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends only the phone, like sendSMS, but to a different SMS endpoint.
     */
    public static void registerSMS(String sendPhone, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/encryptionSendSMSCode";
        Map<String, Object> params = new HashMap<>();
        params.put("phone", sendPhone);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Sends four keys; the sms argument keeps its name, while xilai goes out under xilaiNum.
     */
    public static void register(String sendPhone,String password, String sms, String xilai, Http.OnHttpListener onHttpListener) {
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/encryptionSendSMSCode";
        Map<String, Object> params = new HashMap<>();
        params.put("phone", sendPhone);
        params.put("password", password);
        params.put("sms", sms);
        params.put("xilaiNum", xilai);
        Http.post(requestUrl, params, onHttpListener);
    }

    /**
     * Puts the File object itself into the map under fileVipPrint, which no other method here
     * does. How the file is written onto the wire is left to Http.post.
     */
    public static void fileImport(File file,String userCode, Http.OnHttpListener onHttpListener) {
        // Targets a separate plain-HTTP host rather than the shared service base.
        String requestUrl = "http://site.manage.example/site-manage/appExpress/importPrintData";
        Map<String, Object> params = new HashMap<>();
        params.put("fileVipPrint", file);
        params.put("loginUserCode", userCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //附近
    public static void nearbyExpress(String longitude,String latitude,String provinc,String city,String district, Http.OnHttpListener onHttpListener) {
        // Passes longitude and latitude through as strings, with no parsing or formatting here.
        String requestUrl = "http://courier-test.example/courier/TbXilaicoreCompanyController/getCompanyListByCoordinate";
        Map<String, Object> params = new HashMap<>();
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        // Joins the three region names with single spaces. For example, provinc "A", city "B" and
        // district "C" give cityName "A B C". By Java string concatenation, a null part becomes
        // the text null.
        params.put("cityName",provinc + " " + city + " " + district);
        Http.post(requestUrl, params, onHttpListener);
    }

    // 查询 Crowd 中正在发布的公告
    public static void selectCrowdAnnouncement(String loginUserCode,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Needs both the user's login code and the crowdCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/selectCrowdAnnouncement";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    // 查看已经结束的
    public static void receiptGroupAnnouncement(String loginUserCode,String annCode,Http.OnHttpListener onHttpListener) {
        // Names the announcement by annCode alone. selectCrowdAnnouncementOverNew adds crowdCode
        // and uses a separate endpoint.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/selectCrowdAnnouncementOver";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("annCode",annCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    // 查看已经结束的
    public static void selectCrowdAnnouncementOverNew(String loginUserCode,String annCode,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Sends the same two keys as receiptGroupAnnouncement plus crowdCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/selectCrowdAnnouncementOverNew";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("annCode",annCode);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //拉取历史公告
    public static void selectCrowdAnnouncementHistory(String loginUserCode,String crowdCode,int page, Http.OnHttpListener onHttpListener) {
        // Adds page to the user and crowd keys, so history is fetched one page per call.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/selectCrowdAnnouncementHistory";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //删除公告
    public static void deleteCrowdAnnouncement(String annCode,Http.OnHttpListener onHttpListener) {
        // Sends only annCode, with no user code.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/deleteCrowdAnnouncement";
        Map<String, Object> params = new HashMap<>();
        params.put("annCode",annCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //批量寄件
    public static void batchSend(SendExpressInformation senderInfo, List<TakeExpressInformation> takerInfo, String companyNo, Http.OnHttpListener onHttpListener) {
        // Sends the sender as its own toJSON() output under sendJson and all recipients as one
        // fastjson array under takeListJson. Three recipients thus become a three-element array in
        // a single parameter, and the request goes to the plain-HTTP courier host.
        String requestUrl = "http://courier-test.example/courier/IkdExpressController/ixlaiSendingBulk";
        Map<String, Object> params = new HashMap<>();
        params.put("sendJson",senderInfo.toJSON());
        params.put("takeListJson",JSON.toJSONString(takerInfo));
        params.put("companyNo",companyNo);
        Http.post(requestUrl, params, onHttpListener);
    }

    //快递
    //添加收件人
    public static void AddRecipients(TakeExpressInformation CommonlyUsed, Http.OnHttpListener onHttpListener) {
        // Sends the recipient entity's toJSON() result under CommonlyUsed, the same key editTaker
        // uses.
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/addCommonlyUsed";
        Map<String, Object> params = new HashMap<>();
        params.put("CommonlyUsed",CommonlyUsed.toJSON());
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询收件人
    public static void queryRecipients(String loginUserCode, int page,Http.OnHttpListener onHttpListener) {
        // Returns saved recipients one page at a time for the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/selectCommonlyUsed";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    // 拉取群最新图片
    public static void selectNewsCrowdAlbumPic(String crowdCode,int page,Http.OnHttpListener onHttpListener) {
        // Sends crowdCode as the single parameter.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/selectNewsCrowdAlbumPic";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    // 拉取群相册
    public static void selectCrowdAlbum(String crowdCode,int page,Http.OnHttpListener onHttpListener) {
        // Builds the same request as uploadTo: the same endpoint and the same single crowdCode
        // key.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/selectCrowdAlbum";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //发布公告
    public static void publishCrowdAnnouncement(CrowdAnnouncement crowdAnnouncement,Http.OnHttpListener onHttpListener) {
        // Sends the announcement entity's toJSON() result as the only parameter, under
        // announcement.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/publishCrowdAnnouncement";

        Map<String, Object> params = new HashMap<>();
        params.put("announcement",crowdAnnouncement.toJSON());
        Http.post(requestUrl, params, onHttpListener);
    }

    // 查询群信息
    public static void getGroupInfo(Integer loginUserId, String crowdCode,Http.OnHttpListener onHttpListener) {
        // Identifies the caller by the numeric user id under id, not by the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectCrowdUserAll";
        Map<String, Object> params = new HashMap<>();
        params.put("id", loginUserId);
        params.put("crowdCode", crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //根据群编号查询群资料
    public static void newSelectCrowdInformation(String loginUserCode, String crowdCode,Http.OnHttpListener onHttpListener) {
        // Sends both the login code and the crowdCode.
        String requestUrl = "https://api.messaging.example/message-service2.0//crowdController/newSelectCrowdInformation";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        params.put("crowdCode", crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询用户糖果
    public static void selectUserCandy(String loginUserCode, Http.OnHttpListener onHttpListener) {
        // Sends a single-key request by login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/candyController/selectUserCandy";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改群资料
    public static void groupInfoUpdate(Crowd crowd,Http.OnHttpListener onHttpListener) {
        // Serialises the whole Crowd with fastjson rather than a toJSON() method, so every
        // property fastjson reads through Crowd's getters is sent. By fastjson's default settings,
        // null properties are left out.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/crowdData";
        Map<String, Object> params = new HashMap<>();
        params.put("crowd", JSON.toJSONString(crowd));
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改群备注
    public static void crowdRemark(String loginUserCode, String crowdCode, String remark,Http.OnHttpListener onHttpListener) {
        // Sends the user, the crowd and the remark text; a null remark is still put into the map.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/crowdRemark";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        params.put("crowdCode", crowdCode);
        params.put("remark", remark);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询自己的Groups
    public static void selectCrowd(String loginUserCode,Http.OnHttpListener onHttpListener) {
        // Sends only the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //删除收件人
    public static void deleteTaker(int id,Http.OnHttpListener onHttpListener) {
        // Removes a saved recipient by its numeric id alone.
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/deleteCommonlyUsed";
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改收件人
    public static void editTaker(TakeExpressInformation userSenders, Http.OnHttpListener onHttpListener) {
        // Uses the same CommonlyUsed key as AddRecipients. No separate id parameter is sent, so
        // any identifier must travel inside the entity's JSON.
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/updateCommonlyUsed";
        Map<String, Object> params = new HashMap<>();
        params.put("CommonlyUsed",userSenders.toJSON());
        Http.post(requestUrl, params, onHttpListener);
    }

    //添加群管理员
    public static void addCrowdConservator(List<String> userCodes,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Handles several users at once: the code list becomes one JSON array string under the
        // loginUserCode key, so codes a and b give ["a","b"].
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/addCrowdConservator";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",JSON.toJSONString(userCodes));
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //移除群管理员
    public static void removeCrowdConservator(String loginUserCode,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Removes one user per call, sending the plain code under the same loginUserCode key that
        // addCrowdConservator fills with an array.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/removeCrowdConservator";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //转让群主
    public static void transferGroup(String crowdMainLoginUserCode,String crowdMainName,String crowdUserCode,String userName,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Carries both parties. The current owner goes as crowdMainLoginUserCode and
        // crowdMainName, the new owner as crowdUserCode and userName.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/crowdMainAttorn";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdMainLoginUserCode",crowdMainLoginUserCode);
        params.put("crowdMainName",crowdMainName);
        params.put("crowdUserCode",crowdUserCode);
        params.put("userName",userName);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //设定支付密码
    public static void settingPassword(String loginUserCode, String password,Http.OnHttpListener onHttpListener) {
        // Sends a single password value. againPayPass sends the current and new values together
        // instead.
        String requestUrl = "https://api.messaging.example/message-service2.0//userAccountController/setUpPassword";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        params.put("password", password);
        Http.post(requestUrl, params, onHttpListener);
    }

    //重置支付密码
    public static void againPayPass(String loginUserCode, String password, String newPassword,Http.OnHttpListener onHttpListener) {
        // Treats password as the current value and newPassword as the replacement, both sent with
        // the login code in one request.
        String requestUrl = "https://api.messaging.example/message-service2.0//userAccountController/resetPassword";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode", loginUserCode);
        params.put("password", password);
        params.put("newPassword", newPassword);
        Http.post(requestUrl, params, onHttpListener);
    }

    //忘记支付密码发短信
    public static void forgetMSM(String phone,Http.OnHttpListener onHttpListener) {
        // Sends only the phone.
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/forgetSendSMS";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        Http.post(requestUrl, params, onHttpListener);
    }

    //短信验证
    public static void forgetPassword(String phone,String passward,String smsCode,Http.OnHttpListener onHttpListener) {
        // Carries in one request what forgetSMS and forgetPassSetting send in two: phone, smsCode,
        // and the new password under the key passward.
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/validationforgetSMSNew";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("passward",passward);
        params.put("smsCode",smsCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //添加新群成员
    public static void addCrowdUsers(List<CrowdUserAdd> crowdUserAdds,Http.OnHttpListener onHttpListener) {
        // Puts all new members into one JSON array under jsonArray; an empty list is still sent,
        // as [].
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/addCrowdUsers";
        Map<String, Object> params = new HashMap<>();
        params.put("jsonArray",JSON.toJSONString(crowdUserAdds));
        Http.post(requestUrl, params, onHttpListener);
    }

    //移除群成员
    public static void removeGroupUsers(List<CrowdUser> crowdUsers,Http.OnHttpListener onHttpListener) {
        // Uses the same list-to-array pattern as addCrowdUsers, with CrowdUser entries under
        // removeUsers.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/removeUsers";
        Map<String, Object> params = new HashMap<>();
        params.put("removeUsers",JSON.toJSONString(crowdUsers));
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改好友备注
    public static void updateRemark(String loginUserCode,String friendUserCode,String remark,Http.OnHttpListener onHttpListener) {
        // Sends the user, the friend and the remark text.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/updateRemark";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("friendUserCode",friendUserCode);
        params.put("remark",remark);
        Http.post(requestUrl, params, onHttpListener);
    }

    //邀请好友入群
    public static void selectCrowdFriend(String loginUserCode,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Builds a query keyed by both the user's login code and the crowdCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectCrowdFriend";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //创建群
    public static void createGroup(String loginUserCode,
                                   String crowdName,
                                   String crowdContent,
                                   String crowdPic,
                                   int crowdType,
                                   String parentCoredCode,
                                   Integer loginUserId,
                                   Http.OnHttpListener onHttpListener) {
        // Sends the numeric user id under id alongside the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/foundCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdName",crowdName);
        params.put("crowdContent",crowdContent);
        params.put("crowdPic",crowdPic);
        params.put("crowdType",crowdType);
        // Adds parentCoredCode only when crowdType is 1 and the code is non-null. Type 0 with a
        // code, or type 1 with null, both leave the key out.
        if (crowdType == 1 && parentCoredCode != null) {
            params.put("parentCoredCode",parentCoredCode);
        }
        params.put("id",loginUserId);
        Http.post(requestUrl, params, onHttpListener);
    }

    //创建公司群
    public static void foundCrowdEnterprise(String loginUserCode,
                                   String crowdName,
                                   String crowdContent,
                                   String crowdPic,
                                   int crowdType,
                                   String parentCoredCode,
                                   Integer loginUserId,
                                   CertificationData certificationData,
                                   Http.OnHttpListener onHttpListener) {
        // Unlike createGroup, adds parentCoredCode for any crowdType as long as it is non-null.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/foundCrowdEnterprise";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdName",crowdName);
        params.put("crowdContent",crowdContent);
        params.put("crowdPic",crowdPic);
        params.put("crowdType",crowdType);
        params.put("id",loginUserId);
        // Treats certificationData as optional: when it is null the key is absent rather than
        // holding null. companyAuth sends the same entity's JSON on its own.
        if (certificationData != null) {
            params.put("certificationData",certificationData.toJSON());
        }
        if (parentCoredCode != null) {
            params.put("parentCoredCode",parentCoredCode);
        }
        Http.post(requestUrl, params, onHttpListener);
    }

    //公司认证
    public static void companyAuth(CertificationData certificationData,Http.OnHttpListener onHttpListener) {
        // Sends only the certification entity, serialised by its own toJSON().
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/certificationData";
        Map<String, Object> params = new HashMap<>();
        params.put("certificationData",certificationData.toJSON());
        Http.post(requestUrl, params, onHttpListener);
    }

    //解散群
    public static void dissolveGroup(String crowdCode,String crowdName,Http.OnHttpListener onHttpListener) {
        // Names the group by code and also passes its name.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/dismissCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdCode",crowdCode);
        params.put("crowdName",crowdName);
        Http.post(requestUrl, params, onHttpListener);
    }

    //退群
    public static void quitGroup(Integer loginUserId,String loginUserCode,String loginUserName,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Sends both identifiers of the leaving user, the numeric id and the login code, plus the
        // display name.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/outCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("id",loginUserId);
        params.put("loginUserCode",loginUserCode);
        params.put("loginUserName",loginUserName);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //注册
    public static void xilaiRegist(String phone,String password,String InvitateCode,String code,String name,String pic,String deviceId,Http.OnHttpListener onHttpListener) {
        // Sends the name argument as nickName and pic as userPic, the same keys updateUserInfo
        // uses. InvitateCode keeps its capitalised key.
        String requestUrl = "https://api.messaging.example/message-service2.0//loginUserController/registerNew";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("password",password);
        params.put("InvitateCode",InvitateCode);
        params.put("code",code);
        params.put("nickName",name);
        params.put("userPic",pic);
        params.put("deviceId",deviceId);
        Http.post(requestUrl, params, onHttpListener);
    }

    //判断用户名是否存在
    public static void isXLUser(String phone,Http.OnHttpListener onHttpListener) {
        // Sends a single-key existence check by phone.
        String requestUrl = "https://api.messaging.example/message-service2.0//loginUserController/jaldazaUser";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        Http.post(requestUrl, params, onHttpListener);
    }

    //交易详情
    public static void moneyDetails(String loginUserCode,String otherPayNO,Http.OnHttpListener onHttpListener) {
        // Looks up one transaction by otherPayNO for the given user.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/account_routeInfo";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("otherPayNO",otherPayNO);
        Http.post(requestUrl, params, onHttpListener);
    }

    //获取用户信息
    public static void getUserInfo(String loginUserCode,String friendUserCode,Http.OnHttpListener onHttpListener) {
        // Shares its name with an overload. This one sends a login code together with
        // friendUserCode, while the overload below sends a phone to a different endpoint.
        String requestUrl = "https://api.messaging.example/message-service2.0//loginUserController/_user";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("friendUserCode",friendUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //根据phone获取用户信息
    public static void getUserInfo(String phone,Http.OnHttpListener onHttpListener) {
        // Identifies the user by phone alone.
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/user";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        Http.post(requestUrl, params, onHttpListener);
    }

    //删除好友
    public static void deleteFriend(String loginUserCode,String friendUserCode,Http.OnHttpListener onHttpListener) {
        // Sends the user and the friend to remove.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/deleteFriend";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("friendUserCode",friendUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //充值
    public static void alipay(String loginUserCode,int amount,Http.OnHttpListener onHttpListener) {
        // Takes amount as an int, like generateOrder's money, so only whole numbers can be sent.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/pay";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("amount",amount);
        Http.post(requestUrl, params, onHttpListener);
    }

    //加好友请求和建群/加群请求
    public static void selectMessageApply(String loginUserCode,int page,int code,Http.OnHttpListener onHttpListener) {
        // Passes code through unchecked alongside page and the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0//friendController/selectMessageApply";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("code",code);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询关键字手机的好友
    public static void selectFriend(String loginUserCode,String target,Http.OnHttpListener onHttpListener) {
        // Sends target, the search text, exactly as given.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/selectFriends";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("target",target);
        Http.post(requestUrl, params, onHttpListener);
    }

    //按群编号查找群
    public static void findGroups(String loginUserCode,String crowdCode,Http.OnHttpListener onHttpListener) {
        // Sends both the login code and the crowdCode being searched for.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectCrowdNews";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //添加好友
    public static void addFriend(String loginUserCode,String loginUserName,String friendUserCode,String content,Http.OnHttpListener onHttpListener) {
        // Posts to the same endpoint as the three-argument overload; the only addition is the
        // content key.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/addFriend";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("loginUserName",loginUserName);
        params.put("friendUserCode",friendUserCode);
        params.put("content",content);
        Http.post(requestUrl, params, onHttpListener);
    }

    //申请加群
    public static void applyAddCrowd(String loginUserCode,String loginUserName,String content,String crowdCode,String crowdName,Http.OnHttpListener onHttpListener) {
        // Sends the applicant's code and name, the message content, and the target crowd's code
        // and name.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/applyAddCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("loginUserName",loginUserName);
        params.put("content",content);
        params.put("crowdCode",crowdCode);
        params.put("crowdName",crowdName);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询卡券
    public static void selectCoupon(String loginUserCode,Http.OnHttpListener onHttpListener) {
        // Posts to the same endpoint as getCoupon, with code "1" instead of "0".
        String requestUrl = "https://api.messaging.example/message-service2.0/couponController/billingCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("code","1");
        Http.post(requestUrl, params, onHttpListener);
    }

    //扫收件人二维码
    public static void kdInfo(String code,String loginUSerCode,Http.OnHttpListener onHttpListener) {
        // Sends the login code under the key loginUSerCode, spelled exactly that way, together
        // with the scanned code.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/shaoIkd";
        Map<String, Object> params = new HashMap<>();
        params.put("code",code);
        params.put("loginUSerCode",loginUSerCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //扫收件人二维码
    public static void ksInfo(String code,String loginUSerCode,String iksUSerCode,Http.OnHttpListener onHttpListener) {
        // Adds iksUSerCode for the second party; here the login code goes under loginUserCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/showIks";
        Map<String, Object> params = new HashMap<>();
        params.put("code",code);
        params.put("loginUserCode",loginUSerCode);
        params.put("iksUSerCode",iksUSerCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //回应加好友
    public static void answerFriendRequest(String loginUserCode,String loginUserName,String friendUserCode,String friendUserName,int code,Http.OnHttpListener onHttpListener) {
        // Sends both users' codes and names plus the int response value code, which is not
        // checked.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/requestReturn";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("loginUserName",loginUserName);
        params.put("friendUserCode",friendUserCode);
        params.put("friendUserName",friendUserName);
        params.put("code",code);
        Http.post(requestUrl, params, onHttpListener);
    }

    //回应加群
    public static void answerGroupRequest(String loginUserCode,String loginUserName,String crowdCode,String crowdName,int apply,Http.OnHttpListener onHttpListener) {
        // Sends apply, the int response value for a crowd join request, without a check.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/applyCrowdReturn";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("loginUserName",loginUserName);
        params.put("crowdCode",crowdCode);
        params.put("crowdName",crowdName);
        params.put("apply",apply);
        Http.post(requestUrl, params, onHttpListener);
    }

    //支付IKD订单
    public static void kdScanPay(String loginUSerCode,
                                 String orderCode,
                                 String payPassword,
                                 String money,
                                 int status,
                                 String pric,
                                 String jaldazaCode,
                                 String cardCouponsid,
                                 String original,
                                 int f_balance,Http.OnHttpListener onHttpListener) {
        // Renames several arguments on the way out: loginUSerCode goes as loginUserCode, pric as
        // coupon and cardCouponsid as cardCoupons_id.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/SaoPayIKDNew";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUSerCode);
        params.put("orderCode",orderCode);
        params.put("payPassword", payPassword);
        // Sends money and original as strings and status and f_balance as ints. Any numeric
        // formatting of money is therefore the caller's job.
        params.put("money", money);
        params.put("status", status);
        params.put("coupon", pric);
        params.put("jaldazaCode", jaldazaCode);
        params.put("cardCoupons_id", cardCouponsid);
        params.put("original",original);
        params.put("f_balance",f_balance);
        Http.post(requestUrl, params, onHttpListener);
    }

    //支付群订单
    public static void ksScanPay(String loginUSerCode,
                                 String orderCode,
                                 String iksUserCode,
                                 String payPassword,
                                 String money,
                                 int status,
                                 String pric,
                                 String jaldazaCode,
                                 String cardCouponsid,
                                 String original,
                                 int f_balance, Http.OnHttpListener onHttpListener) {
        // Sends the same keys as kdScanPay plus iksUserCode, to a different payment endpoint.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/SaoPayNew";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUSerCode);
        params.put("orderCode",orderCode);
        params.put("iksUserCode",iksUserCode);
        params.put("payPassword", payPassword);
        params.put("money", money);
        params.put("status", status);
        params.put("coupon", pric);
        params.put("jaldazaCode", jaldazaCode);
        params.put("cardCoupons_id", cardCouponsid);
        params.put("original", original);
        params.put("f_balance",f_balance);
        Http.post(requestUrl, params, onHttpListener);
    }

    //领取卡券
    public static void receiveCoupon(String loginUserCode,int coupon,String cardType,Http.OnHttpListener onHttpListener) {
        // Sends the coupon int under id, with cardType as a string.
        String requestUrl = "https://api.messaging.example/message-service2.0/couponController/receiveCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("id",coupon);
        params.put("cardType",cardType);
        Http.post(requestUrl, params, onHttpListener);
    }

    //网页扫描登陆
    public static void loginPC(String loginUserCode,String code,int status, Http.OnHttpListener onHttpListener) {
        // Posts the scanned code together with an int status for the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0//loginUserController/loginWeb";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("code",code);
        params.put("status",status);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查找行业
    public static void findIndustries(Http.OnHttpListener onHttpListener) {
        // Sends an empty map; the call takes no arguments.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/selectIndustry";
        Map<String, Object> params = new HashMap<>();
        Http.post(requestUrl, params, onHttpListener);
    }

    //查找规模
    public static void findScale(Http.OnHttpListener onHttpListener) {
        // Sends an empty map, like findIndustries.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/personNum";
        Map<String, Object> params = new HashMap<>();
        Http.post(requestUrl, params, onHttpListener);
    }

    //点击相册创建相册
    public static void createAlbum(CrowdAlbum crowdAlbum,Http.OnHttpListener onHttpListener) {
        // Sends only the album entity's toJSON() result, under crowdAlbum.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/foundCrowdAlbum";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdAlbum",crowdAlbum.toJSON());
        Http.post(requestUrl, params, onHttpListener);
    }

    //比较版本
    public static void checkVersion(String loginUserCode,int versionNum,Http.OnHttpListener onHttpListener) {
        // Takes versionNum as an int, so a numeric build number must be sent. A dotted name such
        // as 1.2.3 cannot be passed here.
        String requestUrl = "https://api.messaging.example/message-service2.0/appVersionController/forceUpdate";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("versionNum",versionNum);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询群内相册的所有图片
    public static void albumDetails(String albumCode,int page,Http.OnHttpListener onHttpListener) {
        // Requests paged pictures for one albumCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/selectCrowdUserAlbumPic";
        Map<String, Object> params = new HashMap<>();
        params.put("albumCode",albumCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询群内相册
    public static void uploadTo(String crowdCode,Http.OnHttpListener onHttpListener) {
        // Builds the same request as selectCrowdAlbum, whose page argument plays no part in the
        // map.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/selectCrowdAlbum";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //添加群相册路劲
    public static void uploadPhoto(List<CrowdAlbumRoule> albumRoule,Http.OnHttpListener onHttpListener) {
        // Serialises the path entries into one JSON array under albumRoule.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/addCrowdPic";
        Map<String, Object> params = new HashMap<>();
        params.put("albumRoule", JSON.toJSONString(albumRoule));
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询自己的照片
    public static void minePhoto(String loginUserCode,String crowdCode,int page,Http.OnHttpListener onHttpListener) {
        // Requests paged pictures limited to the given user within one crowd.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/selectMyCrowdAlbumPic";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查看公告人群
    public static void lookAnnouncementUser(String annCode, Http.OnHttpListener onHttpListener) {
        // Sends only annCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAnnouncement/lookAnnouncementUser";
        Map<String, Object> params = new HashMap<>();
        params.put("annCode",annCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改相册
    public static void editAlbum(String albumName, String albumContent, String albumCode, Http.OnHttpListener onHttpListener) {
        // Uses albumCode to pick the album; name and content are put even when null.
        String requestUrl = "https://api.messaging.example/message-service2.0//crowdAlbum/updateCrowdAlbum";
        Map<String, Object> params = new HashMap<>();
        params.put("albumName",albumName);
        params.put("albumContent",albumContent);
        params.put("albumCode",albumCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //删除相册
    public static void deleteAlbum(String albumCode, Http.OnHttpListener onHttpListener) {
        // Sends only albumCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/deleteCrowdAlbum";
        Map<String, Object> params = new HashMap<>();
        params.put("albumCode",albumCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //获取系统消息
    public static void getSystemNews(String loginUserCode, int page, Http.OnHttpListener onHttpListener) {
        // Sends login code and page. getSystemNewsType adds a type value and uses a separate
        // endpoint.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/getSystemNews";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询相册所有图片
    public static void allPhoto(String albumCode, Http.OnHttpListener onHttpListener) {
        // Has no page parameter, unlike albumDetails, which sends the same albumCode plus page.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/selectCrowdAlbumPic";
        Map<String, Object> params = new HashMap<>();
        params.put("albumCode",albumCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //删除群内自己的图片
    public static void deletePhoto(List<Integer> idList, Http.OnHttpListener onHttpListener) {
        // Sends ids as one JSON array, so ids 3 and 7 become [3,7].
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdAlbum/batchDeleteCrowdPic";
        Map<String, Object> params = new HashMap<>();
        params.put("idList",JSON.toJSONString(idList));
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询权限查询
    public static void albumManager(String loginUserCode,String crowdCode, Http.OnHttpListener onHttpListener) {
        // Sends both the login code and the crowdCode.
        String requestUrl = "https://api.messaging.example/message-service2.0//crowdController/selectUserCrowd";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("crowdCode",crowdCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改登陆密码
    public static void resetLoginPass(String loginUserCode,String oldPassword,String newPassword, Http.OnHttpListener onHttpListener) {
        // Uses the keys oldPassword and newPassword, whereas againPayPass uses password and
        // newPassword.
        String requestUrl = "https://api.messaging.example/message-service2.0//loginUserController/resetPassword";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("oldPassword",oldPassword);
        params.put("newPassword",newPassword);
        Http.post(requestUrl, params, onHttpListener);
    }

    //根据群编号查询该群成员全部
    public static void selectCrowdUsersAll(String crowdCode,String loginUserCode, Http.OnHttpListener onHttpListener) {
        // Identifies the user by login code. getGroupInfo uses the numeric id instead.
        String requestUrl = "https://api.messaging.example/message-service2.0/crowdController/selectCrowdUsersAll";
        Map<String, Object> params = new HashMap<>();
        params.put("crowdCode",crowdCode);
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询自己的任务
    public static void selectTask(String loginUserCode, Http.OnHttpListener onHttpListener) {
        // Sends a single-key request by login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/candyController/selectTask";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //领取糖果
    public static void candyReceive(String loginUserCode,int typeId, Http.OnHttpListener onHttpListener) {
        // Sends typeId as an int, unchecked, alongside the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/candyController/candyReceive";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("typeId",typeId);
        Http.post(requestUrl, params, onHttpListener);
    }

    //邀请好友首页查询邀请码
    public static void xilaiCode(String xlCode, Http.OnHttpListener onHttpListener) {
        // Sends only xlCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/findXlCode";
        Map<String, Object> params = new HashMap<>();
        params.put("xlCode",xlCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //获取系统消息
    public static void getSystemNewsType(String loginUserCode, int page,int type,Http.OnHttpListener onHttpListener) {
        // Sends the same keys as getSystemNews plus the int type value.
        String requestUrl = "https://api.messaging.example/message-service2.0/friendController/getSystemNewsType";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        params.put("type",type);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询签到
    public static void selectRecordSign(String signUserCode, Http.OnHttpListener onHttpListener) {
        // Sends signUserCode as the user key, as recordSign below does.
        String requestUrl = "https://api.messaging.example/message-service2.0/signController/selectRecordSign";
        Map<String, Object> params = new HashMap<>();
        params.put("signUserCode",signUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //签到
    public static void recordSign(String signUserCode, Http.OnHttpListener onHttpListener) {
        // Sends the same single signUserCode key as selectRecordSign, to the endpoint that records
        // a sign.
        String requestUrl = "https://api.messaging.example/message-service2.0/signController/recordSign";
        Map<String, Object> params = new HashMap<>();
        params.put("signUserCode",signUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询用户正在进行中的任务
    public static void candyUsing(String loginUserCode, Http.OnHttpListener onHttpListener) {
        // Sends a single-key request by login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/candyController/selectUsing";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //快递评价
    public static void KDEvaluation(TbAppProposal proposal, Http.OnHttpListener onHttpListener) {
        // Sends only the proposal entity's toJSON() result, under proposal.
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/evaluate";
        Map<String, Object> params = new HashMap<>();
        params.put("proposal", proposal.toJSON());
        Http.post(requestUrl, params, onHttpListener);
    }

    //钱包密码判断
    public static void isSettingPas(String loginUserCode, Http.OnHttpListener onHttpListener) {
        // Sends a single-key check by login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/userAccountController/selectUpPassword";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //查询背景图片
    public static void selectBacagroundImg(String loginUserCode, Http.OnHttpListener onHttpListener) {
        // Sends only the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/selectBacagroundImg";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //修改个人中心背景图片
    public static void updateBacagroundImg(String loginUserCode, String img, Http.OnHttpListener onHttpListener) {
        // Sends img, passed as a string, with the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/updateBacagroundImg";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("img",img);
        Http.post(requestUrl, params, onHttpListener);
    }

    //最新圈动态
    public static void dynamicNews(String loginUserCode,int page,Http.OnHttpListener onHttpListener) {
        // Requests a paged list for the login code.
        String requestUrl = "https://api.messaging.example/message-service2.0/DynamicEditController/dynamicNews";
        Map<String, Object> params = new HashMap<>();
        params.put("loginUserCode",loginUserCode);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //重置支付密码的短信验证
    public static void forgetSMS(String phone,String smsCode,Http.OnHttpListener onHttpListener) {
        // Sends phone and smsCode only. forgetPassSetting is the separate call that carries the
        // new password.
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/SMSverification";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("smsCode",smsCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //忘记支付密码设置
    public static void forgetPassSetting(String phone,String passward,Http.OnHttpListener onHttpListener) {
        // Sends the new password under the key passward, the same key forgetPassword uses.
        String requestUrl = "https://api.messaging.example/message-service2.0/smsCodeController/updatePaymentPassword";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("passward",passward);
        Http.post(requestUrl, params, onHttpListener);
    }

    //配送查询待接收订单
    public static void searchWaitReceiveOrder(String sendPhone,int page,Http.OnHttpListener onHttpListener) {
        // Targets the plain-HTTP courier host and pages by sendPhone.
        String requestUrl = "http://courier-test.example/courier/IkdXilaiorderController/searchWaitReceiveOrder";
        Map<String, Object> params = new HashMap<>();
        params.put("sendPhone",sendPhone);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }

    //配送已接收订单
    public static void searchReceivedOrder(String sendPhone,int page,Integer locationStatus,Http.OnHttpListener onHttpListener) {
        // Takes locationStatus as a boxed Integer, so null is accepted and stored in the map as
        // is.
        String requestUrl = "http://courier-test.example/courier/IkdXilaiorderController/searchReceivedOrder";
        Map<String, Object> params = new HashMap<>();
        params.put("sendPhone",sendPhone);
        params.put("page",page);
        params.put("locationStatus",locationStatus);
        Http.post(requestUrl, params, onHttpListener);
    }

    //快递查询意见
    public static void selectKDOpinion(String orderCode,Http.OnHttpListener onHttpListener) {
        // Sends only orderCode.
        String requestUrl = "https://api.messaging.example/message-service2.0/IkdExpressController/selectKdOpinion";
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode",orderCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //快递配送取消订单
    public static void cancelOrdeer(String serviceCode,Http.OnHttpListener onHttpListener) {
        // Targets the courier host and sends serviceCode alone.
        String requestUrl = "http://courier-test.example/courier/IkdXilaiorderController/cancelXilaiOrder";
        Map<String, Object> params = new HashMap<>();
        params.put("serviceCode",serviceCode);
        Http.post(requestUrl, params, onHttpListener);
    }

    //邀请记录
    public static void inviteRecoder(String phone,int page,Http.OnHttpListener onHttpListener) {
        // Identifies the user by phone and sends a page number.
        String requestUrl = "https://api.messaging.example/message-service2.0/loginUserController/getInvite";
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("page",page);
        Http.post(requestUrl, params, onHttpListener);
    }
}
