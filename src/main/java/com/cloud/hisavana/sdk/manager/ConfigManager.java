package com.cloud.hisavana.sdk.manager;

import com.cloud.hisavana.sdk.common.AdLogger;
import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO;
import com.cloud.hisavana.sdk.server.ServerUrls;
import com.cloud.sdk.commonutil.json.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the code seat configs fetched from the ad service and counts the shows of each seat.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, ConfigCodeSeatDTO> configs = new ConcurrentHashMap<>();

    public interface ConfigCallback {
        void onConfigLoaded(ConfigCodeSeatDTO configCodeSeatDTO);
    }

    private static class ConfigResponse {
        ConfigCodeSeatDTO[] data;
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the configs first (blocking) when the seat is not kept or refresh is asked; null for an unknown seat. */
    public void getConfig(String codeSeatId, boolean refresh, ConfigCallback callback) {
        if (refresh || !configs.containsKey(codeSeatId)) {
            fetch();
        }
        callback.onConfigLoaded(configs.get(codeSeatId));
    }

    public synchronized void addShowCount(String codeSeatId) {
        ConfigCodeSeatDTO config = configs.get(codeSeatId);
        if (config != null) {
            config.setCurrentShowTimes(config.getCurrentShowTimes() + 1);
        }
    }

    private synchronized void fetch() {
        try {
            byte[] reply = AdServerRequest.send(ServerUrls.getHost() + ServerUrls.getConfigPath(), null);
            for (ConfigCodeSeatDTO config : JsonUtil.fromJson(new String(reply, StandardCharsets.UTF_8), ConfigResponse.class).data) {
                ConfigCodeSeatDTO kept = configs.get(config.getCodeSeatId());
                config.setCurrentShowTimes(kept == null ? 0 : kept.getCurrentShowTimes());
                configs.put(config.getCodeSeatId(), config);
            }
        } catch (Exception e) {
            AdLogger.getInstance().log("ssp", "config fetch failed " + e);
        }
    }
}
