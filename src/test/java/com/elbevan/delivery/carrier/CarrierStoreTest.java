/*
 * Checks where CarrierStore gets the current carrier. It looks in memory first, then in a JSON
 * file under the app's files directory, and finally returns one shared empty CarrierInfo. A second
 * instance built by reflection starts with empty memory, so it shows only what was saved to disk.
 * tearDown clears the singleton so no carrier carries over to other tests.
 */
package com.elbevan.delivery.carrier;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CarrierStoreTest {
    @After
    public void tearDown() {
        CarrierStore.getInstance().clear();
    }

    /** The store as a new process finds it: nothing in memory. */
    private static CarrierInfo afterRestart() {
        // callConstructor skips getInstance, so the singleton's memory stays untouched while a
        // fresh instance reads only the file.
        return ReflectionHelpers.callConstructor(CarrierStore.class).getCarrier();
    }

    private static CarrierInfo carrier(String id) {
        CarrierInfo info = new CarrierInfo();
        info.supplierId = id;
        // registerCode is derived from the id, so "2" gives "R2", which is checked after a
        // restart.
        info.registerCode = "R" + id;
        return info;
    }

    // CarrierStore: memory, then disk JSON, then one fallback object; null ignored; clear forgets both
    @Test
    public void memoryThenDiskThenFallback() throws Exception {
        CarrierStore store = CarrierStore.getInstance();
        CarrierInfo fallback = store.getCarrier();
        assertNull(fallback.supplierId);
        // The fallback is one object: repeated reads return the same instance.
        assertSame(fallback, store.getCarrier());
        assertNull(afterRestart().supplierId);

        store.setCarrier(carrier("1"));
        assertEquals("1", store.getCarrier().supplierId);
        assertSame(store.getCarrier(), store.getCarrier());
        store.setCarrier(carrier("2"));
        // A null carrier is ignored, so memory and disk still hold carrier "2".
        store.setCarrier(null);
        assertEquals("2", store.getCarrier().supplierId);
        assertEquals("R2", afterRestart().registerCode);

        File disk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ho_carrier/tms_carrier");
        // Malformed JSON in the store's file makes a fresh instance return the empty fallback
        // instead of throwing.
        Files.write(disk.toPath(), "{broken".getBytes());
        assertNull(afterRestart().supplierId);

        store.clear();
        assertNull(store.getCarrier().supplierId);
        assertNull(afterRestart().supplierId);
    }
}
