package sdk.core.data;

import java.util.List;

/**
 * SDK 运行中共享的数据
 */
public class SdkGlobals {
    /** 当前用户 token（启动时下发，登录后更新） */
    public static String userToken;
    /** 服务器开放的第三方登录 */
    public static List<String> oauthList;
    /** 最近上报的角色信息（JSON） */
    public static String roleInfoJson;
}
