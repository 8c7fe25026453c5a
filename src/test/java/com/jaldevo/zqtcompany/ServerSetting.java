/*
 * Points every server base URL of the app at the given StubServer. It writes one DomainUrlData
 * entry per project name, each with the server's URL, through DomainUrlUtil, then asks a running
 * application to reload its URLs.
 */
package com.jaldevo.zqtcompany;

import android.content.Context;

import com.jaldevo.lib.base.user.DomainUrlData;
import com.jaldevo.lib.base.user.DomainUrlUtil;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * Writes the app's server setting (the "domain" preferences DomainUrlUtil keeps) so that every base URL points at the
 * stand-in server, then has the application read it as it does at start.
 */
public final class ServerSetting {

    private ServerSetting() {
    }

    public static void pointAppAt(Context context, StubServer server) {
        List<DomainUrlData> list = new ArrayList<>();
        // Only these five project names are written; a base URL looked up under any other name is
        // not redirected by this setting.
        for (String name : new String[]{"gateway", "message.app", "gov.auth", "details.app", "api.efs"}) {
            DomainUrlData data = new DomainUrlData();
            data.setProjectName(name);
            data.setProjectUrl(server.url());
            list.add(data);
        }
        DomainUrlUtil.setDomainUrl(context, list);
        // zqtApplication is null until the application object exists, and in that case only the
        // written preferences are left for it to read.
        if (ZqtApplication.zqtApplication != null) {
            ZqtApplication.zqtApplication.initServerUrls();
        }
    }
}
