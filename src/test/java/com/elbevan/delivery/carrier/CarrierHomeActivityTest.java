/*
 * setUp starts the backend and signs in; each test then opens CarrierHomeActivity and, when
 * fetched is true, waits until CarrierStore holds supplierId SP1001 from the backend. The tests
 * drive the three-entry grid, the bottom tabs and the profile page with its register-code dialog
 * and cache controls. tearDown stops the backend, clears the properties and empties the store so
 * tests do not share a carrier. CarrierStore is kept in SingletonHolder's static INSTANCES map,
 * which the first test edits to force a fresh store.
 */
package com.elbevan.delivery.carrier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.util.SingletonHolder;
import com.elbevan.backend.BackendServer;
import com.elbevan.delivery.R;
import com.elbevan.delivery.TestSupport;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarrierHomeActivityTest {
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.startBackend();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
        CarrierStore.getInstance().clear();
    }

    private static CarrierHomeActivity open(boolean fetched) throws Exception {
        CarrierHomeActivity home = Robolectric.buildActivity(CarrierHomeActivity.class).setup().get();
        if (fetched) {
            // The fetch completes off the main thread; waitFor idles the looper until the reply
            // has been applied.
            TestSupport.waitFor(() -> "SP1001".equals(CarrierStore.getInstance().getCarrier().supplierId));
        }
        return home;
    }

    private static View tab(CarrierHomeActivity home, int item, String tag) {
        ((BottomNavigationView) home.findViewById(R.id.main_navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = home.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(tag).isVisible());
        return fm.findFragmentByTag(tag).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent clickEntry(CarrierHomeActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.carrier_main_app_list);
        // The grid must hold exactly three entries; position indexes child views, so all three
        // must be laid out.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(position).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    // Grid entries route with the fetched carrier; tabs switch; after a restart with the backend down it comes from disk
    @Test
    public void gridTabsAndKeptCarrier() throws Exception {
        CarrierHomeActivity home = open(true);
        // The third entry routes to registration with the fetched registerCode.
        Intent route = clickEntry(home, 2);
        assertEquals("/fm_carrierRegistrationMS", route.getStringExtra("route"));
        assertEquals("K7Q2", route.getBundleExtra("arguments").getString("registerCode"));
        tab(home, R.id.navigation_profile, "fragment_two");
        tab(home, R.id.navigation_task_list, "fragment_one");
        // Switching tabs hides fragment_two rather than removing it.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_two").isHidden());

        // Stopping the backend and dropping the singleton means the next store can get SP1001 only
        // from what was saved to disk.
        mBackend.stop();
        ReflectionHelpers.<Map<Class<?>, Object>>getStaticField(SingletonHolder.class, "INSTANCES")
                .remove(CarrierStore.class);
        route = clickEntry(open(false), 0);
        assertEquals("/fm_carrierDriverMS", route.getStringExtra("route"));
        assertEquals("SP1001", route.getBundleExtra("arguments").getString("supplierId"));
    }

    // Header; register code spaced, copied raw, closed; profile route; version, cache size and clearing
    @Test
    public void profileRegisterCodeAndCommonPage() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old");
        // A 1 MiB file in the cache directory, so the size reads 1.00MB.
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        CarrierHomeActivity home = open(true);
        View page = tab(home, R.id.navigation_profile, "fragment_two");
        assertEquals("顺通物流有限公司", text(page, R.id.txt_supplier_name));
        assertEquals("1.6.7", text(page, R.id.txt_app_version));
        assertEquals("1.00MB", text(page, R.id.txt_cache_file_size));

        View dialog = registerCode(home, page);
        // A four-character code is shown with a space between characters, while copying puts the
        // raw code on the clipboard.
        assertEquals("K 7 Q 2", text(dialog, R.id.txt_register_code));
        dialog.findViewById(R.id.copy_register_code).performClick();
        ClipboardManager cm = home.getSystemService(ClipboardManager.class);
        assertEquals("K7Q2", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After close and an idle, the dialog fragment is gone from the manager.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("register_code"));

        page.findViewById(R.id.carrier_profile).performClick();
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals("/fm_carrierProfile", route.getStringExtra("route"));

        page.findViewById(R.id.layout_clear_cache).performClick();
        // Clearing runs asynchronously, so the test waits until the size label reads 0.00MB.
        TestSupport.waitFor(() -> "0.00MB".equals(text(page, R.id.txt_cache_file_size)));
    }

    // Register code: longer than four characters, shown as it is
    @Test
    public void longRegisterCodeNotSpaced() throws Exception {
        CarrierHomeActivity home = open(true);
        // With the backend stopped, no later reply can replace the carrier set next.
        mBackend.stop();
        CarrierInfo carrier = new CarrierInfo();
        carrier.registerCode = "K7Q2X";
        CarrierStore.getInstance().setCarrier(carrier);
        View page = tab(home, R.id.navigation_profile, "fragment_two");
        assertEquals("K7Q2X", text(registerCode(home, page), R.id.txt_register_code));
    }

    private static View registerCode(CarrierHomeActivity home, View page) {
        // The click opens a DialogFragment tagged register_code; idling commits it so requireView
        // can return its view.
        page.findViewById(R.id.tv_carrier_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("register_code")).requireView();
    }
}
