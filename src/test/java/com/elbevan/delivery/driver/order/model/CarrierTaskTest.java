/*
 * Pins CarrierTask's status flags and carrier-type label in a plain JUnit test, with no Android
 * runtime.
 */
package com.elbevan.delivery.driver.order.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CarrierTaskTest {
    @Test // status rules: task detail, bottom actions, goods detail, shipment actions
    public void statusRules() {
        String[] statuses = {"WAIT_ACCEPT", "AUDIT", "PICK", "TO_CAR", "FINISH", "NO_CAR", "OTHER"};
        // Each string gives four flags in this order: task detail, bottom actions, goods detail,
        // shipment actions. For example, AUDIT is "1100": detail and bottom actions only. Unknown
        // statuses such as OTHER show nothing.
        String[] expected = {"0000", "1100", "1110", "1111", "1011", "0000", "0000"};
        CarrierTask task = new CarrierTask();
        for (int i = 0; i < statuses.length; i++) {
            task.status = statuses[i];
            String got = (task.isShowTaskDetail() ? "1" : "0") + (task.isShowBottomActions() ? "1" : "0")
                    + (task.isShowGoodsDetail() ? "1" : "0") + (task.showShipmentActions() ? "1" : "0");
            // The status is the assertion message, so a failure names the case.
            assertEquals(statuses[i], expected[i], got);
        }
    }

    @Test // type 3 is a shop task, anything else a group-leader task
    public void carrierTypeText() {
        CarrierTask task = new CarrierTask();
        // A new task, before carrierType is set, already reads as a group-leader task.
        assertEquals("团长任务", task.getCarrierTypeText());
        task.carrierType = 3;
        assertEquals("小店任务", task.getCarrierTypeText());
        task.carrierType = 1;
        assertEquals("团长任务", task.getCarrierTypeText());
    }
}
