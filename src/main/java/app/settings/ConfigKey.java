/*
 * Maps each configuration entry to the name it is stored under; every key matches its constant
 * name except identifier, stored as canvas_device_id.
 */
package app.settings;

/**
 * コンフィグ名とキー名の対応
 */
public enum ConfigKey {
    enable_inspect("enable_inspect"),
    // 接続環境
    enviroment("enviroment"),
    // 接続先WEBサーバURL
    server_url("server_url"),
    // 接続先ゲームサーバURL
    game_server_url("game_server_url"),
    // 接続先リソースサーバURL
    resource_server_url("resource_server_url"),
    // 固有id
    identifier("canvas_device_id");

    // コンストラクタ
    ConfigKey(String key) {
        this.storageKey = key;
    }

    // ストレージのキー名
    public final String storageKey;

  };
