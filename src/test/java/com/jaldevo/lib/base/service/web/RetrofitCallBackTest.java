/*
 * Drives the app's Retrofit callback against the local StubServer and checks which of its three
 * hooks fires for each kind of answer. outcome enqueues a call whose callback completes a future
 * with a tagged string, then runs Robolectric's main looper until the future is done, so each
 * assertion compares a plain string such as "suc:true". One ApiService built with getRetrofitV4
 * serves the registered and unregistered numbers. Others are built with getRetrofit on the /none/
 * and /bare/ prefixes. The server is stopped last, so the down case cannot disturb the earlier
 * calls.
 */
package com.jaldevo.lib.base.service.web;

import android.os.Looper;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.webservice.ApiService;

import stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** How the app's callback sorts the server's answers: success, the server's message, a failed request. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitCallBackTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns "suc:<data>", "fail:<message>" or "autologin"; whichever hook fires first completes
     * the future, and CompletableFuture ignores any later completion.
     */
    private static String outcome(Call<RspModel<String>> call) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onSuc(Response<RspModel<String>> response) {
                result.complete("suc:" + response.body().getData());
            }

            @Override
            public void onFail(String message) {
                result.complete("fail:" + message);
            }

            @Override
            public void onAutoLogin() {
                result.complete("autologin");
            }
        });
        // The callbacks run on the main thread.
        for (int i = 0; i < 250 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        // The loop gives up after 250 idle rounds 40 ms apart, about 10 s; if no hook fired by
        // then, nothing idles the looper any more, so get times out after another 10 s and the
        // test fails.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sortsTheServersAnswers() throws Exception {
        ApiService api = RetrofitUtils.getRetrofitV4().create(ApiService.class);
        assertEquals("suc:true", outcome(api.checkAccoun(new HashMap<String, String>(), "13800000001")));
        assertEquals("fail:该手机号未注册", outcome(api.checkAccoun(new HashMap<String, String>(), "13900000000")));
        // On the /none/ prefix the same call is expected to end in the generic failure message
        // rather than a message from the server.
        assertEquals("fail:请求失败", outcome(RetrofitUtils.getRetrofit(app.server.url() + "/none/")
                .create(ApiService.class).checkAccoun(new HashMap<String, String>(), "13800000001")));
        // A refusal that carries no message still fails, with the generic message.
        app.server.on("GET", "/bare/tng-boot/biz/com/bizComUser/validate/phone", r -> new StubServer.Reply(200,
                "application/json", "{\"status\":500}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("fail:请求失败", outcome(RetrofitUtils.getRetrofit(app.server.url() + "/bare/")
                .create(ApiService.class).checkAccoun(new HashMap<String, String>(), "13800000001")));
        // With the server stopped, the message depends on the connection error, so only the
        // "fail:" prefix is checked.
        app.server.stop();
        String down = outcome(api.checkAccoun(new HashMap<String, String>(), "13800000001"));
        assertNotNull(down);
        assertEquals("fail:", down.substring(0, 5));
    }
}
