/*
 * Compares ResourceHelper's ids, found by resource name, with the generated R constants. Names the
 * package does not ship must resolve to 0.
 */
package com.zenvoza.usdk.resource;

import static org.junit.Assert.assertEquals;

import com.zenvoza.usdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U5: the cgx_* resources found by name in the app package; those not shipped give 0. */
@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    @Test
    public void resolvesShippedCgxResourcesAndZeroForOthers() {
        assertEquals(R.layout.cgx_dialog_debug_login, ResourceHelper.Layout.dialogDebugLogin);
        assertEquals(R.layout.cgx_activity_debug_pay, ResourceHelper.Layout.activityDebugPay);
        assertEquals(R.id.cgx_et_password, ResourceHelper.Id.etPassword);
        assertEquals(R.id.cgx_tv_money, ResourceHelper.Id.tvMoney);
        // Formatting with argument 6 shows that the id found points at a format string taking one
        // argument.
        assertEquals("您需要支付6元", RuntimeEnvironment.getApplication().getString(
                ResourceHelper.StringRes.youNeedToPaySomeCCoin, 6));
        // A failed lookup gives 0, not an exception.
        assertEquals(0, ResourceHelper.Layout.commonDialog);
        assertEquals(0, ResourceHelper.Drawable.btnBlueNormal);
        assertEquals(0, ResourceHelper.Style.cgxSdk);
    }
}
