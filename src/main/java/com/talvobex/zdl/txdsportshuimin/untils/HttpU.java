package com.talvobex.zdl.txdsportshuimin.untils;

/**
 * Each value is a relative path of the form Controller/action with no leading slash. Fields of an
 * interface are implicitly public static final, so these act as shared constants.
 */
public interface HttpU {
    String indexVenue ="Venue/indexVenue";//首页基本数据
    String privacy ="Common/privacy";//隐私协议
    String agreement ="ActionSet/agreement";//用户协议
    String area ="Region/area";//城市区县
    String VenueClass ="VenueClass/index";//首页标签
    String userLogin ="Member/userLogin";//登录
    String venueInfo ="Venue/venueInfo";
    String rush ="Member/rush";//会员抢购
    String actionInfo ="Action/actionInfo";
    String fieldList ="VenueField/fieldList";//场地
    String timeList2 ="VenueFieldTime/timeList2";
    String actionList ="Action/actionList";//场地活动
    String commentList ="Comment/commentList";//用户评论
    String reserveInfo ="Reserve/reserveInfo";//确认预约
    String addReserve ="Reserve/addReserve";//立即预约
    String addOrder ="Order/addOrder";
    String orderInfo ="Order/orderInfo";
    String pay ="Pay/pay";
    String labelList ="CommentLabel/labelList";//评价标签
    String advertList ="Advert/advertList";//广告
    String batchRegister ="Member/batchRegister";//账号登录 默认选中一个预留手机号
    String Member ="Member/memberBaseData";//会员基本信息
    String orderList ="Order/orderList";//订单列表
    String getVersion ="ActionSet/getVersion";//检查版本
    /**
     * This is a separate path from reserveInfo, not an alias of it.
     */
    String reserveInfo2 ="Reserve/reserveInfo2";//修改预约信息
    String blindPhone ="Member/blindPhone";//短信登录 绑定是否有预留手机号
    String smsLogin ="Member/smsLogin";//短信登录
    String searchVenue ="Venue/searchVenue";//搜索场馆
    String cancelOrder ="Order/cancelOrder";//取消订单
    String addComment ="Comment/addComment";//添加评论
    /**
     * This and isHasNoView are different server paths with the same purpose; they are not
     * interchangeable names.
     */
    String is_view ="Msg/is_view";//检查是否有未读消息

    String sendVerify ="Sms/sendVerify";//验证码
    String msgList ="Msg/msgList";//消息列表
    String register ="Member/register";//注册账号
    String modifyPhoneOne ="Member/modifyPhoneOne";//修改手机号
    String msgInfo ="Msg/msgInfo";//消息详情

    String resetPassword ="Member/resetPassword";//重置密码
    String uploadFile ="Member/uploadFile";//上传文件（图片）
    String modBaseData ="Member/modBaseData";//修改基本资料

    String addFeedback ="Feedback/addFeedback";//意见反馈

    String downUrl ="Common/downUrl";//微信扫码APP链接

    String readMsg ="Msg/readMsg";//消息详情点击已读

    String addVenueApply ="VenueApply/addVenueApply";//加入场馆

    String refund ="Pay/refund";//退款

    String isHasNoView ="Msg/isHasNoView";//是否有未读消息

    String myBank ="Member/myBank";//我的银行卡

}
