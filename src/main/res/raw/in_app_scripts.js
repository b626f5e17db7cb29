(function () {
  window.CanvasNative = {
    osVersion: ANDROID_OS_VERSION,
    provider: ANDROID_PROVIDER,
    appVersion: ANDROID_APP_VERSION,
    modelName: ANDROID_MODEL_NAME,
    networkType: ANDROID_NETWORK_TYPE,
    openNotificationList: ANDROID_OPEN_NOTIFICATION_LIST,
    memoryInfo: ANDROID_MEMORY_INFO,
    gameServer: ANDROID_GAME_SERVER,
    resourceServer: ANDROID_RESOURCE_SERVER,
    uuid: ANDROID_GAME_UUID
  };
})();
