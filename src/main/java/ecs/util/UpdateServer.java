/*
 * Asks a remote server whether a newer build of an app exists. Callers fill in the key, app code,
 * version code and optionally the API level and user agent, then call updateCheck, which fetches a
 * query URL through NetHelper and reads a boolean from between markers in the reply. setUpdateKey
 * and setAppCode write the same field, so whichever runs last sets the app parameter.
 */
package ecs.util;

import ecs.helper.NetHelper;

import java.io.IOException;
import java.net.URL;

public class UpdateServer {
    private String server;
    private String API_KEY;
    private String appCode;
    private int versionCode;
    private int apiLevel;
    private String userAgent;

    public UpdateServer(String server) {
        apiLevel = 0;
        userAgent = null;
        this.server = server;
    }

    public void setAPI_KEY(String API_KEY) {
        this.API_KEY = API_KEY;
    }

    public void setUpdateKey(String updateKey) {
        this.appCode = updateKey;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean updateCheck() {
        return updateCheck(false);
    }

    public boolean updateCheck(boolean force) {
        boolean updateAvailable = false;
        String content = "";

        try {
            // The op parameter is 2 when forced and 1 otherwise, and api is added only for a
            // positive level. For example, key K, app A and version 5 give
            // server?key=K&op=1&app=A&code=5. The reply is read from after the 7-character -BEGIN-
            // up to -END-, then trimmed.
            content = NetHelper.getInstance().getUrlContent(new URL(server + "?key=" + API_KEY+
                    "&op=" + (force ? "2" : "1") + "&app=" + appCode + "&code=" + versionCode +
                    (apiLevel > 0 ? "&api=" + apiLevel : "")), userAgent);

            // the answer is the text between the -BEGIN- and -END- markers
            if (content.indexOf("-BEGIN-") >= 0 && content.indexOf("-BEGIN-") < content.indexOf("-END-"))
                updateAvailable = Boolean.valueOf(content.substring(content.indexOf("-BEGIN-") + 7,
                        content.indexOf("-END-")).trim());
        } catch (IOException ioe) {
        }
        // The result stays false after any IOException (a malformed URL included) and when the
        // markers are missing or misordered.
        return updateAvailable;
    }
}
