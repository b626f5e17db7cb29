package app.update;

/**
 * Declaration order fixes each constant's ordinal(), so reordering changes those values.
 */
public enum UpdateState {
    // 状态未知
    Unknown,
    // 无需更新
    Nothing,
    // 可以升级
    CanUpdate,
    // 必须升级
    MustUpdate,
    WillUpdate
}
