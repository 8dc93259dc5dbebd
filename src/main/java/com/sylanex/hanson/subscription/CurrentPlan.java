package com.sylanex.hanson.subscription;

/**
 * The plan being bought, or the subscription in force, shared by the plan, payment and update
 * screens. The plan screens fill the first five fields; a card payment fills customerID,
 * subscriptionID and subsMethod. customerID stays "null" until a customer exists.
 */
public class CurrentPlan {

    public static String planID = "", plan_name = "", vehicle_count = "", unit_amount = "", paid_amount = "";
    public static String customerID = "null", subscriptionID = "", subsMethod = "";
}
