package com.priridex.park.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

/** The operator's charging page (the server replacement's stand-in) that the app opens after a scan. */
public class ChargePageTest extends ChargeTestCase {

    @Test
    public void pageStartsAChargeAndStopFinishesItAtTheStationsPrices() throws Exception {
        login("13900000011");
        String[] charge = charge(CONNECTOR);
        String detail = "{\"chargeSeq\":\"" + charge[0] + "\"}";
        assertEquals(1, api("order/detail", detail, session).getAsJsonObject("data").get("orderState").getAsInt());
        Thread.sleep(3000);
        assertTrue(stop(charge).contains("充电已结束"));
        JsonObject order = api("order/detail", detail, session).getAsJsonObject("data");
        assertEquals(5, order.get("orderState").getAsInt());
        double elect = order.get("elect").getAsDouble();
        // 60 kW for about 3 s at 0.78 yuan (electricity) and 0.60 yuan (service) a kWh
        assertEquals(0.05, elect, 0.0151);
        assertEquals(Math.round(elect * 78) / 100.0, order.get("chargingFee").getAsDouble(), 1e-9);
        assertEquals(Math.round(elect * 60) / 100.0, order.get("serviceMoney").getAsDouble(), 1e-9);
        assertEquals(order.get("chargingFee").getAsDouble() + order.get("serviceMoney").getAsDouble(),
                order.get("money").getAsDouble(), 1e-9);
        assertTrue(order.get("endTime").getAsString().compareTo(order.get("startTime").getAsString()) > 0);
    }

    @Test
    public void unknownConnectorAndWrongTokenAreRefused() throws Exception {
        login("13900000012");
        JsonObject unknown = call("charge/scan", "{\"operatorId\":\"" + OPERATOR + "\",\"connectorId\":\"999\"}", session);
        assertEquals(false, unknown.get("success").getAsBoolean());
        assertEquals("未找到该充电桩，请核对编号", unknown.get("msg").getAsString());
        String page = server.baseUrl() + "operator/charge?operatorId=" + OPERATOR + "&connectorId=" + CONNECTOR;
        assertEquals("401", http("GET", page, Map.of("Authorization", "Bearer nope"), null)[0]);
        assertEquals("401", http("GET", page, null, null)[0]);
    }
}
