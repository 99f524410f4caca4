package sdk.core.data.event;

/**
 * EventBus 事件：用户已登出
 */
public class LogoutEvent {
}
