package com.elnoren.mobile;

/**
 * 接口地址, 都由服务器地址拼成
 */
public class ApiUrls {

    // 上传头像: 表单 file, uid
    public static final String AVATAR_UPLOAD_URL = MobileConfig.getServerUrl() + "/api/user/avatar";

    // 提交个人资料
    public static final String USER_INFO_SUBMIT_URL = MobileConfig.getServerUrl() + "/api/user/update";

    // 修改单项资料: uid, field(名称=值)
    public static final String USER_FIELD_UPDATE_URL = MobileConfig.getServerUrl() + "/api/user/field";

    // 发送手机验证码: phone
    public static final String CHECK_CODE_SEND_URL = MobileConfig.getServerUrl() + "/api/user/checkcode";
}
