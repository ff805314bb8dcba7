/*
 * Runs one GET and one POST through HttpBean against the stub server, each with a lambda listener
 * that stores a field of its model in got. The test then waits until both values have arrived and
 * checks them.
 */
package com.common.base.http;

import com.common.base.http.model.GsonObjModel;
import com.common.login.model.LoginInfoEntity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class HttpBeanTest extends ScreenTest {

    @Test
    public void theListenersGetTheModelTheCallerNames() {
        server.accounts.addUser("13800000001", "abc123", 1, "小林");
        final Object[] got = new Object[2];
        RequestParams code = new RequestParams();
        code.addQueryStringParameter("mobile", "13800000001");
        // Each request starts when its HttpBean is constructed; nothing else is called on it.
        new HttpBean<GsonObjModel<String>>("public/getcode", (response, result) -> got[0] = response.resultCode,
                code, RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.GET) {};
        RequestParams login = new RequestParams();
        login.addBodyParameter("uname", "13800000001");
        login.addBodyParameter("passwd", "abc123");
        new HttpBean<GsonObjModel<LoginInfoEntity>>("member/login", (response, result) -> got[1] = response.resultCode.nickname,
                login, RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.POST) {};
        // The replies may come in either order, so the wait polls both slots.
        waitFor(() -> got[0] != null && got[1] != null);
        assertEquals("success", got[0]);
        assertEquals("小林", got[1]);
    }
}
