/*
 * Checks DeliveryTask's out-of-stock flag, type text, status text and status colour over
 * combinations of deliverType, status and confirmProductCount. Robolectric supplies resources, so
 * each expected colour is resolved from its id and compared with getDeliveryStatusColor.
 */
package com.elbevan.delivery.driver.order.model;

import static org.junit.Assert.assertEquals;

import androidx.core.content.ContextCompat;

import com.elbevan.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTaskTest {
    private static void check(int deliverType, int status, int count, boolean outOfStock, String type,
                              String statusText, int color) {
        DeliveryTask task = new DeliveryTask();
        task.deliverType = deliverType;
        task.status = status;
        task.confirmProductCount = count;
        // A label such as "1/3/5" names the failing case in every assertion.
        String name = deliverType + "/" + status + "/" + count;
        assertEquals(name, outOfStock, task.isAllOutOfStock());
        assertEquals(name, type, task.getDeliveryTypeText());
        assertEquals(name, statusText, task.getDeliveryStatusText());
        assertEquals(name, ContextCompat.getColor(RuntimeEnvironment.getApplication(), color),
                task.getDeliveryStatusColor());
    }

    @Test // texts and colours by type, status (1 done, 3 short) and confirmed count (0 short)
    public void textsAndColours() {
        check(1, 0, 5, false, "配送任务", "去完成", R.color.orange_primary);
        check(1, 1, 5, false, "配送任务", "已完成", R.color.green);
        // For delivery type 1, status 3 or a count of 0 makes the task out of stock, overriding
        // the done status 1.
        check(1, 3, 5, true, "整团缺货", "无需配送", R.color.red_invalid);
        check(1, 1, 0, true, "整团缺货", "无需配送", R.color.red_invalid);
        // Pickup-only type 2 is never out of stock here, even with status 3 and a count of 0.
        check(2, 3, 0, false, "取货任务", "去完成", R.color.orange_primary);
        check(3, 0, 5, false, "配送任务/取货任务", "去完成", R.color.orange_primary);
        // For type 3 a count of 0 makes the task out of stock, and its type text narrows to pickup
        // only.
        check(3, 0, 0, true, "取货任务", "无需配送", R.color.red_invalid);
    }
}
