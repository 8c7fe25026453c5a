/*
 * Checks that DomainUrlUtil saves the server address list, and that getDomainUrl rebuilds the
 * static base URLs in CommonConstants from it, returning whether a setting was found.
 */
package com.jaldevo.lib.base.user;

import android.content.Context;

import com.jaldevo.lib.base.service.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server address setting: what the app reads at start decides every base URL. */
@RunWith(RobolectricTestRunner.class)
public class DomainUrlUtilTest {

    @Test
    public void savedGatewayMovesTheBaseUrlsAtTheNextRead() {
        Context context = RuntimeEnvironment.getApplication();
        DomainUrlData gateway = new DomainUrlData();
        gateway.setProjectName("gateway");
        gateway.setProjectUrl("http://127.0.0.1:9");
        DomainUrlUtil.setDomainUrl(context, Collections.singletonList(gateway));
        // Overwritten first, so the assertions show the values came from this read and not an
        // earlier one.
        CommonConstants.BASE_URL_V2 = "reset";

        assertTrue(DomainUrlUtil.getDomainUrl(context));
        assertEquals("http://127.0.0.1:9/zqt/", CommonConstants.BASE_URL_V2);
        assertEquals("http://127.0.0.1:9/", CommonConstants.BASE_URL_OTHER);
        assertEquals("http://127.0.0.1:9/tng-boot/md/emsg/", CommonConstants.BASE_URL);
    }

    @Test
    public void anEmptyListIsRememberedAsNoSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // Saving an empty list makes the next read report false, as if nothing had been set.
        DomainUrlUtil.setDomainUrl(context, Collections.<DomainUrlData>emptyList());
        assertFalse(DomainUrlUtil.getDomainUrl(context));
    }
}
