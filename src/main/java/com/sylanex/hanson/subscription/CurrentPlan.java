package com.sylanex.hanson.subscription;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The plan being bought, or the subscription in force, shared by the plan, payment and update
 * screens. The plan screens fill the first five fields; a card payment fills customerID,
 * subscriptionID and subsMethod; a sign-in fills the subscription in force (inForce).
 * customerID stays "null" until a customer exists.
 */
public class CurrentPlan {

    public static String planID = "", plan_name = "", vehicle_count = "", unit_amount = "", paid_amount = "";
    public static String customerID = "null", subscriptionID = "", subsMethod = "";

    /** Takes the subscription in force from a getSubscription reply; unit prices are FlexiPlan's. */
    public static void inForce(JSONObject subscription) throws JSONException {
        vehicle_count = subscription.getString("unit_count");
        subscriptionID = subscription.getString("payload");
        planID = subscription.getString("plan_id");
        plan_name = subscription.getString("plan_name");
        int plan = Arrays.asList("Basic", "Pro", "Enterprise", "Basic Yearly", "Pro Yearly", "Enterprise Yearly").indexOf(plan_name);
        unit_amount = plan < 0 ? "" : new String[]{"0.99", "1.99", "2.99", "0.90", "1.80", "2.70"}[plan];
    }
}
